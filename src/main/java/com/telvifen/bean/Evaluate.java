/*
 * A plain holder for one rating entry: the user's text, icon, name and time, all kept as strings
 * exactly as set, and null until set.
 */
package com.telvifen.bean;

/**
 * 专家评价
 */
public class Evaluate {
	private String userContent;
	private String userIcon;
	private String userName;
	private String userTime;

	public String getUserContent() {
		return userContent;
	}

	public void setUserContent(String userContent) {
		this.userContent = userContent;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserTime() {
		return userTime;
	}

	public void setUserTime(String userTime) {
		this.userTime = userTime;
	}
}
