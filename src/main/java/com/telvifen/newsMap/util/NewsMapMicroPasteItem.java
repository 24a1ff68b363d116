/*
 * A plain data bean for one micro-post. Its text fields are set one at a time, and its image URLs
 * are added to the list that getImage returns.
 */
package com.telvifen.newsMap.util;

import java.util.ArrayList;
import java.util.List;

/**该类是微贴列表的item数据
 */
public class NewsMapMicroPasteItem {

	private String content;
	private String title;
	private String rowId;
	/**
	 * Initialised here so it is never null. A new item starts with no images.
	 */
	private List<String> image = new ArrayList<String>();
	private String author;
	/**
	 * The reply count is kept as text in the form it was received, not as a number.
	 */
	private String replyNum;
	private String createTime;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	/** 返回图片url列表本身，调用者直接向其中添加 */
	public List<String> getImage() {
		return image;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getReplyNum() {
		return replyNum;
	}

	public void setReplyNum(String replyNum) {
		this.replyNum = replyNum;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
