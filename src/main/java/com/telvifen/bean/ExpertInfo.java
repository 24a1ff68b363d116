/*
 * Plain holder of seven string fields describing an expert, reachable both directly, since the
 * fields are public, and through matching getters and setters.
 */
package com.telvifen.bean;

public class ExpertInfo {
	public String expertId;
	public String expertName;
	public String expertTitle;
	public String expertImgId;
	public String expertContentImgId;
	/**
	 * expertImg and expertImgId are separate fields, so setting one leaves the other unchanged.
	 */
	public String expertImg;
	public String expertContentImg;
	/**
	 * Accessors do no checks or conversion, so a setter followed by a direct field read sees the
	 * same value.
	 */
	public String getExpertId() {
		return expertId;
	}
	public void setExpertId(String expertId) {
		this.expertId = expertId;
	}
	public String getExpertContentImg() {
		return expertContentImg;
	}
	public void setExpertContentImg(String expertContentImg) {
		this.expertContentImg = expertContentImg;
	}
	public String getExpertImgId() {
		return expertImgId;
	}
	public void setExpertImgId(String expertImgId) {
		this.expertImgId = expertImgId;
	}
	public String getExpertTitle() {
		return expertTitle;
	}
	public void setExpertTitle(String expertTitle) {
		this.expertTitle = expertTitle;
	}
	public String getExpertName() {
		return expertName;
	}
	public void setExpertName(String expertName) {
		this.expertName = expertName;
	}
	public String getExpertContentImgId() {
		return expertContentImgId;
	}
	public void setExpertContentImgId(String expertContentImgId) {
		this.expertContentImgId = expertContentImgId;
	}
	public String getExpertImg() {
		return expertImg;
	}
	public void setExpertImg(String expertImg) {
		this.expertImg = expertImg;
	}
	
}
