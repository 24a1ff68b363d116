/*
 * Holds a nearby user's marker data: position, name, id, avatar URL and bitmap, plus a flag
 * showing whether the marker is bound to a popup. loadBitmapDescriptor renders the marker from a
 * layout, first with the default image, then with bm drawn as an oval once bm is set and bd
 * already exists. After that it does nothing.
 */
package com.telvifen.newsMap.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.calbebex.HZDailyqd.R;

/**该类是附近人对象
 */
public class NewsMapNearbyItem {

	//marker
	public Marker marker;
		
	//点对应的bitmap对象
	public BitmapDescriptor bd;
	
	//头像url
	public String url;
	
	//用户名称
	public String userName;
	
	//用户Id
	public String userId;
	
	//用户坐标
	public LatLng ll;
	
	//头像图片
	public Bitmap bm;
	
	//头像是否已经加载
	boolean loadDone;
	
	//该item是否被绑定弹出框
	public boolean isFocus;
	
	/**
	 * Starts with loadDone false, so the first loadBitmapDescriptor always renders a marker.
	 */
	public NewsMapNearbyItem(LatLng ll) {
		this.ll = ll;
		loadDone = false;
	}
	
	public NewsMapNearbyItem() {
		loadDone = false;
	}
	
	/**该方法用于加载bitmap头像
	 */
	public void loadBitmapDescriptor(Context context) {
		// Skips rendering once the avatar version has been made, so repeated map refreshes reuse
		// bd.
		if (loadDone) {
			return;
		}
		View view = View.inflate(context, R.layout.news_map_nearby_item, null);
		AsyncCircleImageVIew iv = (AsyncCircleImageVIew)view.findViewById(R.id.nmni_iv);
		// A null bd means this is the first render, so the default image is used even if bm is
		// already set; the avatar appears on the next call.
		if (bd == null) {
			Log.d("debug","载入附近的人默认图片");
		} else {
			if (bm != null) {
				bd.recycle();
				bd = null;
				iv.setImageBitmap(iv.toOvalBitmap(bm));
				Log.d("debug","载入附近的人图片");
				loadDone = true;
			}
		}
		// Rendered from the view in both cases, replacing bd with the default or avatar image.
		bd = BitmapDescriptorFactory
				.fromView(view);
	}
}
