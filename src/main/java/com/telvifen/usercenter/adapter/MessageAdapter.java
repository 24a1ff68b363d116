/*
 * Binds a list of string maps to message rows. Each row shows username, sendDate and content and
 * loads userImg as the avatar. The constructor makes sure the shared ImageLoader is initialised
 * and fixes the avatar options. getView reuses recycled rows and fills them anew from the map at
 * that position.
 */
package com.telvifen.usercenter.adapter;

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
 * 私信adapter：头像、用户名、时间、内容。
 * forDetail 为 true（默认，会话列表，点击进入详情）时内容只显示一行；false（会话详情）时显示全文。
 */
public class MessageAdapter extends BaseAdapter {

	/**
	 * The caller's list, read on every call; after changing it, call notifyDataSetChanged so
	 * counts and rows match.
	 */
	private List<Map<String, String>> list;
	private Context context;
	private boolean forDetail = true;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public MessageAdapter(List<Map<String, String>> list, Context context) {
		this.list = list;
		this.context = context;
		// ImageLoader is a process-wide singleton that must be initialised before displayImage;
		// the check keeps any earlier configuration in place.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		// The user icon stands in while loading, for an empty address and after a failure, so a
		// recycled row does not keep showing the previous avatar.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usericon)
				.showImageForEmptyUri(R.drawable.usericon).showImageOnFail(R.drawable.usericon)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * Only rows bound after this call change; rows already on screen follow once the list redraws
	 * them.
	 */
	public void setForDetail(boolean forDetail) {
		this.forDetail = forDetail;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the root's own layout_ attributes are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.mymessage_adapter, null);
		}
		Map<String, String> map = list.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.message_icon);
		TextView username = (TextView) convertView.findViewById(R.id.message_username);
		TextView time = (TextView) convertView.findViewById(R.id.message_time);
		TextView content = (TextView) convertView.findViewById(R.id.message_content);
		username.setText(map.get("username"));
		time.setText(map.get("sendDate"));
		content.setText(map.get("content"));
		// Set on every bind because a recycled row keeps the line setting of its previous use.
		content.setSingleLine(forDetail);
		imageLoader.displayImage(map.get("userImg"), icon, options);
		return convertView;
	}
}
