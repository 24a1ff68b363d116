/*
 * Carries one news item's list data: identifiers, title, digest, type and format strings, image
 * URLs and four display flags. Every field is private and is reached only through its getter and
 * setter, which store and return values unchanged.
 */
package com.telvifen.bean;

public class News {
	private String title;// 标题
	private String newsId;// 新闻id
	private String pubDate;// 发布时间
	private String h5url;// h5返回的url
	private String topicId;// 专题ID
	private String selfmediaId;// 自媒体ID
	/**
	 * The comment count is kept as a string, so any numeric use must parse it first.
	 */
	private String commentNum;// 评论数
	private String videoId;// 视频ID

	private String newsType;// 类型
	private String newFormat;// 格式

	private String digest;// 摘要
	/**
	 * The four flags default to false until set, so an item built without these setters counts as
	 * not large, not a survey, not moved and unread.
	 */
	private boolean isLarge;// 是否大图
	private boolean isSurvey;// 是否调查
	private boolean isMove;// 图片的左移
	private boolean isReded;// 该新闻是否被读过
	private String newsAttr;// 新闻属性
	private String[] imageurls;// 图片urls
	private String selfMedia;// 自媒体名称

	public String getH5url() {
		return h5url;
	}

	public void setH5url(String h5url) {
		this.h5url = h5url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The array itself is returned, not a copy, so changes to its elements show in this object.
	 */
	public String[] getImageUrls() {
		return imageurls;
	}

	/**
	 * Stores the caller's array reference; later edits to that array change this item too.
	 */
	public void setImageUrls(String[] imageUrls) {
		this.imageurls = imageUrls;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getNewsType() {
		return newsType;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	public String getNewFormat() {
		return newFormat;
	}

	public void setNewFormat(String newFormat) {
		this.newFormat = newFormat;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	/**
	 * Boolean getters follow the isX pattern while setters drop the is prefix, e.g. setLarge
	 * writes isLarge.
	 */
	public boolean isLarge() {
		return isLarge;
	}

	public void setLarge(boolean isLarge) {
		this.isLarge = isLarge;
	}

	public boolean isSurvey() {
		return isSurvey;
	}

	public void setSurvey(boolean isSurvey) {
		this.isSurvey = isSurvey;
	}

	public boolean isMove() {
		return isMove;
	}

	public void setMove(boolean isMove) {
		this.isMove = isMove;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getNewsAttr() {
		return newsAttr;
	}

	public void setNewsAttr(String newsAttr) {
		this.newsAttr = newsAttr;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getSelfMedia() {
		return selfMedia;
	}

	public void setSelfMedia(String selfMedia) {
		this.selfMedia = selfMedia;
	}

	public String getSelfmediaId() {
		return selfmediaId;
	}

	public void setSelfmediaId(String selfmediaId) {
		this.selfmediaId = selfmediaId;
	}

	/**
	 * Read state is held only in this object and changes only through setReded.
	 */
	public boolean isReded() {
		return isReded;
	}

	public void setReded(boolean isReded) {
		this.isReded = isReded;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

}
