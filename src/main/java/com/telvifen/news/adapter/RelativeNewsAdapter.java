/*
 * A list adapter that shows the "subtitle" value of each map as one row, inflating the row layout
 * only when no recycled view is offered.
 */
package com.telvifen.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;

import java.util.List;
import java.util.Map;

/**
 * 新闻详情中的相关新闻列表，每行显示 subtitle
 */
public class RelativeNewsAdapter extends BaseAdapter {

	private List<Map<String, String>> list;
	private Context context;

	public RelativeNewsAdapter(List<Map<String, String>> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The caller's list is read directly, so changes to it show only after
		// notifyDataSetChanged.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated with a null parent, so the layout parameters on the row's root
			// are not applied against the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.relativenews_adapter, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.relativenews_adapter_title);
		title.setText(list.get(position).get("subtitle"));
		return convertView;
	}
}
