/*
 * Supplies icon rows for a category strip in which the row at the index given to the constructor
 * is drawn highlighted. The row count follows resIds. The highlight index is fixed at
 * construction, because this class offers no way to change it afterwards.
 */
package com.telvifen.helpcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbebex.HZDailyqd.R;

public class ModeAdapter extends BaseAdapter {
	private int[] resIds;
	private String[] names;
	private Context context;
	private int selectedItem;
	private int[] redResIds;


	public ModeAdapter(Context context, int[] resIds, String[] names,
			int selected, int[] redIds) {
		this.context = context;
		this.resIds = resIds;
		this.names = names;
		// If selected falls outside 0 to resIds.length - 1, no row gets the highlight.
		this.selectedItem = selected;
		this.redResIds = redIds;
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
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = LayoutInflater.from(context).inflate(
				R.layout.help_top_adapter, null);
		RelativeLayout linear = (RelativeLayout) v.findViewById(R.id.relayout);
		ImageView leftLine = (ImageView) v.findViewById(R.id.leftLine);
		// Every row gets this line color, but only the selected row changes the line's visibility.
		// Unselected rows show it as the layout declares.
		leftLine.setBackgroundColor(context.getResources().getColor(R.color.left_menu_red_below));
		ImageView iconImageView = (ImageView) v.findViewById(R.id.help_modeicon);
		iconImageView.setBackgroundResource(resIds[position]);
		if (position == selectedItem) {
			//选中效果
			leftLine.setVisibility(View.VISIBLE);
			// The selected row switches to redResIds at the same index, so redIds must have an
			// entry at that position.
			iconImageView.setBackgroundResource(redResIds[position]);
			linear.setBackgroundColor(context.getResources().getColor(R.color.white));
		} 
		return v;
	}
}
