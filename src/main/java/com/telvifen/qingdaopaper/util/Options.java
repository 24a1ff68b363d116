/*
 * Supplies Universal Image Loader display options for list pictures; each call builds a new,
 * separate options object.
 */
package com.telvifen.qingdaopaper.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载显示配置
 */
public class Options {

	/** 列表图片：内存与磁盘缓存 */
	public static DisplayImageOptions getListOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
	}
}
