/*
 * Shows a list of bitmaps as picture tiles, each with a cancel button. The image view and the
 * button both carry the row position as their tag, so a click handler can tell which bitmap was
 * touched. The adapter keeps the caller's list reference rather than a copy, so changes to that
 * list appear after the next redraw.
 */
package com.telvifen.newsMap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.telvifen.album.ImgCallBack;
import com.telvifen.album.Util;
import com.calbebex.HZDailyqd.R;

import java.util.ArrayList;
import java.util.List;

public class AddHotTalkAdapter extends BaseAdapter {
	private Activity context;
	private List<Bitmap> dataList = new ArrayList<Bitmap>();
	private ImgCallBack imgCallBack;
	private Util util;

	public AddHotTalkAdapter(Activity context, List<Bitmap> datas,
			ImgCallBack imgCallBack) {
		this.context = context;
		this.imgCallBack = imgCallBack;
		this.dataList = datas;
		util = new Util(context, context);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.addhottalk_adapter, null);
		Bitmap item = dataList.get(position);
		ImageView img = (ImageView) view.findViewById(R.id.addhottalk_pic);
		img.setImageBitmap(item);
		img.setTag(position);
		img.setScaleType(ImageView.ScaleType.MATRIX);
		Button bu = (Button) view.findViewById(R.id.addhottalk_cancel);
		bu.setTag(position);
		return view;
	}

}
