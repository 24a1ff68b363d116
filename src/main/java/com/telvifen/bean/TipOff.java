/*
 * A plain holder for one tip-off and its reply. It holds the poster's name and image, the text,
 * creation time, media type and video URL, the reply state, text and time, and a list of picture
 * strings.
 */
package com.telvifen.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 爆料详情
 */
public class TipOff {
	private String userName;
	private String userImg;
	private String videoUrl;
	private String tipContent;
	private String createTime;
	private String mediaType;
	/**
	 * replyState is kept as the raw string; nothing here ties it to whether replayContent is
	 * filled.
	 */
	private String replyState;
	private String replayContent;
	private String replayTime;
	/**
	 * Starts as an empty list and getPictures returns it live. setPictures replaces the reference,
	 * so a list fetched earlier no longer belongs to this object after a set.
	 */
	private List<String> pictures = new ArrayList<String>();

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getTipContent() {
		return tipContent;
	}

	public void setTipContent(String tipContent) {
		this.tipContent = tipContent;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getReplyState() {
		return replyState;
	}

	public void setReplyState(String replyState) {
		this.replyState = replyState;
	}

	public String getReplayContent() {
		return replayContent;
	}

	public void setReplayContent(String replayContent) {
		this.replayContent = replayContent;
	}

	public String getReplayTime() {
		return replayTime;
	}

	public void setReplayTime(String replayTime) {
		this.replayTime = replayTime;
	}

	public List<String> getPictures() {
		return pictures;
	}

	public void setPictures(List<String> pictures) {
		this.pictures = pictures;
	}
}
