/*
 * One comment with its author, date, content, like count and address, holding its replies as a
 * nested list of the same type. The same class also stands for a separator entry when the divide
 * flag is set.
 */
package com.telvifen.comment;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条评论及其回复列表；divide 为 true 时表示分隔行
 */
public class CommentDetail {
	private String replyId;
	/**
	 * like and replyCount stay as strings exactly as set.
	 */
	private String like;
	private String userName;
	private String date;
	private String content;
	private String address;
	private String userIcon;
	private String userId;
	private String friendImageId;
	private String replyCount;
	/**
	 * Defaults to false, so an object built without setDivide reads as a normal comment.
	 */
	private boolean divide;
	/**
	 * Starts empty and has no setter. getReplyList returns this same list, so replies are added in
	 * place, and each reply can carry its own replyList.
	 */
	private List<CommentDetail> replyList = new ArrayList<CommentDetail>();

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getLike() {
		return like;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setFriendImageId(String friendImageId) {
		this.friendImageId = friendImageId;
	}

	public void setReplyCount(String replyCount) {
		this.replyCount = replyCount;
	}

	public boolean isDivide() {
		return divide;
	}

	public void setDivide(boolean divide) {
		this.divide = divide;
	}

	public List<CommentDetail> getReplyList() {
		return replyList;
	}
}
