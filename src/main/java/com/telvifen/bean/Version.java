/*
 * A plain holder for a version check result, with accessors to read state and downloadUrl.
 */
package com.telvifen.bean;

/**
 * 版本检测结果，state 为 "0" 表示有新版本
 */
public class Version {
	private String state;
	private String downloadUrl;
	private String updateDate;
	private String describ;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public void setDescrib(String describ) {
		this.describ = describ;
	}
}
