/*
 * Lists skin choices for a ListView. Each row shows a preview from the list of drawable IDs, a
 * label and a use button whose image marks the row equal to selectItem. Every getView call
 * inflates a new row. The button and label are tagged with their position so click handlers can
 * tell rows apart.
 */
package com.telvifen.news.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvifen.usercenter.util.SkinUtil;
import com.calbebex.HZDailyqd.R;

import java.util.List;

public class ChangerSkinAdapter extends BaseAdapter {
	private Context context;
	private List<Integer> list;
	private SharedPreferences shareState; 
	private SkinUtil skinStyle;
	/**
	 * Position compared with each row in getView to pick the in-use button image; -1 matches no
	 * row.
	 */
	private int selectItem = -1;

	public ChangerSkinAdapter(Context context, List<Integer> list,int selectItem) {
		this.skinStyle=new SkinUtil(context);
		this.list = list;
		this.context = context;
		this.selectItem=selectItem;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		View skinEnterView=LayoutInflater.from(context).inflate(R.layout.change_skin_list, null);
		ImageButton btn=(ImageButton) skinEnterView.findViewById(R.id.btnuse);
		btn.setTag(pos);

		ImageView img=(ImageView) skinEnterView.findViewById(R.id.imgSkin);
		TextView tv=(TextView) skinEnterView.findViewById(R.id.skinText);
		if(pos==selectItem){
			btn.setImageResource(R.drawable.click_use);
		}
		else {
			btn.setImageResource(R.drawable.use_skin);
		}
		if(pos==0){
			tv.setText("经典红（默认）");
			img.setBackgroundResource(R.drawable.img_skin_red);
		}
		else {
			tv.setText("2.0特别版");
			img.setBackgroundResource(R.drawable.img_skin_black);
		}
		tv.setTag(pos);

		// This runs after the red/black choice above, so the preview finally shows the drawable ID
		// stored in list at pos.
		img.setBackgroundResource(list.get(pos));
		return skinEnterView;
	}

}
