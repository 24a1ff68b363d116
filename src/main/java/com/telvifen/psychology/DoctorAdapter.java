/*
 * An adapter for a list of experts. Each map entry fills a recycled row with an avatar, a name and
 * an introduction text. Avatars load through the process-wide ImageLoader, which is initialised
 * here with default settings only if nothing has done so yet. The display options fall back to the
 * usericon drawable while loading, for empty URIs and on failure, and cache images in memory and
 * on disk.
 */
package com.telvifen.psychology;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;
import java.util.Map;

/**
 * 推荐专家列表adapter：头像、姓名、简介
 */
public class DoctorAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> list;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public DoctorAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		// The options are built once and shared by every row.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usericon)
				.showImageForEmptyUri(R.drawable.usericon).showImageOnFail(R.drawable.usericon)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so it changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.doctor_adapter, null);
		}
		Map<String, String> map = list.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.doctor_adapter_icon);
		TextView name = (TextView) convertView.findViewById(R.id.doctor_adapter_name);
		TextView title = (TextView) convertView.findViewById(R.id.doctor_adapter_introduction);
		name.setText(map.get("expertName"));
		title.setText(map.get("introduction"));
		// displayImage runs on every bind, so a recycled row's avatar is replaced with the one for
		// this position.
		imageLoader.displayImage(map.get("expertImg"), icon, options);
		return convertView;
	}
}
