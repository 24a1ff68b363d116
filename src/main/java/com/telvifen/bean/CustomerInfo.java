/*
 * A plain holder for a user's profile: name, image, gender, sign, two follow counts, and whether
 * that user is already followed.
 */
package com.telvifen.bean;

/**
 * 用户信息（粉丝数、关注数、是否已关注）
 */
public class CustomerInfo {
	private String userName;
	private String userImg;
	private String gender;
	private String sign;
	/**
	 * The counts are ints that default to 0 and concern defaults to false, so an unfilled object
	 * reads as zero counts and not followed.
	 */
	private int concernMeNum;
	private int concernNum;
	private boolean concern;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public int getConcernMeNum() {
		return concernMeNum;
	}

	public void setConcernMeNum(int concernMeNum) {
		this.concernMeNum = concernMeNum;
	}

	public int getConcernNum() {
		return concernNum;
	}

	public void setConcernNum(int concernNum) {
		this.concernNum = concernNum;
	}

	public boolean isConcern() {
		return concern;
	}

	public void setConcern(boolean concern) {
		this.concern = concern;
	}
}
