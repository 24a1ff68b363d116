/*
 * One news item in the listening list. It implements Serializable; title, digest, detail and
 * isShow are public fields, and the rest use accessors.
 */
package com.telvifen.bean;

import java.io.Serializable;

import com.telvifen.usercenter.util.SlideViewForUsercenter;

/**
 * 听报列表中的一条新闻；title、digest、detail、isShow 由调用方直接读取
 */
public class MessageItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String title;
	public String digest;
	public String detail;
	/** 是否为当前播放条目 */
	public boolean isShow;
	/**
	 * transient keeps the view out of serialization, so a deserialized item has slideView null.
	 */
	public transient SlideViewForUsercenter slideView;

	private String id;
	/** 音频地址 */
	private String videoUrl;
	private String created;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setCreated(String created) {
		this.created = created;
	}
}
