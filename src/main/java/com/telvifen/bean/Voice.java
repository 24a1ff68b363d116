/*
 * One voice clip: its URL, the duration text to show, and the AnimationDrawable stored on the clip
 * itself so the animation stays with its clip.
 */
package com.telvifen.bean;

import android.graphics.drawable.AnimationDrawable;

/**
 * 一段语音：地址、时长文字及播放动画
 */
public class Voice {
	private String url;
	private String timeString;
	private AnimationDrawable ad;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTimeString() {
		return timeString;
	}

	public void setTimeString(String timeString) {
		this.timeString = timeString;
	}

	public AnimationDrawable getAd() {
		return ad;
	}

	public void setAd(AnimationDrawable ad) {
		this.ad = ad;
	}
}
