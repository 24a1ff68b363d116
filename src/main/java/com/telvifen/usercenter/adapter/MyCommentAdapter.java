/*
 * Pages a fixed list of prepared views. instantiateItem adds the view for a position to the pager
 * and returns it as the page key, and destroyItem removes it again.
 */
package com.telvifen.usercenter.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 显示给定页面视图的ViewPager adapter
 */
public class MyCommentAdapter extends PagerAdapter {

	private List<View> views;

	public MyCommentAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The keys are the views themselves, so identity matches a page to its view.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
