/*
 * Feeds the drawer's ListView one row per label, each a text with the icon at the same index of
 * resIds. Rows are recycled through a ViewHolder kept in the view tag, and the skin number fixed
 * at construction chooses the text colour.
 */
package com.telvifen.leftmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;

public class LeftMenuAdapter extends BaseAdapter {

	private Context context;
	private String[] list;
	private int[] resIds;
	private int skin;

	public LeftMenuAdapter(String[] list, int[] resIds, Context context,
			int skinStyle) {
		super();
		this.context = context;
		this.list = list;
		this.resIds = resIds;
		this.skin = skinStyle;

	}

	@Override
	public int getCount() {
		// The count follows the label array only, so resIds needs at least as many entries or
		// getView throws ArrayIndexOutOfBoundsException.
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered; otherwise the holder stored in
		// its tag saves repeated findViewById calls.
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.menu_list, null);
			mHolder = new ViewHolder();
			mHolder.imageView = (ImageView) convertView
					.findViewById(R.id.menuList_icon);
			mHolder.text = (TextView) convertView
					.findViewById(R.id.menulist_text);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Colour is set on every bind, new or recycled, so a row never keeps another skin's
		// colour: skin 1 gives plain white, any other value the selector colour list.
		if (skin == 1) {
			mHolder.text.setTextColor(Color.WHITE);
		} else {
			mHolder.text.setTextColor(context.getResources().getColorStateList(
					R.drawable.leftmenu_text_selector));
		}
		mHolder.text.setText(list[position]);
		mHolder.imageView.setBackgroundResource(resIds[position]);

		return convertView;
	}

	public class ViewHolder {
		ImageView imageView;
		TextView text;
	}
}
