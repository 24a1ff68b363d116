/*
 * Holds one map marker entry: its position, kind ("post" or other), marker, item count and the
 * bounding corners llLeftBottom and llRightTop. loadBitmapDescriptor renders the count into a
 * badge layout whose background depends on the kind and stores the resulting BitmapDescriptor in
 * bd.
 */
package com.telvifen.newsMap.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.calbebex.HZDailyqd.R;

/**该类用于维护地图标注item数据
 */
public class NewsMapItem {

	//item的类型：post或者micro
	public String type;
	
	//item对应的经纬度
	public LatLng ll;
	
	//marker
	public  Marker marker;
	
	//点对应的bitmap对象
	public BitmapDescriptor bd;
	
	//item所代表的微贴数或者微件数
	public int count;
	
	//marker对应的id字符串
	public String idString;
	
	//左下角坐标点和右上角坐标点
	public LatLng llLeftBottom;
	public LatLng llRightTop;
	
	/**
	 * Count starts at 1 and both corners equal the point, so the box starts as a single point.
	 */
	public NewsMapItem(LatLng ll, String type) {
		this.ll = ll;
		this.type = type;
		this.count = 1;
		this.llLeftBottom = ll;
		this.llRightTop = ll;
	}
	
	/**
	 * ll is still null here, so both corners start null; type must be set before
	 * loadBitmapDescriptor, which calls type.equals.
	 */
	public NewsMapItem() {
		this.count = 1;
		this.llLeftBottom = ll;
		this.llRightTop = ll;
	}
	
	/** 该方法用于生成item对应的bitmap对象
	 */
	public void loadBitmapDescriptor(Context context) {
		View mapItemView = View.inflate(context, R.layout.news_map_marker_item, null);
		TextView tv = (TextView)mapItemView.findViewById(R.id.nmi_tv);
		tv.setText(count + "");
		// Only "post" gets the first background; every other type gets the second.
		if (type.equals("post")) {//微贴
			tv.setBackgroundResource(R.drawable.news_map_item_bg);
		} else {
			tv.setBackgroundResource(R.drawable.news_map_item_bgs);//微件
		}
		bd = BitmapDescriptorFactory
				.fromView(mapItemView);
	}
}
