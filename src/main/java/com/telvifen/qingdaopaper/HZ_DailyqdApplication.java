package com.telvifen.qingdaopaper;

import java.util.ArrayList;
import java.util.List;

import android.app.Application;
import android.graphics.Bitmap;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：图片加载器、百度定位，以及界面间传递的图片集合
 */
public class HZ_DailyqdApplication extends Application {

	/** 定位完成监听 */
	public interface LocationFinishLitener {
		void locationFinish(BDLocation location);
	}

	public LocationClient mLocationClient;
	public double longitude;
	public double latitude;
	public String place;

	private LocationFinishLitener locationFinishLitener;
	// 相册选中的图片路径
	private ArrayList<String> list = new ArrayList<String>();
	private ArrayList<Bitmap> bitList = new ArrayList<Bitmap>();

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				longitude = location.getLongitude();
				latitude = location.getLatitude();
				place = location.getAddrStr();
				if (locationFinishLitener != null) {
					locationFinishLitener.locationFinish(location);
				}
			}
		});
	}

	public void setLocationFinishLitener(LocationFinishLitener locationFinishLitener) {
		this.locationFinishLitener = locationFinishLitener;
	}

	public List<String> getList() {
		return list;
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
	}

	public void clearList() {
		list.clear();
	}

	public ArrayList<Bitmap> getBitList() {
		return bitList;
	}

	public void setBitList(ArrayList<Bitmap> bitList) {
		this.bitList = bitList;
	}
}
