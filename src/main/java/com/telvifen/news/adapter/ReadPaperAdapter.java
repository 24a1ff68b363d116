/*
 * A FragmentPagerAdapter that serves fragments in order from a list supplied by the caller, with
 * the page count taken from that list's size.
 */
package com.telvifen.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 读报页面的两个页面：阅读和播放列表
 */
public class ReadPaperAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> list;

	public ReadPaperAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
