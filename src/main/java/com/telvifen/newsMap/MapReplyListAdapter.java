/*
 * An adapter for a reply list. Each map entry fills a recycled row with an avatar, user name,
 * reply text and time. Avatars load through the shared ImageLoader with options that show the
 * usericon drawable while loading, for an empty URI and on failure, and that cache images in
 * memory and on disk. Every field is set on each bind, so a reused row never keeps another reply's
 * data.
 */
package com.telvifen.newsMap;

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
 * 热议中每条的回复列表：头像、用户名、回复内容、时间
 */
public class MapReplyListAdapter extends BaseAdapter {

	private List<Map<String, String>> replyList;
	private Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public MapReplyListAdapter(List<Map<String, String>> replyList, Context context) {
		this.replyList = replyList;
		this.context = context;
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		// The options are built once per adapter and reused for every avatar.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usericon)
				.showImageForEmptyUri(R.drawable.usericon).showImageOnFail(R.drawable.usericon)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return replyList.size();
	}

	@Override
	public Object getItem(int position) {
		return replyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.map_reply_adapter, null);
		}
		Map<String, String> map = replyList.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.map_replylist_icon);
		TextView name = (TextView) convertView.findViewById(R.id.map_reply_adapter_name);
		TextView content = (TextView) convertView.findViewById(R.id.map_reply_adapter_content);
		TextView date = (TextView) convertView.findViewById(R.id.map_reply_adapter_date);
		name.setText(map.get("username"));
		content.setText(map.get("replyContent"));
		// The time is shown exactly as stored in the map, with no formatting.
		date.setText(map.get("replyTime"));
		// A missing or empty "userImg" value counts as an empty URI, so the usericon placeholder
		// is shown.
		imageLoader.displayImage(map.get("userImg"), icon, options);
		return convertView;
	}
}
