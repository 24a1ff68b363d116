/*
 * Feeds a grid of chosen image thumbnails, followed by one extra blank cell after the images. Each
 * image cell carries its index as a tag. A long press asks for confirmation, then removes that
 * path from the list passed to the constructor and refreshes the grid.
 */
package com.telvifen.helpcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telvifen.album.ImgCallBack;
import com.telvifen.album.Util;
import com.telvifen.qingdaopaper.util.Common;

import java.util.ArrayList;
import java.util.List;

public class PictureAdapter extends BaseAdapter {
	private Activity context;
	private ImgCallBack imgCallBack;
	private Util util;
	// 图片路径集合
	private List<String> fileList = new ArrayList<String>();

	AbsListView.LayoutParams param2;

	public PictureAdapter(Activity context, List<String> fileList, ImgCallBack imgCallBack) {
		this.context = context;
		this.imgCallBack = imgCallBack;
		this.fileList = fileList;
		util = new Util(context, context);
		int width = Common.dip2px(context, 70);
		// One square size is computed once from Common.dip2px(context, 70) and applied to every
		// cell, including the blank one.
		param2 = new AbsListView.LayoutParams(width, width);
	}

	@Override
	public int getCount() {
		// The extra count is the trailing blank cell, so an empty list still shows one cell.
		return fileList.size() + 1;
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// 最后一项为空白占位图
		ImageView imageView = new ImageView(context);
		// Only real images get a path, a tag and a long-press handler. The cell at index
		// fileList.size() stays an empty ImageView.
		if (position != fileList.size()) {
			String filePath = fileList.get(position);
			util.imgExcute(imageView, imgCallBack, 70, 70, filePath);
			imageView.setTag(position);
			imageView.setOnLongClickListener(new LongClickImpl());
			imageView.setScaleType(ImageView.ScaleType.MATRIX);
		}
		imageView.setLayoutParams(param2);
		return imageView;
	}

	public class LongClickImpl implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View view) {
			final int position = (Integer) view.getTag();
			// The deletion is attached to the negative button. The positive button has no listener
			// and only dismisses the dialog.
			new AlertDialog.Builder(context).setMessage("是否删除此图？").setNegativeButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Removing an entry shifts later indices down by one. notifyDataSetChanged
					// rebuilds the cells, so their tags match the new positions.
					fileList.remove(position);
					notifyDataSetChanged();
				}
			}).setPositiveButton("否", null).show();
			// Returning false reports the long press as not consumed.
			return false;
		}
	}

}
