/*
 * Pairs a viewed News item with its date string, plus a SlideViewForUsercenter reference kept with
 * the entry.
 */
package com.telvifen.bean;

import com.telvifen.usercenter.util.SlideViewForUsercenter;

/**
 * 浏览记录条目
 */
public class BrowseItem {
	public SlideViewForUsercenter slideView;
	private News news;
	private String date;

	public News getNews() {
		return news;
	}

	public void setNews(News news) {
		this.news = news;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
