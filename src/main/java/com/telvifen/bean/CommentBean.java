/*
 * A plain holder for one comment shown on a user's page: the comment text, its date, the title of
 * its article, and the mediaId and type strings stored with it. Every field stays null until its
 * setter is called.
 */
package com.telvifen.bean;

/**
 * 用户主页中的一条评论
 */
public class CommentBean {
	private String mediaId;
	private String type;
	private String dateTime;
	private String commentContent;
	private String articleTitle;

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}
}
