/*
 * A data bean for one nearby user. Profile text is held in public fields, and the coordinates are
 * held as strings that getNyLocation parses into a LatLng.
 */
package com.telvifen.newsMap.util;

import com.baidu.mapapi.model.LatLng;

/**该类是附近的人列表的item数据
 */
public class PersonMapNearbyItem {

	//头像url
	public String imgUrl;

	//用户名称
	public String userName;

	//签名
	public String signature;

	//用户Id
	public String userId;

	//经度、纬度
	private String xPlace;
	private String yPlace;

	public void setxPlace(String xPlace) {
		this.xPlace = xPlace;
	}

	public void setyPlace(String yPlace) {
		this.yPlace = yPlace;
	}

	public String getUserId() {
		return userId;
	}

	/** 用户坐标：纬度为 yPlace，经度为 xPlace */
	public LatLng getNyLocation() {
		// Both coordinate strings must be set and numeric. parseDouble throws NullPointerException
		// for null and NumberFormatException for any other non-numeric text.
		return new LatLng(Double.parseDouble(yPlace), Double.parseDouble(xPlace));
	}
}
