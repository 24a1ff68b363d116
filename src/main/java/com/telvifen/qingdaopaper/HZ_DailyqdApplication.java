/*
 * An Application subclass that sets up process-wide services in onCreate. These are the image
 * loader; a default crash handler that uploads the stack trace and then hands over to the handler
 * that was installed before it; and a location client whose callback stores the latest longitude,
 * latitude and address in public fields before notifying one optional listener. It also holds a
 * list of image paths and a list of bitmaps, shared through its getters and setters.
 */
package com.telvifen.qingdaopaper;

import java.util.ArrayList;
import java.util.List;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.calbebex.psychology.webservice.ExceptionUpload;
import com.telvifen.qingdaopaper.util.Common;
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

	/**
	 * Created in onCreate with its listener registered, but it is not started anywhere in this
	 * class.
	 */
	public LocationClient mLocationClient;
	public double longitude;
	public double latitude;
	public String place;

	/**
	 * Only one listener is kept. Setting a new one replaces the old one, and null stops the
	 * forwarding.
	 */
	private LocationFinishLitener locationFinishLitener;
	// 相册选中的图片路径
	private ArrayList<String> list = new ArrayList<String>();
	private ArrayList<Bitmap> bitList = new ArrayList<Bitmap>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Initialised unconditionally here. The adapters in this code check isInited and skip
		// their own initialisation once this has run.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// 崩溃时把异常、用户rowId和设备号报给后台，再交给原来的处理器
		final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				final ExceptionUpload upload = new ExceptionUpload(HZ_DailyqdApplication.this);
				upload.setException(Log.getStackTraceString(ex));
				// If no rowId is stored, an empty string is sent in its place.
				upload.setuId(getSharedPreferences("userinfo", MODE_PRIVATE).getString("rowId", ""));
				upload.setPhoneId(Common.getDeviceId(HZ_DailyqdApplication.this));
				// 主线程不能联网：在新线程上传，等它结束
				Thread send = new Thread() {
					@Override
					public void run() {
						upload.doConnect(null);
					}
				};
				send.start();
				try {
					// The handler waits at most 5000 ms, so a slow upload delays the handover by
					// no more than five seconds. An interrupt ends the wait early and is ignored.
					send.join(5000);
				} catch (InterruptedException e) {
				}
				// With no earlier handler, the method simply returns after the upload attempt.
				if (before != null) {
					before.uncaughtException(thread, ex);
				}
			}
		});
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				longitude = location.getLongitude();
				latitude = location.getLatitude();
				// The fields are updated before the listener is called, so it can read the new
				// values from the application as well as from location.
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
		// This replaces the reference, so later getList and clearList calls work on the caller's
		// list instead of the original one.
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
