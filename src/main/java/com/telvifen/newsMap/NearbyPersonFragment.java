/*
 * Shows a pageable list of users near a given point. The arguments supply the coordinates and an
 * address label. getMapList fetches one page from the getCloseUser SOAP method on a worker thread,
 * and the handler merges that page into the displayed list. Two lists are shared: nearbyPersonList
 * holds only the page just received and is emptied by onLoad, while nearbyAllPersonList backs the
 * adapter and gathers every page. NearbyListener keeps the paging state (pageIndex and loadType),
 * which both the request and the handler read; tapping a row opens PersonalInfoActivity for that
 * user's id.
 */
package com.telvifen.newsMap;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.telvifen.newsMap.util.PersonMapNearbyItem;
import com.telvifen.qingdaopaper.info.PersonalInfoActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.LJListView;
import com.telvifen.qingdaopaper.view.OnLoadingView;
import com.telvifen.usercenter.util.DialogUtil;
import com.calbebex.HZDailyqd.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

@SuppressLint("HandlerLeak")
public class NearbyPersonFragment extends Fragment {
	private View fragmentView;
	/**
	 * The latest instance; each call of getInstance makes a new one with that call's bundle.
	 */
	private static NearbyPersonFragment nearbyFragment;
	private String locationString;
	private LatLng myLocation;
	private TextView tvLocation;
	/**
	 * Holds only the page from the latest response; the handler fills it and onLoad empties it
	 * once the page has been merged.
	 */
	private List<PersonMapNearbyItem> nearbyPersonList=new ArrayList<PersonMapNearbyItem>();
	/**
	 * Every person shown so far; the adapter holds this same list, so changes reach the screen
	 * only after notifyDataSetChanged.
	 */
	private List<PersonMapNearbyItem> nearbyAllPersonList=new ArrayList<PersonMapNearbyItem>();
	private LJListView listView;
	private NearbyListener listener;
	private NearbyPersonAdapter adapter;
	private ProgressDialog mProgressDialog;
	
	private OnLoadingView loadingView;
	/**
	 * placeX is used as longitude and placeY as latitude, as the LatLng built in onCreateView
	 * shows.
	 */
	private double placeX,placeY;
	private String personNum;
	SharedPreferences share;
	
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			loadingView.hide();
			// Error messages carry no object, so only 1001 and 1002 add a page here.
			if (msg.obj != null) {
				nearbyPersonList.addAll((List<PersonMapNearbyItem>) msg.obj);
			}
			switch (msg.what) {
			// Sent when the request returns no SOAP result or it cannot be parsed; the error view offers a reload.
			case -1:
				listView.stopRefresh();
				listView.stopLoadMore();
				loadingView.showError();
				break;
			// First page of a normal load or a refresh. An empty page turns off pull-to-load and
			// breaks without calling onLoad, so pageIndex stays put. A non-empty page clears the
			// gathered list and, with no break, falls into 1002 to add itself.
			case 1001:
				listView.stopRefresh();
				listView.stopLoadMore();
				if(nearbyPersonList.size()==0){
					listView.setPullLoadEnable(false,"");
					if(!listener.loadType.equals("loadMore")){
						listView.setVisibility(View.VISIBLE);
						Toast.makeText(getActivity(), "没有附近的人",Toast.LENGTH_SHORT).show();
					}
					break;
				}else {
					nearbyAllPersonList.clear();
				}
				
				
			// Trace: page 1 brings 10 people, so the label reads the address followed by (10) and
			// onLoad makes pageIndex 2. A load-more page of 5 then gives (15) and pageIndex 3. An
			// empty load-more page only shows a toast, yet onLoad still advances pageIndex.
			case 1002:
				if (nearbyPersonList.size()!=0) {
					nearbyAllPersonList.addAll(nearbyPersonList);
				}else {
					DialogUtil.showToast(getActivity(), "没有更多了");
				}
				personNum=nearbyAllPersonList.size()+"";
				if (locationString!=null&&!locationString.equals("")) {
					tvLocation.setText(locationString+"("+personNum+")");
				}else {
					tvLocation.setText("暂无地址信息");
				}
				
				adapter.notifyDataSetChanged();
				onLoad();
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Stores the new fragment in the static field and hands it the bundle as arguments;
	 * onCreateView reads placeX, placeY and location from them.
	 */
	public static NearbyPersonFragment getInstance(Bundle bundle){
		nearbyFragment=new NearbyPersonFragment();
		nearbyFragment.setArguments(bundle);
		
		return nearbyFragment;
	}
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments must be set, as getInstance does; a missing coordinate key reads as 0.0.
		placeX=getArguments().getDouble("placeX");
		placeY=getArguments().getDouble("placeY");
		myLocation=new LatLng(placeY,placeX);
		locationString=getArguments().getString("location");
		fragmentView=inflater.inflate(R.layout.nearby_fragment, null);
		share = getActivity()
				.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		initView(fragmentView);
		// Must come after initView, because getMapList reads listener and loadingView, which
		// initView creates.
		getMapList(placeX, placeY);
		return fragmentView;
	}
	
	public void initView(View view){
		tvLocation=(TextView) view.findViewById(R.id.tvLocation);
		loadingView=(OnLoadingView) view.findViewById(R.id.loadingView);
		loadingView.setOnReloadClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				getMapList(placeX, placeY);
			}
		});
		
		listView = (LJListView) view.findViewById(R.id.nearby_person_list);
		listView.getListView().setSelector(R.color.transparent);
		adapter=new NearbyPersonAdapter(nearbyAllPersonList, getActivity(), myLocation);
		listener=new NearbyListener();
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true,"");
		listView.setIsAnimation(false);
		listView.setXListViewListener(listener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Log.e("position", position+"");
				Log.e("id", id+"");
				Intent it = new Intent(getActivity(), PersonalInfoActivity.class);
				Bundle bundle = new Bundle();
				// Indexes with position minus one, so list position 1 maps to the first person.
				bundle.putString("userId", nearbyAllPersonList.get(position-1).getUserId());
				it.putExtras(bundle);
				getActivity().startActivity(it);
				getActivity().overridePendingTransition(R.anim.activity_in,R.anim.activity_out);
			}
		});
	}
	/**
	 * Results are parsed off the main thread and put into nearbyPersonList only in the handler. The
	 * loading view shows only for a "normal" load.
	 */
	private void getMapList(double x,double y){
		if (listener.loadType.equals("normal")) {
			loadingView.showOnloading();
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				String methodName = "getCloseUser";
				String[] propertyname = { "arg0" };
				List<Object> propertyList = new ArrayList<Object>();
				JSONObject obj = new JSONObject(); // 解析参数实体

				try {
					// pageIndex is read on the worker thread when the request is built; onLoad
					// advances it after a non-empty first page or any load-more page.
					obj.put("curPage", listener.pageIndex+"");
					obj.put("placeX", x);
					obj.put("placeY", y);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String param = obj.toString();

				propertyList.add(param);

				SoapObject detail = Common.connect(Common.URL4, methodName,
						Common.NAMESPACE, propertyname, propertyList,getActivity());
				if (detail != null) {

					String result = detail.getProperty(0).toString();
					Log.e("result", result);

					JSONArray userArray=null;
					try {
						userArray = new JSONArray(result);
						List<PersonMapNearbyItem> batch = new ArrayList<PersonMapNearbyItem>();
						// A missing key throws and ends the loop; the catch reports an error.
						for (int i = 0; i < userArray.length(); i++) {
							JSONObject jsonUser=userArray.getJSONObject(i);
							PersonMapNearbyItem itemUser=new PersonMapNearbyItem();
							itemUser.imgUrl=jsonUser.getString("userImg");
							itemUser.userName=jsonUser.getString("username");
							itemUser.signature=jsonUser.getString("signature");
							itemUser.userId=jsonUser.getString("rowId");
							itemUser.setxPlace(jsonUser.getString("placeX"));
							itemUser.setyPlace(jsonUser.getString("placeY"));
							batch.add(itemUser);
						}
						// The code is chosen from loadType as it stands when the response is
						// parsed: loadMore gives 1002 (append), anything else gives 1001
						// (replace).
						if (listener.loadType.equals("loadMore")) {
							handler.obtainMessage(1002, batch).sendToTarget();
						}else {
							handler.obtainMessage(1001, batch).sendToTarget();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(-1);
					}
					
					
				} else {
					handler.sendEmptyMessage(-1);
				}
			}
		}).start();
	}
	private void onLoad() {
		// Advancing the page here makes the next load-more ask for the following page; clearing
		// nearbyPersonList keeps the same page from being merged twice.
		listener.pageIndex++;
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
		nearbyPersonList.clear();

	}
	
	
	/**
	 * Paging state shared by getMapList and the handler; loadType starts as normal, the only value
	 * that shows the loading view.
	 */
	public class NearbyListener implements LJListView.IXListViewListener{
		public String loadType = "normal";// normal,refresh,loadMore
		public int pageIndex=1;

		@Override
		public void onRefresh() {
			// Resetting the page, the list and the adapter first makes the response land as a
			// fresh first page; pull-to-load is turned back on because an empty first page turns
			// it off.
			pageIndex=1;
	        loadType="refresh";
	        nearbyAllPersonList.clear();
	        adapter.notifyDataSetChanged();
	        getMapList(placeX, placeY);
	        listView.setPullLoadEnable(true,"");
	        
		}

		@Override
		public void onLoadMore() {
			 // pageIndex is left as onLoad set it, so this asks for the next unseen page.
			 loadType="loadMore";
			 getMapList(placeX, placeY);
		}
		
	}

}
