/*
 * Backs a list of saved FavoriteItem records in which each row is a SlideViewForUsercenter
 * wrapping the my_favorite_adapter layout. getView binds the title, summary, date and a type icon,
 * stores the row view on the item, and installs a tap listener that reads the item at the row's
 * slide index and passes its numeric type to jump. jump then picks the detail activity and its
 * extras. Clicks on the delete button go to the Context, and the button's tag carries the row
 * position. The list is held by reference, so the caller's changes appear after
 * notifyDataSetChanged.
 */
package com.telvifen.usercenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvifen.bean.FavoriteItem;
import com.telvifen.digitalPaper.detail.EPaperDetailActivity;
import com.telvifen.helpcenter.HelpCenterDetailActivity;
import com.telvifen.news.DirectActivity;
import com.telvifen.news.NewsDetailActivity;
import com.telvifen.news.PhotoCollection;
import com.telvifen.psychology.ConsultDetailActivity;
import com.telvifen.psychology.FunTestDetailActivity;
import com.telvifen.usercenter.util.SlideViewForUsercenter;
import com.calbebex.HZDailyqd.R;

import java.util.List;

public class FavoriteAdapter extends BaseAdapter {

    private Context context;
    private List<FavoriteItem> list;
    /**
     * Attached to every newly built row view, so every row reports its slide events to this one
     * listener.
     */
    private SlideViewForUsercenter.OnSlideListener listener;

    public FavoriteAdapter(Context context, List<FavoriteItem> list, SlideViewForUsercenter.OnSlideListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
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
        // The position doubles as the id, so ids shift whenever items are inserted or removed
        // ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // convertView is either null or a row this adapter built earlier, so the cast holds. A new
        // row wraps the inflated layout in a SlideViewForUsercenter, and the holder is built from
        // that wrapper.
        SlideViewForUsercenter slideView = (SlideViewForUsercenter) convertView;
        if (slideView == null) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.my_favorite_adapter, parent, false);

            slideView = new SlideViewForUsercenter(context);
            slideView.setContentView(itemView);

            holder = new ViewHolder(slideView);

            slideView.setOnSlideListener(listener);
            slideView.setTag(holder);

        } else {
            holder = (ViewHolder) slideView.getTag();
        }

        final FavoriteItem item = list.get(position);
        // Links the item to the row view now showing it. The slide index records the position that
        // the tap listener below looks up.
        item.slideView = slideView;
        item.slideView.setSlideIndex(position);
        item.slideView.setSlideViewOnclikListener(new SlideViewForUsercenter.SlideViewOnClickListener() {
            @Override
            public void onSingleTouch(int index) {
                // Reads the list at tap time, using the index stored on the view rather than the
                // item captured at bind time, so it follows the position the view was last bound
                // to.
                FavoriteItem item = list.get(index);
                jump(Integer.valueOf(item.type), item.mediaId, item.topicId);
            }
        });
        // Called on every bind, whether the view is new or recycled.
        item.slideView.shrink();

        // The Context must implement View.OnClickListener, or this cast throws ClassCastException.
        // The position tag lets that handler tell which row's delete was pressed.
        holder.delete.setOnClickListener((View.OnClickListener) context);
        holder.delete.setTag(position);

        holder.title.setText(item.title);
        // summary must not be null. An empty summary hides the content line. The type switch below
        // hides that line again for type 7 even when a summary exists, so the switch must stay
        // after this block.
        if (item.summary.equals(""))
            holder.content.setVisibility(View.GONE);
        else {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(item.summary);
        }
        // Shows only the text before the first space. For example, "day time" shows "day", and a
        // value with no space is shown whole.
        holder.date.setText(item.collectionDate.split(" ")[0]);
        // item.type must be a decimal integer string, or parseInt throws NumberFormatException.
        // Types 6 to 9 get their own icon, and every other value falls back to the default icon.
        int type = Integer.parseInt(item.type);
        switch (type) {
            case 6:
                holder.label.setImageResource(R.drawable.type_bangwen);
                break;
            case 7:
                holder.label.setImageResource(R.drawable.type_ceshi);
                holder.content.setVisibility(View.GONE);
                break;
            case 8:
                holder.label.setImageResource(R.drawable.type_xinli);
                break;
            case 9:
                holder.label.setImageResource(R.drawable.type_dianzibao);
                break;
            default:
                holder.label.setImageResource(R.drawable.type_zixun);
                break;
        }

        return slideView;
    }

    /**
     * Caches child views found once per row. Lookups run on the slide wrapper, which contains the
     * inflated layout, and the delete icon is searched for inside the R.id.holder group.
     */
    private static class ViewHolder {
        TextView title;
        TextView content;
        TextView date;
        ImageView label;
        ViewGroup deleteHolder;
        ImageView delete;

        ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.mfa_tv_title);
            content = (TextView) view.findViewById(R.id.mfa_tv_content);
            date = (TextView) view.findViewById(R.id.mfa_tv_date);
            label = (ImageView) view.findViewById(R.id.mfa_iv_label);
            deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
            delete = (ImageView) deleteHolder.findViewById(R.id.delete);
        }
    }

    /**
     * Every Intent carries articleid plus the type as the attr string (type 3 gives "3"), and each
     * branch adds its own extras. Types 1 to 9 and 64 open a screen, while any other type returns
     * before startActivity. Type 1 sets move true, whereas types 2 to 4 share a branch that sets
     * both survey and move to false.
     */
    private void jump(int type, String mediaId, String topicId) {
        Intent intent = new Intent();
        intent.putExtra("articleid", mediaId);
        intent.putExtra("attr", type + "");
        switch (type) {
            case 1:
                intent.setClass(context, NewsDetailActivity.class);
                intent.putExtra("move", true);
                break;
            case 2:
            case 3:
            case 4:
                intent.setClass(context, NewsDetailActivity.class);
                intent.putExtra("survey", false);
                intent.putExtra("move", false);
                break;
            case 5://   直播
                intent.setClass(context, DirectActivity.class);
                break;
            case 6://   帮问
                intent.setClass(context, HelpCenterDetailActivity.class);
                intent.putExtra("questionId", mediaId);
                break;
            case 7://   趣味测试
                intent.setClass(context, FunTestDetailActivity.class);
                intent.putExtra("id", mediaId);
                break;
            case 8://   心理咨询
                intent.setClass(context, ConsultDetailActivity.class);
                intent.putExtra("requestId", mediaId);
                break;
            case 9://   电子报
                intent.setClass(context, EPaperDetailActivity.class);
                intent.putExtra("nsid", mediaId);
                break;
            case 64:
                intent.setClass(context, PhotoCollection.class);
                intent.putExtra("articleid", mediaId);
                intent.putExtra("topicId", topicId);
                break;
            default:
                return;
        }
        context.startActivity(intent);
    }
}
