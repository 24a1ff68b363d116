/*
 * A pager adapter for the top slideshow. It pairs view i with topNews entry i, filling the title
 * from "subtitle" and loading the image from "piclinks" each time the page is instantiated. The
 * views list sets the page count, so topNews must hold at least as many entries as there are
 * views.
 */
package com.telvifen.news.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 顶部轮播图adapter：views[i] 显示 topNews[i] 的图片(piclinks)和标题(subtitle)
 */
public class TopPagerAdapter extends PagerAdapter {

	private List<View> views;
	private ArrayList<Map<String, String>> topNews;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public TopPagerAdapter(List<View> views, ArrayList<Map<String, String>> topNews, Context context) {
		this.views = views;
		this.topNews = topNews;
		// The shared loader is initialised only if it has not been already, which leaves any
		// existing configuration in place.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Pages are keyed by the view objects themselves, so an identity comparison is enough.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		ImageView image = (ImageView) view.findViewById(R.id.new_topadapter_bgImage);
		TextView title = (TextView) view.findViewById(R.id.new_topadapter_title);
		title.setText(topNews.get(position).get("subtitle"));
		imageLoader.displayImage(topNews.get(position).get("piclinks"), image);
		// Views are added here and removed in destroyItem. Because the same views are reused, a
		// view has to be out of the container before it can be added again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
