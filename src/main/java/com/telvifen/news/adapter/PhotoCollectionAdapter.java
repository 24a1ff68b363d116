/*
 * A PagerAdapter over a list of page views built by the caller. The first photoList.size() pages
 * also get an image loaded from "imageBigUrl" and a click handler that calls the listener, while
 * later pages are shown as given. Each page view is added to the container when it is instantiated
 * and removed when it is destroyed. The same view instance comes back if a page is created again.
 */
package com.telvifen.news.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbebex.HZDailyqd.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;
import java.util.Map;

/**
 * 图集adapter：前 photoList.size() 页为图片页(显示 imageBigUrl，点击回调 clickImage)，其后为相关推荐页
 */
public class PhotoCollectionAdapter extends PagerAdapter {

	private List<View> pages;
	private List<Map<String, String>> photoList;
	private ImageClickListener listener;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public interface ImageClickListener {
		void clickImage();
	}

	public PhotoCollectionAdapter(List<View> pages, List<Map<String, String>> photoList, Context context,
			ImageClickListener listener) {
		this.pages = pages;
		this.photoList = photoList;
		this.listener = listener;
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	@Override
	public int getCount() {
		// The page count comes from pages, not from photoList, so any pages the caller appends
		// after the photo pages are shown as well.
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Pages are keyed by the view objects themselves, so an identity comparison is enough.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		if (position < photoList.size()) {
			ImageView image = (ImageView) page.findViewById(R.id.photocollect_adapter_image);
			imageLoader.displayImage(photoList.get(position).get("imageBigUrl"), image);
			// A fresh listener is set each time the page is instantiated, replacing the one set on
			// the same view earlier.
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.clickImage();
				}
			});
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
