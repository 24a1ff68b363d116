/*
 * Shows a map fragment that centres on the device's location and draws clustered news markers plus
 * markers for nearby users. The first location fix triggers a background fetch that fills
 * postList, sceneryList and nearbyList. The fetch reports back through handler, which copies the
 * data into the working lists and runs the zoom listener once. On each finished zoom change,
 * MyOnMapStatusChangeListener re-merges markers closer than a per-zoom distance and redraws every
 * overlay. Tapping a marker opens a follow/message popup for a nearby user, or the bottom detail
 * panel for a news cluster.
 */
package com.telvifen.newsMap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.telvifen.newsMap.util.NewsMapItem;
import com.telvifen.newsMap.util.NewsMapMeItem;
import com.telvifen.newsMap.util.NewsMapNearbyItem;
import com.telvifen.newsMap.util.NewsMapUtil;
import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.ConcernUtil;
import com.telvifen.qingdaopaper.view.OnLoadingView;
import com.telvifen.usercenter.NewMessageActivity;
import com.calbebex.HZDailyqd.R;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NewsMapFragment extends Fragment {

	private View mFragmentView;

	private LinearLayout bottomLayout;
	private AsyncCircleImageVIew userIconView;// 头像
	private TextView tvLocation;// 定位位置对应的名称
	private FragmentManager fragmentManager;
	private OnLoadingView onLoadingView;

	/**
	 * Registered in initLocation and unregistered in onDestroy; its first fix starts the data
	 * fetch.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Shared by the map (set in initView) and by handler, which calls it directly once data
	 * arrives.
	 */
	MyOnMapStatusChangeListener statusListener = new MyOnMapStatusChangeListener();
	private MapView mMapView;
	private String userId;
	private BaiduMap mBaiduMap;
	private InfoWindow mInfoWindow;
	/**
	 * Reset to true in every onResume, so the next fix after a resume re-centres the map on the
	 * user.
	 */
	boolean isFirstLoc = true;
	/**
	 * Filled by NewsMapUtil.getNewsMapItems on a worker thread and never merged; zooming in
	 * rebuilds the working list from it.
	 */
	List<NewsMapItem> postList = new ArrayList<NewsMapItem>();// 原始数据双张
	/**
	 * Working copy that mergeOverlay shrinks in place by replacing close pairs with one merged
	 * item.
	 */
	List<NewsMapItem> mergePostList = new ArrayList<NewsMapItem>();// 可以改变的双张
	List<NewsMapItem> sceneryList = new ArrayList<NewsMapItem>();// 原始数据双张
	List<NewsMapItem> mergeSceneryList = new ArrayList<NewsMapItem>();// 可以改变的数据双张
	/**
	 * Exactly the news items currently drawn: both merged lists, sorted by the comparator. Marker
	 * clicks are resolved against this list.
	 */
	List<NewsMapItem> mapItemCollectionList = new ArrayList<NewsMapItem>();
	List<NewsMapNearbyItem> nearbyList = new ArrayList<NewsMapNearbyItem>();
	/**
	 * The two flags together stop a new fetch on every fix: isLoading is set before the request
	 * and cleared only on failure, and isLoaded is set on success.
	 */
	boolean isLoaded = false;// 数据是否已加载完成
	boolean isLoading = false;// 首次数据请求是否已发出
	/**
	 * Remembers which nearby user the follow button acted on, so handler_concern can flip that
	 * item's isFocus when the reply arrives.
	 */
	NewsMapNearbyItem nearbyOnShow;
	NewsMapExpandFragment newsMapExpandFragment;// 可扩展布局
	NewsMapMeItem meItem = new NewsMapMeItem();

	BitmapDescriptor mCurrentMarker;

	/**
	 * Gets the result of initData. Code 1001 means the three lists are filled; -1 means the
	 * request failed and the reload button should be shown.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				onLoadingView.hide();
				isLoaded = true;
				mergePostList.addAll(postList);
				mergeSceneryList.addAll(sceneryList);
				// The first fix's status change ended before the data came: merge and draw at the current zoom.
				statusListener.firstLoad = true;
				statusListener.onMapStatusChangeFinish(mBaiduMap.getMapStatus());
				// Loads images off the main thread. Each finished image is posted to
				// loadImageHandler, which applies it on the main thread.
				new Thread() {
					@Override
					public void run() {
						try {
							meItem.bm = BitmapFactory
									.decodeFile(meItem.local);
							// The cached avatar file is tried first; the url is used only when
							// decoding gives no bitmap and the url is not empty.
							if (meItem.bm == null && !meItem.url.equals(""))
								meItem.bm = NewsMapUtil.getBitmap(meItem.url);
							if (meItem.bm != null)
								loadImageHandler.sendEmptyMessage(1002);

							// One message per nearby user, so overlays are redrawn as each avatar
							// arrives rather than once at the end.
							for (NewsMapNearbyItem item : nearbyList) {
								item.bm = NewsMapUtil.getBitmap(item.url);
								loadImageHandler.sendEmptyMessage(1001);
							}
						} catch (IOException e) {
							e.printStackTrace();
							loadImageHandler.sendEmptyMessage(-1);
						}
					};
				}.start();
				break;
			case -1:
				isLoading = false;
				onLoadingView.showError();
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler loadImageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				// Redraws all overlays so the nearby marker whose bitmap just arrived picks up its
				// new icon.
				resetOverlay(null);
				break;
			// Rebuilds the my-location icon from the avatar bitmap loaded above, replacing the
			// configuration set in initUserIcon.
			case 1002:
				meItem.loadBitmapDescriptor(getActivity());
				mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
						MyLocationConfiguration.LocationMode.NORMAL, false, meItem.bd));
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and wired only once; later calls return the same view with its map
		// and listeners kept.
		if (mFragmentView == null) {
			mFragmentView = LayoutInflater.from(getActivity()).inflate(
					R.layout.newmap_fragment, null);
			initView(mFragmentView);
			initListener();
			initUserIcon();
		}
		return mFragmentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences share = getActivity().getSharedPreferences(
				"userinfo", Activity.MODE_PRIVATE);
		userId = share.getString("rowId", "");
		initLocation();// 初次定位初始化
	}

	@Override
	public void onResume() {
		// mapView 生命周期与Activity同步，当activity挂起时需调用MapView.onResume()
		if (mMapView != null)
			mMapView.onResume();
		isFirstLoc = true;
		super.onResume();
	}

	@Override
	public void onPause() {
		if (mMapView != null)
			mMapView.onPause();// MapView的生命周期与Activity同步。当activity挂起时需调用MapView.onPause()
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (mMapView != null)
			mMapView.onDestroy();// 当activity摧毁时需调用MapView.onDestroy()
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		// Clears the support Fragment's private childFragmentManager field before detaching. If
		// the field does not exist, the exception is only printed and detaching continues.
		try {
			Field cfm = Fragment.class
					.getDeclaredField("childFragmentManager");
			cfm.setAccessible(true);
			cfm.set(this, null);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		super.onDetach();
	}

	/**
	 * 初始化view布局
	 * 
	 * @param view
	 *            mFragmentView
	 */
	private void initView(View view) {
		fragmentManager = getActivity().getSupportFragmentManager();
		onLoadingView = (OnLoadingView) view.findViewById(R.id.onLoadingView);
		onLoadingView.showOnloading();
		onLoadingView.setOnReloadClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoadingView.showOnloading();
				initData();// 重新请求数据
			}
		});
		bottomLayout = (LinearLayout) view.findViewById(R.id.nmf_ll_bottom);
		userIconView = (AsyncCircleImageVIew) view
				.findViewById(R.id.nmf_aiv_userImage);
		// 下载头像，异步加载
		SharedPreferences share = getActivity().getSharedPreferences(
				"userinfo", Activity.MODE_PRIVATE);
		String muIconUrl = Common.getSDPath() + "/qingdaopaper/icon"
				+ share.getString("rowId", "") + ".png";
		userIconView.asyncLoadBitmapFromUrl(null, muIconUrl);

		tvLocation = (TextView) view.findViewById(R.id.nmf_tv_location);
		tvLocation.setText("正在定位...");
		mMapView = (MapView) mFragmentView.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// These limits match the 13 to 19 range checked in onMapStatusChangeFinish, which has a
		// merge distance for each of those levels.
		mBaiduMap.setMaxAndMinZoomLevel(19, 13);
		// 只能俯视不能倾斜
		mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
		mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
		// 定位到青岛
		LatLng center = new LatLng(36.068264, 120.328340);
		// The map starts at the closest zoom (19) on a fixed point until the first fix moves it to
		// the user.
		MapStatus status = new MapStatus.Builder().target(center).zoom(19f)
				.build();
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(status);
		mBaiduMap.setMapStatus(msu);
		// 地图缩放监听
		mBaiduMap.setOnMapStatusChangeListener(statusListener);
	}

	private void initLocation() {
		Log.d("debug", "定位初始化");
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A new fix is requested every 10000 ms. Each fix updates the location dot and the street
		// text, but only the first one after a resume moves the map.
		option.setScanSpan(10000);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	private void initUserIcon() {
		// 开启图层显示
		mBaiduMap.setMyLocationEnabled(true);
		SharedPreferences share = getActivity().getSharedPreferences(
				"userinfo", Activity.MODE_PRIVATE);
		meItem.url = share.getString("userImage", "");
		// Without a stored rowId there is no cached avatar path, so meItem can only use its url.
		if (!share.getString("rowId", "").equals("")) {
			meItem.local = Common.getSDPath() + "/qingdaopaper/icon"
					+ share.getString("rowId", "") + ".png";
		} else {
			meItem.local = "";
		}
		// Sets an initial my-location icon right away; handler later swaps in the downloaded
		// avatar.
		meItem.loadBitmapDescriptor(getActivity());
		MyLocationConfiguration configuration = new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, false, meItem.bd);
		mBaiduMap.setMyLocationConfigeration(configuration);
	}

	private void initListener() {
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Nearby users are checked before news items, so if a marker is in both lists the
				// user popup wins.
				for (int i = 0; i < nearbyList.size(); i++) {// 点中了附近人覆盖物
					final NewsMapNearbyItem item = nearbyList.get(i);
					if (marker == item.marker) {
						// 如果点的是附近人
						// 将气泡视图传入InfoWindow
						View popView = View.inflate(getActivity(),
								R.layout.news_map_nearby_item_pop, null);
						TextView tvName = (TextView) popView
								.findViewById(R.id.nmnip_tv_name);
						ImageButton ibtnMsg = (ImageButton) popView
								.findViewById(R.id.nmnip_ibtn_msg);
						ImageButton ibtnFocus = (ImageButton) popView
								.findViewById(R.id.nmnip_ibtn_focus);
						ibtnFocus
								.setImageResource(item.isFocus ? R.drawable.news_map_defocus
										: R.drawable.news_map_focus);// 设置“关注”符号
						ImageView emptyImageView = (ImageView) popView
								.findViewById(R.id.nmnip_iv);
						// A null user name is shown as a placeholder so the popup never shows
						// "null".
						tvName.setText(item.userName == null ? "无名"
								: item.userName);
						ibtnMsg.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mBaiduMap.hideInfoWindow();
								Intent intent = new Intent(getActivity(),
										NewMessageActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("toUserId", item.userId);
								bundle.putString("toUserName", item.userName);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
						ibtnFocus.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The dialog stays up until handler_concern gets the server reply
								// and dismisses it.
								mProgressDialog = ProgressDialog.show(
										getActivity(), "", "请稍等...");
								nearbyOnShow = item;
								if (item.isFocus) {
									new Thread() {
										public void run() {
											ConcernUtil.delConcern(
													getActivity(), userId,
													item.userId,
													handler_concern);
										};
									}.start();
								} else {
									new Thread() {
										public void run() {
											ConcernUtil.addConcern(
													getActivity(), userId,
													item.userId,
													handler_concern);
										};
									}.start();
								}
								mBaiduMap.hideInfoWindow();
							}
						});
						// 经纬度
						LatLng ll = marker.getPosition();
						/**
						 * 为了在marker上正中显示infoWindow，设置yOffset为图标高度的一半
						 */
						popView.measure(0, 0);
						// The popup was measured with unspecified size (0, 0), so this is the
						// image's natural height; half of it is used as the InfoWindow's y offset.
						int yOffset = emptyImageView.getMeasuredHeight();
						mInfoWindow = new InfoWindow(popView, ll, yOffset / 2);
						mBaiduMap.showInfoWindow(mInfoWindow);
						return true;
					}
				}
				// A news marker opens the detail panel for the area covered by its (possibly
				// merged) item instead of a popup.
				for (int i = 0; i < mapItemCollectionList.size(); i++) {// 点中了news动态覆盖物
					NewsMapItem item = mapItemCollectionList.get(i);
					if (marker == item.marker) {
						// 扩展底部布局
						Bundle bundle = new Bundle();
						bundle.putString("location", tvLocation.getText()
								.toString());
						// The panel gets 1 for items whose type is "post" and 5 for any other
						// type.
						if (item.type.equals("post")) {
							bundle.putInt("onshow", 1);
						} else {
							bundle.putInt("onshow", 5);
						}
						// 如果是面
						bundle.putBoolean("isArea", true);
						// placeX/placeX2 are longitudes and placeY/placeY2 are latitudes, giving
						// the south-west and north-east corners of the cluster's box.
						bundle.putDouble("placeX", item.llLeftBottom.longitude);
						bundle.putDouble("placeY", item.llLeftBottom.latitude);
						bundle.putDouble("placeX2", item.llRightTop.longitude);
						bundle.putDouble("placeY2", item.llRightTop.latitude);
						bundle.putInt("count", item.count);
						expandBottom(bundle);
						return true;
					}
				}
				Toast.makeText(getActivity(), "点击了一点", Toast.LENGTH_SHORT)
						.show();
				return true;
			}
		});
	}

	// 动态加载数据
	private void initData() {
		// Runs on a worker thread because the fetch blocks. It reads the location from the map,
		// which is set by the fix before this is called.
		new Thread() {
			public void run() {
				SharedPreferences share = getActivity().getSharedPreferences(
						"userinfo", Activity.MODE_PRIVATE);
				String userId = share.getString("rowId", "");
				NewsMapUtil.getNewsMapItems(
						getActivity(),
						userId,
						mBaiduMap.getLocationData().latitude,
						mBaiduMap.getLocationData().longitude,
						postList,
						sceneryList,
						nearbyList, handler);
			};
		}.start();
	}

	/*
	 * 初始化所有覆盖物
	 */
	public void initOverlay() {
		// Each item's zIndex is its position in the sorted list, so items further south, which
		// sort later, get larger zIndex values.
		for (int i = 0; i < mapItemCollectionList.size(); i++) {
			// 添加覆盖物
			if (mapItemCollectionList.get(i).bd == null) {
				mapItemCollectionList.get(i).loadBitmapDescriptor(getActivity());
			}
			OverlayOptions oo = new MarkerOptions()
					.position(mapItemCollectionList.get(i).ll)
					.icon(mapItemCollectionList.get(i).bd).zIndex(i);
			mapItemCollectionList.get(i).marker = (Marker) (mBaiduMap
					.addOverlay(oo));
		}
	}

	/*
	 * 初始化附近的圆点覆盖物
	 */
	public void initNearbyOverlay() {
		// 加载附近的人,缩放级别17及以上
		int zoom = (int) mBaiduMap.getMapStatus().zoom;
		// The zoom is truncated, so 16.9 counts as 16 and nearby users stay hidden until level 17.
		if (zoom >= 17) {
			for (int i = 0; i < nearbyList.size(); i++) {
				nearbyList.get(i).loadBitmapDescriptor(getActivity());
				// 添加覆盖物
				OverlayOptions oo = new MarkerOptions()
						.position(nearbyList.get(i).ll)
						.icon(nearbyList.get(i).bd)
						.zIndex(mapItemCollectionList.size() + i);
				// 完善记录信息
				nearbyList.get(i).marker = (Marker) (mBaiduMap.addOverlay(oo));
			}
		}
	}

	// 底部细节版块
	private void expandBottom(Bundle bundle) {
		// 打开可扩展布局
		newsMapExpandFragment = NewsMapExpandFragment.getInstance(bundle);
		// While the panel is open getInstance hands back that same panel; adding it again would throw.
		if (newsMapExpandFragment.isAdded())
			return;
		fragmentManager
				.beginTransaction()
				.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out)
				.add(R.id.root_map_container, newsMapExpandFragment).commit();
	}

	/*
	 * 删除所有覆盖物
	 */
	public void clearOverlay(View view) {
		mBaiduMap.clear();
	}

	/**
	 * 重新添加覆盖物
	 */
	public void resetOverlay(View view) {
		// Clears and redraws everything. Markers are never updated one by one, so every stored
		// marker reference is replaced here.
		clearOverlay(null);
		initOverlay();
		initNearbyOverlay();
	}

	/**
	 * Pairs closer than scale metres are replaced by one merged item at the end of the list, and
	 * the scan restarts from the front. Each merge removes one item, so the loop ends; an empty or
	 * single-item list is left unchanged.
	 */
	private void mergeOverlay(double scale, List<NewsMapItem> mergeList) {
		for (int i = 0; i < mergeList.size() - 1; i++) {
			for (int j = i + 1; j < mergeList.size(); j++) {
				NewsMapItem mapItem1 = mergeList.get(i);
				NewsMapItem mapItem2 = mergeList.get(j);
				double distance = DistanceUtil.getDistance(mapItem1.ll,
						mapItem2.ll);
				if (distance < scale) {
					// 系数是个魔数，需要根据每个地图缩放级别调整
					NewsMapItem mergeItem = mergeTwoPoint(mapItem1, mapItem2);
					mergeList.remove(mapItem1);
					mergeList.remove(mapItem2);
					mergeList.add(mergeItem);
					// Setting j to 0 means the loop's j++ resumes at pair (0, 1), so earlier pairs
					// are checked again against the new merged item.
					i = 0;
					j = i;
				}
			}
		}
	}

	// 合并两点
	private NewsMapItem mergeTwoPoint(NewsMapItem item1, NewsMapItem item2) {
		// The position is the plain midpoint, not weighted by count: (36.0, 120.0) and (36.2,
		// 120.4) give (36.1, 120.2).
		LatLng mergePoint = new LatLng((item1.ll.latitude + item2.ll.latitude)
				/ 2, (item1.ll.longitude + item2.ll.longitude) / 2);
		// The merged item keeps item1's type. This is only consistent because post and scenery
		// items are merged in separate lists.
		NewsMapItem mergeItem = new NewsMapItem(mergePoint, item1.type);
		mergeItem.count = item1.count + item2.count;
		mergeItem.loadBitmapDescriptor(getActivity());
		double llLeftBottomX, llLeftBottomY;
		// llLeftBottomX holds the smaller latitude and llLeftBottomY the smaller longitude, so the
		// merged box covers both source boxes.
		llLeftBottomX = item1.llLeftBottom.latitude < item2.llLeftBottom.latitude ? item1.llLeftBottom.latitude
				: item2.llLeftBottom.latitude;
		llLeftBottomY = item1.llLeftBottom.longitude < item2.llLeftBottom.longitude ? item1.llLeftBottom.longitude
				: item2.llLeftBottom.longitude;
		mergeItem.llLeftBottom = new LatLng(llLeftBottomX, llLeftBottomY);

		double llRightTopX, llRightTopY;
		// The top-right corner takes the larger latitude and longitude of the two boxes.
		llRightTopX = item1.llRightTop.latitude > item2.llRightTop.latitude ? item1.llRightTop.latitude
				: item2.llRightTop.latitude;
		llRightTopY = item1.llRightTop.longitude > item2.llRightTop.longitude ? item1.llRightTop.longitude
				: item2.llRightTop.longitude;
		mergeItem.llRightTop = new LatLng(llRightTopX, llRightTopY);
		return mergeItem;
	}

	// 关注或取消关注handler
	@SuppressLint("HandlerLeak")
	Handler handler_concern = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply dismisses the dialog first, whatever its code.
			mProgressDialog.dismiss();
			switch (msg.what) {
			case 1001:
				// 关注成功
				Toast.makeText(getActivity(), "关注成功", Toast.LENGTH_SHORT).show();
				// The new state changes the popup icon only the next time this user's marker is
				// tapped.
				nearbyOnShow.isFocus = true;
				break;
			case 2001:
				Toast.makeText(getActivity(), "取消关注成功", Toast.LENGTH_SHORT)
						.show();
				nearbyOnShow.isFocus = false;
				break;
			default:
				Toast.makeText(getActivity(), "网络异常，请检查网络连接",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	// 为了实现动态删减marker而定义的监听
	public class MyOnMapStatusChangeListener implements
			BaiduMap.OnMapStatusChangeListener {

		boolean firstLoad = true;
		int lastZoom;

		@Override
		public void onMapStatusChange(MapStatus arg0) {
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus mapStatus) {
			// 处理地图缩放事件，在此处目的是为了实现地图缩放过程中动态移除Overlay
			int currentZoom = (int) mapStatus.zoom;
			// The initial true value lets the first call always run. The range check skips zoom
			// levels outside 13 to 19, which have no merge distance.
			if (firstLoad
					|| (currentZoom != lastZoom && currentZoom >= 13 && currentZoom <= 19)) {
				firstLoad = false;
				// Zooming in must split clusters, so the working lists go back to the raw data.
				// Zooming out keeps existing clusters and merges them further at the larger
				// distance.
				if (currentZoom > lastZoom) {// 放大地图需要加载初始化的数据
					mergePostList.clear();
					mergePostList.addAll(postList);
					mergeSceneryList.clear();
					mergeSceneryList.addAll(sceneryList);
				}
				// The merge distance roughly halves with each zoom level, from 2000 m at 13 down
				// to 20 m at 19.
				switch (currentZoom) {
				case 13:
					mergeOverlay(2000, mergePostList);
					mergeOverlay(2000, mergeSceneryList);
					break;
				case 14:
					mergeOverlay(1000, mergePostList);
					mergeOverlay(1000, mergeSceneryList);
					break;
				case 15:
					mergeOverlay(500, mergePostList);
					mergeOverlay(500, mergeSceneryList);
					break;
				case 16:
					mergeOverlay(200, mergePostList);
					mergeOverlay(200, mergeSceneryList);
					break;
				case 17:
					mergeOverlay(100, mergePostList);
					mergeOverlay(100, mergeSceneryList);
					break;
				case 18:
					mergeOverlay(50, mergePostList);
					mergeOverlay(50, mergeSceneryList);
					break;
				case 19:
					mergeOverlay(20, mergePostList);
					mergeOverlay(20, mergeSceneryList);
					break;
				}
				// The combined list is rebuilt after merging so marker clicks and zIndex order
				// match what is drawn.
				mapItemCollectionList.clear();
				mapItemCollectionList.addAll(mergePostList);
				mapItemCollectionList.addAll(mergeSceneryList);
				Collections.sort(mapItemCollectionList, mComparator);
				resetOverlay(null);
			}
		}

		@Override
		public void onMapStatusChangeStart(MapStatus status) {
			// Saves the zoom before the gesture so onMapStatusChangeFinish can tell zoom-in from
			// zoom-out.
			lastZoom = (int) status.zoom;
		}

	}

	Comparator<NewsMapItem> mComparator = new Comparator<NewsMapItem>() {
		@Override
		public int compare(NewsMapItem lhs, NewsMapItem rhs) {
			// The arguments are swapped, so the order is descending latitude: the northernmost
			// item comes first.
			return Double.compare(rhs.ll.latitude, lhs.ll.latitude);
		}
	};

	private ProgressDialog mProgressDialog;

	LocationClient mLocClient;

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// 更新我的位置数据
			MyLocationData locData = new MyLocationData.Builder()
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// This location data is what initData and the bottom panel read back through
			// getLocationData.
			mBaiduMap.setMyLocationData(locData);

			// The fix's street and street number are joined with no separator.
			tvLocation.setText(location.getStreet()
					+ location.getStreetNumber());

			// Only the first fix after creation or resume moves the camera; later fixes update the
			// dot and the text only.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				// The fetch starts only after a location exists, and at most once unless it fails.
				if (!isLoaded && !isLoading) {
					isLoading = true;
					initData();
				}
				// 底部监听事件
				bottomLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The panel is opened for the user's current fix: placeX is its longitude
						// and placeY its latitude, with no second corner.
						Bundle locationBundle = new Bundle();
						locationBundle.putString("location", tvLocation
								.getText().toString());
						locationBundle.putDouble("placeX",
								mBaiduMap.getLocationData().longitude);
						locationBundle.putDouble("placeY",
								mBaiduMap.getLocationData().latitude);
						expandBottom(locationBundle);
					}
				});
			}
		}

		/**
		 * Left empty; only onReceiveLocation does any work.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
