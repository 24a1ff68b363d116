/* Stand-in for the umeng social SDK (not served by any registry): the content handed to a share. */
package com.umeng.socialize.media;

public class BaseShareContent {
	public String title;
	public String text;
	public String targetUrl;
	public UMImage image;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareContent(String text) {
		this.text = text;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareImage(UMImage image) {
		this.image = image;
	}
}
