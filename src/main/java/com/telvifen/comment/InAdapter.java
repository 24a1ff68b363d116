/*
 * Shows the nested replies of one comment as a numbered list, binding each CommentDetail's name,
 * date, content and address to a reused row layout. The text views are held in a ViewHolder stored
 * as the row's tag. It reads the list passed in directly, so later changes by the caller appear
 * after notifyDataSetChanged.
 */
package com.telvifen.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;

import java.util.List;

public class InAdapter extends BaseAdapter {
	private Context context;
	private List<CommentDetail> list;
	public InAdapter(List<CommentDetail> listIn, Context context) {
		this.list = listIn;
		this.context = context;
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

	/**
	 * 跟新单条数据
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its five text views are looked up once; recycled rows reuse
		// the holder kept in the view's tag.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.replylist_adapter, null);
			viewHolder.name =(TextView) convertView.findViewById(R.id.reply_adapter_name);
			viewHolder.time = (TextView) convertView.findViewById(R.id.reply_adapter_date);
			viewHolder.level = (TextView) convertView.findViewById(R.id.reply_adapter_level);
			viewHolder.content = (TextView) convertView.findViewById(R.id.reply_adapter_content);
			viewHolder.location = (TextView) convertView.findViewById(R.id.reply_adapter_location);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(list.get(position).getUserName());
		viewHolder.time.setText(list.get(position).getDate());
		// The floor label counts from one, so position 0 shows "1楼".
		viewHolder.level.setText((position+1)+"楼");
		viewHolder.content.setText(list.get(position).getContent());
		// Both empty and null addresses hide the view. "".equals is tried first and returns false
		// for null, so the null check is reached without an exception. Visibility is reset on
		// every bind because recycled rows keep their previous state.
		if("".equals(list.get(position).getAddress()) || null==list.get(position).getAddress()){//不显示Location
			viewHolder.location.setVisibility(View.GONE);
		}else{
			viewHolder.location.setVisibility(View.VISIBLE);
			viewHolder.location.setText(list.get(position).getAddress());
		}
		return convertView;
	}
	class ViewHolder{
		TextView name,time,level,content,location;
	}
}
