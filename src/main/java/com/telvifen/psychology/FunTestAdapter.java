/*
 * An adapter for a list of fun tests. Each map entry fills a recycled row with an image from
 * "imgList", a title, a description and a participant count. Images load through the shared
 * ImageLoader, which is set up with default settings only while it is still uninitialised.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Map;

/**
 * 趣味测试列表adapter：图片、标题、描述、参与人数
 */
public class FunTestAdapter extends BaseAdapter {

	private ArrayList<Map<String, String>> list;
	private Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public FunTestAdapter(ArrayList<Map<String, String>> list, Context context) {
		this.list = list;
		this.context = context;
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/** 返回数据下标，FunTestFragment 以 id 取 testList 中的项 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.funtest_adapter, null);
		}
		Map<String, String> map = list.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.funtest_adapter_image);
		TextView title = (TextView) convertView.findViewById(R.id.funtest_adapter_title);
		TextView describe = (TextView) convertView.findViewById(R.id.funtest_adapter_describe);
		TextView number = (TextView) convertView.findViewById(R.id.funtest_adapter_number);
		title.setText(map.get("testTitle"));
		describe.setText(map.get("describe"));
		// The count is placed before a fixed suffix. If "takePartNum" is missing, string
		// concatenation turns null into the text "null".
		number.setText(map.get("takePartNum") + "人测试");
		// No display options are passed, so the loader configuration's default options apply to
		// this image.
		imageLoader.displayImage(map.get("imgList"), image);
		return convertView;
	}
}
