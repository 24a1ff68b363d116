/*
 * Builds the current user's location marker image from a layout with a circular avatar view.
 * loadBitmapDescriptor first produces a default image; once bm is set, a later call draws the
 * avatar as an oval, recycles the old descriptor and then stops rebuilding.
 */
package com.telvifen.newsMap.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.calbebex.HZDailyqd.R;

/**该类用于维护当前用户的地图marker
 */
public class NewsMapMeItem {

	//marker使用的bitmap
	public BitmapDescriptor bd;
	
	//头像图片
	public Bitmap bm;
	
	//marker的url
	public String url;
	
	//marker的位置
	public String local;
	
	//bitmap是否加载
	boolean loadDone;
	
	public NewsMapMeItem() {
	}
	
	/**该方法用于加载bitmap头像
	 */
	public void loadBitmapDescriptor(Context context) {
		// Once the avatar has been drawn, later calls keep the current bd.
		if (loadDone) {
			return;
		}
		View view = View.inflate(context, R.layout.news_map_location_item, null);
		AsyncCircleImageVIew iv = (AsyncCircleImageVIew)view.findViewById(R.id.nmni_iv);
		// On the first call bd is null, so only the default layout is rendered; the avatar is used
		// only when bd already exists and bm is set.
		if (bd == null) {
			Log.d("debug","载入自己头像默认图片");
		} else {
			if (bm != null) {
				bd.recycle();
				bd = null;
				iv.setImageBitmap(iv.toOvalBitmap(bm));
				Log.d("debug","载入自己的头像图片");
				loadDone = true;
			}
		}
		// Re-rendered on every call that gets past loadDone, even when the image has not changed.
		bd = BitmapDescriptorFactory
				.fromView(view);
	}
}
