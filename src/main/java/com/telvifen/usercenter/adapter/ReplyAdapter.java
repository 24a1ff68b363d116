/*
 * Shows reply entries, each a HashMap, in the my_reply_item layout. Each entry's comment list is
 * nested in a disabled ListView fed by a SimpleAdapter. A tap on the touch frame calls
 * jumpToComment to open the entry's comments, and a tap on the content text calls jump to open the
 * entry's own detail screen. Both methods read the entry's attr value, ignore the tap when it is
 * null, empty or the text "null", and otherwise route by its integer value.
 */
package com.telvifen.usercenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telvifen.comment.CommentListActivity;
import com.telvifen.helpcenter.HelpCenterDetailActivity;
import com.telvifen.news.DirectActivity;
import com.telvifen.news.NewsDetailActivity;
import com.telvifen.news.PhotoCollection;
import com.telvifen.news.SpecialActivity;
import com.telvifen.psychology.ConsultDetailActivity;
import com.telvifen.psychology.FunTestDetailActivity;
import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.telvifen.usercenter.Utility;
import com.calbebex.HZDailyqd.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReplyAdapter extends BaseAdapter {

    Context context;
    /**
     * Each map needs non-null values for userImage, username, commit, content, articleid, attr,
     * topicId and commentList, because getView and the tap handlers call toString on them.
     * commentList must be a list of maps for the nested SimpleAdapter.
     */
    List<HashMap<String, Object>> list;

    public ReplyAdapter(Context context, List<HashMap<String, Object>> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.my_reply_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Copied to a final local so the click listeners below can capture it. Each bind replaces
        // both listeners, so a recycled view always acts on its current position.
        final int p = position;
        holder.userImageView.asyncLoadBitmapFromUrl(list.get(position).get("userImage").toString(), null);
        holder.userNameTextView.setText(list.get(position).get("username").toString());
        holder.commitTextView.setText(list.get(position).get("commit").toString());
        holder.contentTextView.setText(list.get(position).get("content").toString());

        holder.flTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToComment(
                        list.get(p).get("articleid").toString(),
                        list.get(p).get("attr").toString(),
                        p
                );
            }
        });

        holder.contentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(list.get(p).get("articleid").toString(),
                        list.get(p).get("attr").toString(),
                        list.get(p).get("topicId").toString(),
                        p
                );
            }
        });

        // Each sub-map's four keys fill the four sub-item views in order: sub_content the content,
        // sub_username the user name, localAndTime the date-time and sub_label the label.
        SimpleAdapter subAdapter = new SimpleAdapter(context, (List<? extends Map<String, ?>>) list.get(position).get("commentList"),
                R.layout.my_reply_subitem, new String[]{"sub_content", "sub_username", "localAndTime", "sub_label"},
                new int[]{R.id.mrsi_tv_content, R.id.mrsi_tv_username, R.id.mrsi_tv_datetime, R.id.mrsi_tv_label});
        // For a String bound to an AsyncCircleImageVIew, the binder starts a URL load and returns
        // true. Any other pair returns false, which leaves the value to SimpleAdapter's default
        // binding, such as setText on a TextView.
        subAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                boolean result = false;
                if ((data instanceof String) && (view instanceof AsyncCircleImageVIew)) {
                    ((AsyncCircleImageVIew) view).asyncLoadBitmapFromUrl(data.toString(), null);
                    result = true;
                }
                return result;
            }
        });
        holder.subItemsListView.setAdapter(subAdapter);
        // Called after setAdapter, so the nested list it receives already holds this row's
        // comments.
        Utility.setListViewHeightBasedOnChildren(context, holder.subItemsListView, R.id.mrsi_tvll, 0.8f);
        // Disabled so the nested rows don't react to touches, leaving taps to the outer row's own
        // targets.
        holder.subItemsListView.setEnabled(false);
        return convertView;
    }

    /**
     * Looks up the row's child views once. The holder is stored as the row's tag and reused when
     * the row is recycled.
     */
    class ViewHolder {
        AsyncCircleImageVIew userImageView;
        TextView userNameTextView;
        TextView localAndTimeTextView;
        TextView contentTextView;
        TextView commitTextView;
        ListView subItemsListView;
        FrameLayout flTouch;

        public ViewHolder(View view) {
            userImageView = (AsyncCircleImageVIew) view.findViewById(R.id.mri_aciv_userImage);
            userNameTextView = (TextView) view.findViewById(R.id.mri_tv_username);
            localAndTimeTextView = (TextView) view.findViewById(R.id.mri_tv_localTime);
            contentTextView = (TextView) view.findViewById(R.id.mri_tv_content);
            commitTextView = (TextView) view.findViewById(R.id.mri_tv_commit);
            subItemsListView = (ListView) view.findViewById(R.id.mri_lv_comments);
            flTouch = (FrameLayout) view.findViewById(R.id.mri_fl_touch);
        }
    }

    /**
     * Opens the entry's detail screen. articleid and attr go into every Intent, and after the
     * guard attr must parse as an integer or Integer.valueOf throws. Any number without its own
     * case opens NewsDetailActivity. For example, attr "64" with topicId "t" starts
     * PhotoCollection carrying articleid, topicId "t" and attr "64". Type 9 also passes a zero
     * takePartNum and the entry's content as testTitle.
     */
    private void jump(String articleid, String attr, String topicId, int position) {
        Log.d("debug", "点击事件：attr:" + attr + "， articleid：" + articleid + "，topicId: " + topicId);
        if (attr != null && !attr.equals("") && !attr.equals("null")) {
            Intent intent = new Intent();
            intent.putExtra("articleid", articleid);
            int attri = Integer.valueOf(attr);
            switch (attri) {
                case 5:
                case 63:
                    intent.setClass(context, DirectActivity.class);
                    break;
                case 6:// 帮问
                    intent.setClass(context, HelpCenterDetailActivity.class);
                    intent.putExtra("questionId", articleid);
                    intent.putExtra("mode", "0");
                    break;
                case 9:// 趣味测试
                    intent.setClass(context, FunTestDetailActivity.class);
                    intent.putExtra("id", articleid);
                    intent.putExtra("takePartNum", "0");
                    intent.putExtra("testTitle", list.get(position).get("content").toString());
                    break;
                case 8:// 心理咨询
                    intent.setClass(context, ConsultDetailActivity.class);
                    intent.putExtra("requestId", articleid);
                    break;
                case 64:// 图集
                    intent.setClass(context, PhotoCollection.class);
                    intent.putExtra("topicId", topicId);
                    break;
                case 4:// 专题
                    intent.setClass(context, SpecialActivity.class);
                    break;
                default:
                    intent.setClass(context, NewsDetailActivity.class);
                    break;
            }
            intent.putExtra("attr", attr);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the entry's comments and passes its article id as rowId. Only 5 and 63 go elsewhere:
     * they open DirectActivity with articleid. Every other value opens CommentListActivity with an
     * intentType label chosen by attr, and all of those except 6 also pass the entry's content as
     * title. attr is added last, whichever branch ran.
     */
    private void jumpToComment(String articleid, String attr, int position) {
        Log.d("debug", "评论点击事件：attr:" + attr + "， articleid：" + articleid);
        if (attr != null && !attr.equals("") && !attr.equals("null")) {
            Intent intent = new Intent();
            intent.putExtra("rowId", articleid);
            int attri = Integer.valueOf(attr);
            switch (attri) {
                case 5:
                case 63:
                    intent.setClass(context, DirectActivity.class);
                    intent.putExtra("articleid", articleid);
                    break;
                case 6:// 帮问
                    intent.setClass(context, CommentListActivity.class);
                    intent.putExtra("intentType", "帮问");
                    break;
                case 9:// 趣味测试
                    intent.setClass(context, CommentListActivity.class);
                    intent.putExtra("intentType", "测试");
                    intent.putExtra("title", list.get(position).get("content").toString());
                    break;
                case 8:// 心理咨询
                    intent.setClass(context, CommentListActivity.class);
                    intent.putExtra("intentType", "心理");
                    intent.putExtra("title", list.get(position).get("content").toString());
                    break;
                default:
                    intent.setClass(context, CommentListActivity.class);
                    intent.putExtra("intentType", "新闻");
                    intent.putExtra("title", list.get(position).get("content").toString());
                    break;
            }
            intent.putExtra("attr", attr);
            context.startActivity(intent);
        }
    }
}
