/*
 * A plain holder for one consultation entry with the expert's reply and the asker's rating: the
 * asker's fields, the reply fields, the eva fields, three star scores and any voice clips. reply
 * and evacate are flags set by the caller; nothing here derives them from whether the reply or eva
 * fields are filled.
 */
package com.telvifen.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 咨询及专家回复、评价
 */
public class ConsultReply {
	private String id;
	private String netfriendId;
	private String name;
	private String image;
	private String date;
	private String content;
	private String replyExpertId;
	private String replyName;
	private String replyDate;
	private String replyContent;
	private String replyIcon;
	private String evaLevel;
	private String evaDate;
	private String evaContent;
	/**
	 * Both flags default to false until set.
	 */
	private boolean reply;
	private boolean evacate;
	/**
	 * The three star scores are ints that default to 0 until set; no range is checked here.
	 */
	private int starSpeed;
	private int starState;
	private int starWork;
	/**
	 * Starts empty and has no setter. getVoices returns this same list, so clips are added to it
	 * in place.
	 */
	private List<Voice> voices = new ArrayList<Voice>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNetfriendId() {
		return netfriendId;
	}

	public void setNetfriendId(String netfriendId) {
		this.netfriendId = netfriendId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReplyExpertId() {
		return replyExpertId;
	}

	public void setReplyExpertId(String replyExpertId) {
		this.replyExpertId = replyExpertId;
	}

	public String getReplyName() {
		return replyName;
	}

	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}

	public String getReplyDate() {
		return replyDate;
	}

	public void setReplyDate(String replyDate) {
		this.replyDate = replyDate;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getReplyIcon() {
		return replyIcon;
	}

	public void setReplyIcon(String replyIcon) {
		this.replyIcon = replyIcon;
	}

	public String getEvaLevel() {
		return evaLevel;
	}

	public void setEvaLevel(String evaLevel) {
		this.evaLevel = evaLevel;
	}

	public String getEvaDate() {
		return evaDate;
	}

	public void setEvaDate(String evaDate) {
		this.evaDate = evaDate;
	}

	public String getEvaContent() {
		return evaContent;
	}

	public void setEvaContent(String evaContent) {
		this.evaContent = evaContent;
	}

	public boolean isReply() {
		return reply;
	}

	public void setReply(boolean reply) {
		this.reply = reply;
	}

	public boolean isEvacate() {
		return evacate;
	}

	public void setEvacate(boolean evacate) {
		this.evacate = evacate;
	}

	public int getStarSpeed() {
		return starSpeed;
	}

	public void setStarSpeed(int starSpeed) {
		this.starSpeed = starSpeed;
	}

	public int getStarState() {
		return starState;
	}

	public void setStarState(int starState) {
		this.starState = starState;
	}

	public int getStarWork() {
		return starWork;
	}

	public void setStarWork(int starWork) {
		this.starWork = starWork;
	}

	public List<Voice> getVoices() {
		return voices;
	}
}
