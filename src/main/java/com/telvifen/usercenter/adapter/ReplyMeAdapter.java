/*
 * Fills my_reply_me_item rows from HashMaps. Each row shows a replying user's avatar, name, time,
 * commit text and title, together with the entry's my-prefixed name, date-time and content.
 * Binding only sets text and starts the avatar load; no listeners are attached, so taps are left
 * to the list itself.
 */
package com.telvifen.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.calbebex.HZDailyqd.R;

import java.util.HashMap;
import java.util.List;

public class ReplyMeAdapter extends BaseAdapter {

    Context context;
    /**
     * Each map needs non-null values for userImage, username, localTime, commit, title, myname,
     * mydatetime and mycontent, because getView calls toString on each one.
     */
    List<HashMap<String, Object>> list;

    public ReplyMeAdapter(Context context, List<HashMap<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the layout root's own layout params are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.my_reply_me_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // The map is fetched once per bind. The avatar load starts on every bind, including when a
        // recycled row is reused for another position.
        HashMap<String, Object> item = list.get(position);
        holder.userImage.asyncLoadBitmapFromUrl(item.get("userImage").toString(), null);
        holder.username.setText(item.get("username").toString());
        holder.localTime.setText(item.get("localTime").toString());
        holder.commit.setText(item.get("commit").toString());
        holder.title.setText(item.get("title").toString());
        holder.myusername.setText(item.get("myname").toString());
        holder.mydatetime.setText(item.get("mydatetime").toString());
        holder.mycontent.setText(item.get("mycontent").toString());

        return convertView;
    }

    /**
     * Looks up the eight child views once. The holder is stored as the row's tag and reused on
     * recycling.
     */
    class ViewHolder {
        AsyncCircleImageVIew userImage;
        TextView username;
        TextView localTime;
        TextView commit;
        TextView title;
        TextView myusername;
        TextView mydatetime;
        TextView mycontent;

        public ViewHolder(View view) {
            userImage = (AsyncCircleImageVIew) view.findViewById(R.id.mrmi_aciv_userImage);
            username = (TextView) view.findViewById(R.id.mrmi_tv_username);
            localTime = (TextView) view.findViewById(R.id.mrmi_tv_localTime);
            commit = (TextView) view.findViewById(R.id.mrmi_tv_commit);
            title = (TextView) view.findViewById(R.id.mrmi_tv_title);
            myusername = (TextView) view.findViewById(R.id.mrmi_tv_myname);
            mydatetime = (TextView) view.findViewById(R.id.mrmi_tv_mydatetime);
            mycontent = (TextView) view.findViewById(R.id.mrmi_tv_mycontent);
        }
    }
}
