/*
 * Holds one page's metadata as raw strings, plus its cached article list. The image sizes stay as
 * text and are not parsed in this class.
 */
package com.telvifen.digitalPaper;

import java.util.ArrayList;
import java.util.List;

// 数字报每一页对象(包含最基本的信息)
public class EPaperPage {
	/**
	 * Sent as pageId in the article-list request, together with the date.
	 */
	private String pageId; // 页唯一id
	private String pageName; // 版名
	private String pageNumber; // 页序
	/**
	 * The URL that EPaperFragment displays as the page image.
	 */
	private String pageImgLink; // 图片地址
	private String pageImgSmallLink; // 小图地址
	private String pageImgBigLink; // 大图地址
	/**
	 * Kept as the raw string, with no numeric parsing here.
	 */
	private String pageImgHeight; // 页面图片高度
	private String pageImgWidth; // 页面图片宽度
	/**
	 * Cached per page. EPaperFragment fetches only when this list is empty and refills it in place
	 * on the main thread once the fetch answers.
	 */
	private List<EPaperArticle> ePaperArticles = new ArrayList<EPaperArticle>();

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public String getPageImgHeight() {
		return pageImgHeight;
	}

	public void setPageImgHeight(String pageImgHeight) {
		this.pageImgHeight = pageImgHeight;
	}

	public String getPageImgWidth() {
		return pageImgWidth;
	}

	public void setPageImgWidth(String pageImgWidth) {
		this.pageImgWidth = pageImgWidth;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(String pageNumber) {
		this.pageNumber = pageNumber;
	}

	public String getPageImgLink() {
		return pageImgLink;
	}

	public void setPageImgLink(String pageImgLink) {
		this.pageImgLink = pageImgLink;
	}

	public String getPageImgSmallLink() {
		return pageImgSmallLink;
	}

	public void setPageImgSmallLink(String pageImgSmallLink) {
		this.pageImgSmallLink = pageImgSmallLink;
	}

	public String getPageImgBigLink() {
		return pageImgBigLink;
	}

	public void setPageImgBigLink(String pageImgBigLink) {
		this.pageImgBigLink = pageImgBigLink;
	}

	public List<EPaperArticle> getePaperArticles() {
		return ePaperArticles;
	}

	/**
	 * The fragment reads the list through the getter each time it uses it, so a list set here is
	 * the one it clears and refills next.
	 */
	public void setePaperArticles(List<EPaperArticle> ePaperArticles) {
		this.ePaperArticles = ePaperArticles;
	}

}
