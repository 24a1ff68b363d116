/*
 * Turns each map in the activity's list into one tip-off row showing name, date, question, avatar
 * and, for answered items, the reply text. Row views are reused through a ViewHolder kept in the
 * view's tag. The list is the same reference the activity fills, so a notifyDataSetChanged call
 * there is enough to redraw.
 */
package com.telvifen.usercenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.calbebex.HZDailyqd.R;

import java.util.List;
import java.util.Map;

public class MyBaoliaoAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> list;

    public MyBaoliaoAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The id is simply the position; MyBaoliaoActivity's click handler relies on this to index
        // its list.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder viewHolder;
        // A row is inflated and its child views looked up only once; recycled views get the cached
        // holder from their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.baoliao_adapter, null);
            viewHolder.name = (TextView) convertView
                    .findViewById(R.id.mybaoliao_createName);
            viewHolder.time = (TextView) convertView
                    .findViewById(R.id.mybaoliao_createTime);
            viewHolder.content = (TextView) convertView
                    .findViewById(R.id.mybaoliao_questionContent);
            viewHolder.replyContent = (TextView) convertView
                    .findViewById(R.id.mybaoliao_adapter_replyContent);
            viewHolder.replyLinear = (RelativeLayout) convertView
                    .findViewById(R.id.mybaoliao_replyLinear);
            viewHolder.iconImageView = (AsyncCircleImageVIew) convertView
                    .findViewById(R.id.mybaoliao_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SharedPreferences sp = context.getSharedPreferences("userinfo",
                Context.MODE_PRIVATE);
        // A name stored under "loginUseranme" takes precedence, and the row's nickName is used
        // only when that key is absent. Each row map needs non-null nickName, createDate,
        // questionContent, replyStatus and userImg values, because toString is called on each.
        // nickName is read even when the stored name wins.
        viewHolder.name.setText(sp.getString("loginUseranme", list
                .get(position).get("nickName").toString()));
        viewHolder.time.setText((list.get(position).get("createDate")
                .toString()));
        viewHolder.content.setText((list.get(position).get("questionContent")
                .toString()));
        String replyString = list.get(position).get("replyStatus").toString();
        viewHolder.iconImageView.asyncLoadBitmapFromUrl(
                list.get(position).get("userImg").toString(), "");
        // Only rows with one of these two status strings read "replyList", and its toString is
        // shown unchanged.
        if ("已回复".equals(replyString) || "已见报".equals(replyString)) {
            // recycled rows may have had the reply area hidden
            viewHolder.replyLinear.setVisibility(View.VISIBLE);
            viewHolder.replyContent
                    .setText(list.get(position).get("replyList").toString());
        } else {
            viewHolder.replyLinear.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches one row's child views so that recycled rows skip findViewById.
     */
    public class ViewHolder {
        TextView name;
        TextView time;
        TextView content;
        TextView replyContent;
        RelativeLayout replyLinear;
        AsyncCircleImageVIew iconImageView;
    }
}
