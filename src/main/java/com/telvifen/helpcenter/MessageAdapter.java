/*
 * Adapts an array of message-state strings to a list, with one row per string whose text is shown
 * in txState.
 */
package com.telvifen.helpcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;

/**
 * 类描述：消息状态列表adapter
 */
public class MessageAdapter extends BaseAdapter{

	private Context context;
	private String[] msgState;

	public MessageAdapter(Context context,String[] msgState) {
		this.context = context;
		this.msgState = msgState;
	}

	@Override
	public int getCount() {
		return msgState.length;
	}

	@Override
	public Object getItem(int position) {
		return msgState[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a new row without reusing convertView. Valid positions run from 0 to
		// msgState.length - 1.
		View view = LayoutInflater.from(context).inflate(R.layout.messageadaper_layout, null);
		ImageView imgState = (ImageView) view.findViewById(R.id.imgState);
		TextView txState = (TextView) view.findViewById(R.id.txState);
		txState.setText(msgState[position]);
		return view;
	}
}
