/*
 * Runs the splash screen: it shows a saved ad image or the default splash and fades it in over two
 * seconds. While the fade runs it starts location updates and fetches the weather on a background
 * thread, writing both into the "weatherinfo" preferences. When the fade ends, redirectTo either
 * opens RootActivity at once or, if auto-login is on and a rowId is stored, sends a login request.
 * Background threads report back through handler, which decides where to navigate. The share field
 * must be set in onCreate before InitLocation and getWeatherInfo, because the location callback
 * and the weather thread both write through it.
 */
package com.telvifen.qingdaopaper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.telvifen.qingdaopaper.util.Common;
import com.calbebex.HZDailyqd.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

public class Welcome extends Activity {

	View view;
	private AlphaAnimation start_anima;
	private SharedPreferences share;
	private LocationClient mLocationClient;
	private String cityName = "青岛市";
	// 经度坐标
	private String xPlace;
	// 纬度坐标
	private String yPlace;
	
	// 个人中心相关数据
		private ProgressDialog mProgress;
		private String userName = "";
		private String password = "";
		private String customerOpenid = "";
		private String userImage = "";
		private String nickName = "";
		private String loginType = "1";
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Runs on the main thread and receives the codes posted by getWeatherInfo (-1, 100) and
		// loginNet (1000, -2); -2 has no case and is handled by default.
		public void handleMessage(final android.os.Message msg) {
			super.handleMessage(msg);
			if (mProgress != null) {
				mProgress.dismiss();
			}
			switch (msg.what) {
			// Only the weather thread sends -1, so this shows a toast without navigating; the
			// splash still moves on when its animation ends.
			case -1:
				Toast.makeText(Welcome.this, "网络异常，请检查网络连接",
						Toast.LENGTH_SHORT).show();
				break;
			case 100:// 天气

				break;
			// The login reply text in msg.obj is not examined here: any non-null reply from the
			// service opens RootActivity.
			case 1000:

				SharedPreferences sharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);

				String userID = sharedPreferences.getString("rowId","");
				//设置推送的别名
				JPushInterface.setAlias(getApplicationContext(), userID.replace("-", ""), null);

				Intent intent = new Intent();
				intent.setClass(Welcome.this, RootActivity.class);
				startActivity(intent);
				finish();
				break;

			// Reached by the -2 sent when the login service returns nothing; the user still enters
			// RootActivity, with a network warning.
			default:
				Intent intentNoNet = new Intent();
				intentNoNet.setClass(Welcome.this, RootActivity.class);
				startActivity(intentNoNet);
				Toast.makeText(Welcome.this, "网络异常，请检查网络连接",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			}

		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
		view = View.inflate(this, R.layout.welcome, null);
		setContentView(view);
		// initData starts the fade, and its end triggers redirectTo, so navigation is timed by the
		// animation rather than by the network threads.
		initData();
		share = getSharedPreferences("weatherinfo", MODE_PRIVATE);
		// The LocationClient belongs to the application object; this activity configures and
		// starts it, and stops it in onStop.
		mLocationClient = ((HZ_DailyqdApplication) this.getApplication()).mLocationClient;; // 获取LocationClient实例

		InitLocation();
		// The request uses whatever cityName holds when the thread runs, which is the default city
		// unless a location fix has already arrived.
		getWeatherInfo();
	}

	private void initData() {
		// 加载启动画面，如果本地存在ad.jpg的图片，则读取该图片，否则加载默认图片。
		String adImgLocalPath = this.getFilesDir() + "/ad.jpg";
		ImageView adImgView = (ImageView) this.findViewById(R.id.adimgview);
		File file = new File(adImgLocalPath);

		// The ad image is read from the app's private files directory; when it is absent the
		// bundled splash drawable is used.
		if (file.exists()) {
			Log.v("测试", "文件存在" + file.getAbsolutePath());
			Bitmap tmpAdimg = BitmapFactory.decodeFile(file.getAbsolutePath());
			adImgView.setImageBitmap(tmpAdimg);
			Log.v("测试", "文件设置成功");
		} else {
			Log.v("测试", "文件不存在" + adImgLocalPath);
			adImgView.setImageResource(R.drawable.splash);
		}

		start_anima = new AlphaAnimation(0.3f, 1.0f); // 从半透明到完全不透明
		start_anima.setDuration(2000); // 动画持续时长，单位毫秒
		view.startAnimation(start_anima);

		start_anima.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {


			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
					redirectTo();
			}
		});
	}

	/**
	 * 初始化百度定位监听器
	 */
	private void InitLocation() {
		((HZ_DailyqdApplication) this.getApplication())
				.setLocationFinishLitener(listener);

		// The callback registered above is what receives each fix, and it stores the coordinates
		// for loginNet to read later.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("gcj02");// 设置返回的坐标类型为gcj02
		option.setScanSpan(100);// 设置发起定位请求的间隔时间为100ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/**
	 * 实现定位回调监听器接口，获得当前位置，将信息放入SharedPreferences
	 */
	private HZ_DailyqdApplication.LocationFinishLitener listener = new HZ_DailyqdApplication.LocationFinishLitener() {

		@Override
		public void locationFinish(BDLocation location) {
			// Coordinates are stored as strings in "weatherinfo"; loginNet reads them back from
			// there rather than from the fields.
			cityName = location.getCity();
			// 纬度坐标
			yPlace = String.valueOf((location.getLatitude()));
			// 经度坐标
			xPlace = String.valueOf((location.getLongitude()));
			SharedPreferences.Editor edit = share.edit();
			edit.putString("yPlace", yPlace);
			edit.putString("xPlace", xPlace);
			edit.commit();
		}
	};
	
	
	/**
	 * nickName is read from the same "loginUseranme" key as userName, so both carry the login
	 * name. The keys (openid and login type included) are those LoginActivity writes.
	 */
	public void getUserInfo(SharedPreferences share) {
		userName = share.getString("loginUseranme", "");
		Log.e("userName", userName);
		password = share.getString("passWord", "");
		customerOpenid = share.getString("customerOpenid", "");
		loginType = share.getString("loginType", "1");
		userImage = share.getString("userImage", "");
		nickName = share.getString("loginUseranme", "");
	}
	
	/**
	 * 获取天气
	 */
	private void getWeatherInfo() {

		new Thread() {

			public void run() {
				super.run();
				// 连接网络方法
				String methodName = "getWeather";
				// 传参属性名列表
				String[] propertyname = { "arg0" };
				// 设置传参的json数据obj
				JSONObject obj = new JSONObject();
				try {
					obj.put("city", cityName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<Object> propertyList = new ArrayList<Object>();
				// The service takes a single argument "arg0" whose value is the JSON text, e.g.
				// {"city":"青岛市"}.
				String param = obj.toString();
				propertyList.add(param);
				SoapObject detail = Common.connect(Common.URL4, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						Welcome.this);
				// A null reply is treated as a network failure and reported as -1; a reply that
				// fails JSON parsing is only logged and sends no message.
				if (detail != null) {
					String result = detail.getProperty(0).toString();

					try {
						JSONObject jsonObject = new JSONObject(result);
						// 当天天气
						SharedPreferences.Editor edit = share.edit();
						edit.putString("weather", jsonObject.getString("weather"));
						// 当天气温
						edit.putString("tempature", jsonObject.getString("temperature"));
						edit.commit();
						Message msg = handler.obtainMessage(100);
						handler.sendMessage(msg);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Message msg = handler.obtainMessage(-1);
					handler.sendMessage(msg);

				}
			};
		}.start();
	}

	/**
	 * 自动登录或进入主页面
	 */
	private void redirectTo() {

		Intent intent = new Intent();
			// The local variable declared next shadows this field, so getUserInfo and the clearing
			// below act on "userinfo", not on the weather preferences.
			share = getSharedPreferences("weatherinfo", MODE_PRIVATE);
			SharedPreferences share = getSharedPreferences("userinfo", MODE_PRIVATE);
			String userId = share.getString("rowId", "");
			boolean isAutoLogin = share.getBoolean("isAuto", false);
			// Auto-login needs both the "isAuto" flag and a non-empty rowId; otherwise the user
			// enters as a guest.
			if (isAutoLogin && !userId.equals("")) {
				getUserInfo(share);
				 loginNet();
			} else {
				intent.setClass(this, RootActivity.class);
				  SharedPreferences.Editor edit = share.edit();
				  String channelString =share.getString("dateChanelName", "");
		            // Clearing drops the stored login data; the channel choice is read first and
		            // written back, so it is the only "userinfo" value kept.
		            edit.clear();
		          
		            edit.putString("dateChanelName", channelString);
		            edit.commit();

				startActivity(intent);
				finish();
			}

	}

	/**
	 * 登录方法
	 */
	private void loginNet() {

		new Thread() {
			public void run() {
				super.run();
				// 连接网络方法
				String methodName = "login";
				// 传参属性名列表
				String[] propertyname = { "arg0" };

				// Coordinates are read when the thread runs; they are empty strings if no location
				// fix has been stored yet.
				String xPlace = getSharedPreferences("weatherinfo", MODE_PRIVATE).getString("xPlace", "");
				String yPlace = getSharedPreferences("weatherinfo", MODE_PRIVATE).getString("yPlace", "");

				JSONObject obj = new JSONObject();

				try {
					obj.put("userName", userName);
					obj.put("passWord", password);
					obj.put("loginType", loginType);
					obj.put("customerOpenid", customerOpenid);
					obj.put("nickName", nickName);
					obj.put("userImage", userImage);
					obj.put("xPlace", xPlace);
					obj.put("yPlace", yPlace);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				List<Object> propertyList = new ArrayList<Object>();
				String param = obj.toString();
				propertyList.add(param);
				SoapObject detail = Common.connect(Common.URL, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						Welcome.this);

				if (detail != null) {
					String result = detail.getProperty(0).toString();
					Message msg = handler.obtainMessage(1000);
					msg.obj = result;
					handler.sendMessage(msg);

				} else {
					// -2 has no case of its own in handler, so the default branch opens
					// RootActivity with a warning.
					Message msg = handler.obtainMessage(-2);
					handler.sendMessage(msg);

				}
			}
		}.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the shared location client when the splash leaves the screen, which also ends the
		// updates started in InitLocation.
		mLocationClient.stop();
	}

	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
