/* Stand-in for the bokecc video cloud SDK (not served by any registry): a video to upload and, once done, its id. */
package com.bokecc.sdk.mobile.upload;

public class VideoInfo {
	String filePath;
	String videoId;
	private String title;
	private String tags;
	private String description;
	private String userId;
	private String notifyUrl;

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getVideoId() {
		return videoId;
	}
}
