/*
 * A favorite entry with public fields and no accessors; slideView holds the entry's
 * SlideViewForUsercenter.
 */
package com.telvifen.bean;

import com.telvifen.usercenter.util.SlideViewForUsercenter;

/**
 * 收藏条目，字段由调用方直接读写
 */
public class FavoriteItem {

	public String articleId;
	public String type;
	public String mediaId;
	public String topicId;
	public String title;
	public String collectionDate;
	public String summary;

	public SlideViewForUsercenter slideView;
}
