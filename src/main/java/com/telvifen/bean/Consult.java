/*
 * A plain holder for one consultation: the question and its owner, counts and collection state,
 * the expert's reply, and its voice clips. Every field is a String except collected and voices.
 * Counts such as zanNumber and commentNumber are therefore text and must be parsed before any
 * arithmetic.
 */
package com.telvifen.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 心理咨询（问询）详情
 */
public class Consult {
	private String id;
	private String title;
	private String content;
	private String name;
	private String date;
	private String ownerImg;
	/**
	 * isCollect keeps the raw string, while collected is a separate boolean with its own setter;
	 * neither setter changes the other.
	 */
	private String isCollect;
	private String zanNumber;
	private String ifOverBaseReplyNum;
	private String commentNumber;
	private String replayContent;
	private String expertName;
	private String expertImg;
	private String expertId;
	private String userId;
	private String replayDate;
	private boolean collected;
	/**
	 * Starts empty and has no setter. getVoices returns this same list, so callers add clips to it
	 * in place and see each other's changes.
	 */
	private List<Voice> voices = new ArrayList<Voice>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getOwnerImg() {
		return ownerImg;
	}

	public void setOwnerImg(String ownerImg) {
		this.ownerImg = ownerImg;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public String getZanNumber() {
		return zanNumber;
	}

	public void setZanNumber(String zanNumber) {
		this.zanNumber = zanNumber;
	}

	public String getIfOverBaseReplyNum() {
		return ifOverBaseReplyNum;
	}

	public void setIfOverBaseReplyNum(String ifOverBaseReplyNum) {
		this.ifOverBaseReplyNum = ifOverBaseReplyNum;
	}

	public String getCommentNumber() {
		return commentNumber;
	}

	public void setCommentNumber(String commentNumber) {
		this.commentNumber = commentNumber;
	}

	public String getReplayContent() {
		return replayContent;
	}

	public void setReplayContent(String replayContent) {
		this.replayContent = replayContent;
	}

	public String getExpertName() {
		return expertName;
	}

	public void setExpertName(String expertName) {
		this.expertName = expertName;
	}

	public String getExpertImg() {
		return expertImg;
	}

	public void setExpertImg(String expertImg) {
		this.expertImg = expertImg;
	}

	public String getExpertId() {
		return expertId;
	}

	public void setExpertId(String expertId) {
		this.expertId = expertId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getReplayDate() {
		return replayDate;
	}

	public void setReplayDate(String replayDate) {
		this.replayDate = replayDate;
	}

	public boolean isCollected() {
		return collected;
	}

	public void setCollected(boolean collected) {
		this.collected = collected;
	}

	public List<Voice> getVoices() {
		return voices;
	}
}
