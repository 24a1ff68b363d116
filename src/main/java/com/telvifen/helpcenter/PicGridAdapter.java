/*
 * A grid adapter that shows one thumbnail per entry of mediaList, loading the URL stored under the
 * "media" key through the process-wide ImageLoader. The constructor initialises that loader with
 * default settings only when nothing has initialised it yet, so any earlier configuration is kept.
 */
package com.telvifen.helpcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calbebex.HZDailyqd.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;
import java.util.Map;

/**
 * 多媒体缩略图网格adapter，每格显示一项的 media 缩略图
 */
public class PicGridAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> mediaList;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public PicGridAdapter(Context context, List<Map<String, String>> mediaList) {
		this.context = context;
		this.mediaList = mediaList;
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	@Override
	public int getCount() {
		// mediaList is read directly rather than copied, so after the caller changes it,
		// notifyDataSetChanged is needed before the grid shows the change.
		return mediaList.size();
	}

	@Override
	public Object getItem(int position) {
		return mediaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled cell is reused as it is. Because displayImage is called on every bind,
			// the reused ImageView is given this position's image.
			convertView = LayoutInflater.from(context).inflate(R.layout.help_pic_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.hpi_iv_image);
		imageLoader.displayImage(mediaList.get(position).get("media"), image);
		return convertView;
	}
}
