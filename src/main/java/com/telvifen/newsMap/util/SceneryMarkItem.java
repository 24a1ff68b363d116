/*
 * A data bean for one scenic landmark, with text fields, an image and numeric coordinates.
 * getDistance measures the distance from a given point and formats it for display.
 */
package com.telvifen.newsMap.util;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.text.NumberFormat;

/**该类是景点地标列表的item数据
 */
public class SceneryMarkItem {

	private String content;
	private String title;
	private String rowId;
	private String image;
	//经度、纬度
	private double placeX;
	/**
	 * placeX holds the longitude and placeY the latitude, so LatLng receives them in the order
	 * (placeY, placeX).
	 */
	private double placeY;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setPlaceX(double placeX) {
		this.placeX = placeX;
	}

	public void setPlaceY(double placeY) {
		this.placeY = placeY;
	}

	/** 到 from 的距离：1000米以内为整米数如 "850m"，以上为千米保留一位小数如 "2.5km" */
	public String getDistance(LatLng from) {
		double distance = DistanceUtil.getDistance(from, new LatLng(placeY, placeX));
		// Only distances strictly above 1000 metres switch to kilometres, so exactly 1000 prints
		// as "1000m" and 1500 prints as "1.5km".
		if (distance > 1000) {
			// At most one fraction digit is kept and a trailing zero is dropped, so 2000 metres
			// prints as "2km". The format follows the default locale.
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMaximumFractionDigits(1);
			return nf.format(distance / 1000) + "km";
		}
		// The cast drops the fraction, so 999.9 metres prints as "999m".
		return (int) distance + "m";
	}
}
