/*
 * Feeds the article's image rows to the list: each entry's description and, once it has
 * downloaded, its bitmap, scaled to nearly the full screen width. An entry with no bitmap yet
 * shows a progress bar instead. The activity mutates the same list and calls notifyDataSetChanged
 * as images arrive, and this adapter reads it again on each redraw.
 */
package com.telvifen.digitalPaper.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.telvifen.qingdaopaper.util.Common;
import com.calbebex.HZDailyqd.R;

import java.util.HashMap;
import java.util.List;

/**
 * 电子详情，异步加载图片的BaseAdapter子类
 *
 *
 */
public class EpaperDetailAdapter extends BaseAdapter {

	private List<HashMap<String, Object>> items;// 图片列表数据
	int displayWidth;
	Context context;

	public EpaperDetailAdapter(Context context, List<HashMap<String, Object>> items) {
		super();
		this.context = context;
		this.items = items;
		// The context must be an Activity because of this cast. The screen width is read once
		// here, so a later rotation is not reflected.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		displayWidth = display.getWidth();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageItemHolder iih;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.epaper_detail_item_image, null);
			iih = new ImageItemHolder(convertView);
			convertView.setTag(iih);
		} else {
			iih = (ImageItemHolder) convertView.getTag();
		}
		// 填充各个item组件的数据
		iih.tvImgDes.setText(items.get(position).get("imgDescription")
				.toString());
		Bitmap bitmap = (Bitmap) items.get(position).get("img");
		// Height is the available width divided by the aspect ratio; with a 1080 px screen,
		// Common.dip2px giving 60, and an 800x600 bitmap: 1020 / 1.333 gives 765 px.
		if (bitmap != null) {
			iih.pgBar.setVisibility(View.GONE);
			iih.ivImage.setImageBitmap(bitmap);
			ViewGroup.LayoutParams lp = iih.ivImage.getLayoutParams();
			float bili = (float) bitmap.getWidth() / (float) bitmap.getHeight();
			lp.height = (int) ((displayWidth - Common.dip2px(context, 20)) / bili);
			iih.ivImage.setLayoutParams(lp);
		} else {
			// Recycled rows may still hold an earlier bitmap and fixed height, so both are cleared
			// back to wrap_content while waiting.
			iih.pgBar.setVisibility(View.VISIBLE);
			iih.ivImage.setImageBitmap(null);
			ViewGroup.LayoutParams lp = iih.ivImage.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			iih.ivImage.setLayoutParams(lp);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
