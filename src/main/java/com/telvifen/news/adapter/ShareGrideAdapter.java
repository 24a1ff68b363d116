/*
 * Supplies a grid of share targets, where each cell is an icon button with a label taken from two
 * parallel arrays at the same position. hideSina swaps both arrays for four-entry versions without
 * the first target and asks the grid to redraw.
 */
package com.telvifen.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;

public class ShareGrideAdapter extends BaseAdapter {
	private Context context;
	/**
	 * resIds and resNames must stay the same length and in the same order, because getCount uses
	 * the icon array's length while getView indexes both arrays.
	 */
	private int[] resIds = {R.drawable.sharetosina,R.drawable.sharetoqq,R.drawable.shretofriendcircle,R.drawable.fx_12,R.drawable.sharetoqzone};
	private String[] resNames = {"新浪微博","QQ好友","微信朋友圈","微信好友","QQ空间"};
	public ShareGrideAdapter(Context context) {
		this.context = context;
	}
	@Override
	public int getCount() {
		return resIds.length;
	}
	@Override
	public Object getItem(int position) {
		return resIds[position];
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.sharegride_adapter, null);
		}
		ImageButton image = (ImageButton)convertView.findViewById(R.id.sharegrid_image);
		TextView title = (TextView)convertView.findViewById(R.id.sharegrid_title);
		// The position is stored on the button so that a click handler can tell which target was
		// tapped.
		image.setTag(position);
		image.setBackgroundResource(resIds[position]);
		title.setText(resNames[position]);
		return convertView;
	}
	/*
	 * 隐藏新浪微博
	 * */
	public void hideSina(){
		// Both arrays are replaced before notifyDataSetChanged, so the grid redraws four cells
		// with new icons and labels that stay matched.
		resIds = new int[]{R.drawable.qqshare,R.drawable.fx_14,R.drawable.fx_12,R.drawable.qqzoneshare};
		resNames = new String[]{"QQ好友","微信朋友圈","微信好友","QQ空间"};
		this.notifyDataSetChanged();
	}
}
