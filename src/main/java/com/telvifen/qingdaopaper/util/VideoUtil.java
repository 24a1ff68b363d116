package com.telvifen.qingdaopaper.util;

/**
 * 一些常用量
 */
public class VideoUtil {
	
	/**
	 * 上传过程action
	 */
	public static final String ACTION_UPLOAD = "video.upload";
	
	/**
	 * 用户ID
	 */
	public static final String USERID = "YOUR_USER_ID";
	/**
	 * SDK中APIKEY
	 */
	public static final String API_KEY = "YOUR_API_KEY";
	/**
	 * 上传完成后回调地址
	 */
	public static final String NOTIFY_URL = "http://www.example.com";
	
}
