/*
 * Fills a grid with one thumbnail and one checkbox per image path, and keeps each position's
 * checked state so recycled cells show the right box. Thumbnails load through Util.imgExcute at
 * 100dp. A tap on a cell goes to the OnItemClickClass together with that cell's checkbox, so the
 * caller decides what a tap means for selection.
 */
package com.telvifen.album;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.calbebex.HZDailyqd.R;
import com.telvifen.qingdaopaper.util.Common;

import java.util.List;

/**
 * 相册图片网格：每格一张缩略图和一个复选框，点击交给 OnItemClickClass 处理
 */
public class ImgsAdapter extends BaseAdapter {

	/** 格子点击回调，check 为该格的复选框 */
	public interface OnItemClickClass {
		void OnItemClick(View v, int Position, CheckBox check);
	}

	private Context context;
	private List<String> data;
	private OnItemClickClass onItemClickClass;
	private Util util;
	private int size;
	/** 各位置复选框的状态，格子被复用时据此恢复 */
	private SparseBooleanArray checked = new SparseBooleanArray();

	public ImgsAdapter(Context context, Activity activity, List<String> data,
			OnItemClickClass onItemClickClass) {
		this.context = context;
		this.data = data;
		this.onItemClickClass = onItemClickClass;
		// Each adapter makes its own Util, but every Util shares the same static three-thread
		// pool.
		util = new Util(context, activity);
		size = Common.dip2px(context, 100);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.imgsitem, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView1);
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.imgsitem_check);
		// The old listener is removed first; otherwise setChecked on a recycled view would fire it
		// and write this state into the previous position's entry.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(checked.get(position));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// position is the one captured at this bind. The listener is replaced on every
				// bind, so it updates the item the cell now shows.
				checked.put(position, isChecked);
			}
		});
		final String path = data.get(position);
		imageView.setImageBitmap(null);
		imageView.setTag(path);
		util.imgExcute(imageView, new ImgCallBack() {

			@Override
			public void resultImgCall(ImageView img, Bitmap bt) {
				// 格子已被复用给别的图片时不再设置
				if (path.equals(img.getTag())) {
					img.setImageBitmap(bt);
				}
			}
		}, size, size, path);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onItemClickClass.OnItemClick(v, position, checkBox);
			}
		});
		return convertView;
	}
}
