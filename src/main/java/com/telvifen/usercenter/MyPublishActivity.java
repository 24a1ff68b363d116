/*
 * Lists the current user's own posts in a paged, pull-to-refresh list. onCreate requests the first
 * page directly; later pages and refreshes come through PublishListViewListener, whose pageIndex
 * and netType hold the paging state. getPublishList calls the web service on a worker thread, maps
 * each JSON entry to a row and posts it to the handler, which replaces or appends rows in
 * publishList on the UI thread and then advances the page through onLoadPublish.
 */
package com.telvifen.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.LJListView;
import com.telvifen.usercenter.util.SkinUtil;
import com.calbebex.HZDailyqd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

public class MyPublishActivity extends BaseGestureActivity {

	private ImageButton btnBack;
	private TextView tvTitle;
	private RelativeLayout rePulish,reMP;
	private ImageView noneImageView;
	private ProgressBar progressBar;
	
	private LJListView listView;
	private SimpleAdapter adapter;
	private PublishListViewListener listener;
	
	/**
	 * dataList is the last page received; publishList backs the SimpleAdapter.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> publishList = new ArrayList<Map<String, Object>>();

	private SkinUtil skinStyle;
	private static final String URL = "http://service.example/newsapp/webservice/FeedBackWebService";
	
	/**
	 * Same protocol as the posts list messages: -1 failure, 100 first page, 101 further page, rows
	 * in obj.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				dataList.clear();
				dataList.addAll((List<Map<String, Object>>) msg.obj);
			}
			switch (msg.what) {
			// Failures always give a toast and hide the progress bar; the existing rows stay on
			// screen.
			case -1:
				listView.setPullLoadEnable(false, "");
				progressBar.setVisibility(View.GONE);
				Toast.makeText(MyPublishActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
				listView.stopRefresh();
				listView.stopLoadMore();
				break;
			case 100:
				progressBar.setVisibility(View.GONE);
				listView.stopLoadMore();
				listView.stopRefresh();
				// An empty page skips onLoadPublish, so pageIndex is not advanced; only a
				// non-load-more request clears the list and shows the empty image.
				if (dataList.size() == 0) {
					listView.setPullLoadEnable(false, "");
					if (!listener.netType.equals("loadMore")) {
						publishList.clear();
						adapter.notifyDataSetChanged();
						noneImageView.setVisibility(View.VISIBLE);
					}
					break;
				}
				listView.setPullLoadEnable(true, "");
				noneImageView.setVisibility(View.GONE);
				publishList.clear();
				// falls through to append the new page
			case 101:
				publishList.addAll(dataList);
				adapter.notifyDataSetChanged();
				// The request carries no page size, so the server's page size decides when fewer
				// than 10 rows ends loading.
				if (dataList.size() < 10) {
					listView.setPullLoadEnable(false, "");
				}
				onLoadPublish();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_publish_activity);
		skinStyle = new SkinUtil(this);
		
		initView();
		
		// Only content and createTime are bound to the two item TextViews; the other keys each row
		// holds are not displayed by this adapter.
		adapter = new SimpleAdapter(this, publishList, R.layout.my_publish_item, 
				new String[]{"content", "createTime"}, new int[]{R.id.mai_tv_title, R.id.mai_tv_time});
		listView.setAdapter(adapter);
		
		// Runs with netType still "normal", so the first response is handled as message 100.
		getPublishList();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		skinStyle.setBackgroundColor(reMP, skinStyle.getSkinStyle());
		
		// Skin style 1 uses a white arrow and title, style 0 dark ones; other values change
		// nothing.
		if (skinStyle.getSkinStyle() == 1) {
			btnBack.setImageResource(R.drawable.left_arrow_white);
			tvTitle.setTextColor(Color.WHITE);

		} else if (skinStyle.getSkinStyle() == 0) {
			btnBack.setImageResource(R.drawable.left_arrow);
			tvTitle.setTextColor(getResources().getColor(R.color.text_black));

		}
	}

	private void initView() {
		reMP = (RelativeLayout) findViewById(R.id.my_publish_top);
		tvTitle = (TextView) findViewById(R.id.tv_mp);
		btnBack = (ImageButton) findViewById(R.id.mp_back);
		noneImageView = (ImageView) findViewById(R.id.mp_iv_none);
		
		listView = (LJListView) findViewById(R.id.myPublishList);
		progressBar = (ProgressBar) findViewById(R.id.mp_pb);
		listView.setPullLoadEnable(true, "");
		listView.setPullRefreshEnable(true);
		listView.setIsAnimation(false);
		listener = new PublishListViewListener();
		listView.setXListViewListener(listener);
		// The list is visible from the start and progressBar covers the first load until the
		// handler hides it.
		listView.setVisibility(View.VISIBLE);
		//过滤掉Footer之间的分隔线
		listView.getListView().setFooterDividersEnabled(false);
	}
	
	private void getPublishList() {
		new Thread() {
			@Override
			public void run() {
				String methodName = "getMyMicroPasteList";
				// 设置参数名
				String[] propertyname = new String[] { "arg0" };

				List<Object> propertyList = new ArrayList<Object>();
				String userId;
				JSONObject obj = new JSONObject();

				try {
					SharedPreferences share = getSharedPreferences("userinfo",
							Context.MODE_PRIVATE);
					userId = share.getString("rowId", "");

					obj.put("userId", userId);
					// The JSON argument has only userId and curPage, taken from the listener's
					// current pageIndex.
					obj.put("curPage", "" + listener.pageIndex);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// 添加参数，记住值要转化为字符串格式
				String param = obj.toString();
				propertyList.add(param);

				SoapObject detail = Common.connect(URL, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						MyPublishActivity.this);
				// A null SoapObject is treated as a network failure.
				if (detail != null) {
					String result = detail.getProperty(0).toString();
					Log.d("DailyQD", detail.toString());
					JSONArray jsonArray;
					try {
						jsonArray = new JSONArray(result);
						List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
						
						for(int i = 0; i < jsonArray.length(); i++){
							JSONObject jsonO = jsonArray.getJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							// getString throws on a missing field, which turns the whole page into
							// a -1 failure.
							map.put("content", jsonO.getString("content"));
							map.put("placeX", jsonO.getString("placeX"));
							map.put("placeY", jsonO.getString("placeY"));
							map.put("createTime", jsonO.getString("createTime"));
							map.put("title", jsonO.getString("title"));
							map.put("rowId", jsonO.getString("rowId"));
							items.add(map);
						}
						// netType is read at response time, so it reflects the most recent
						// listener call.
						if (listener.netType.equals("loadMore")) {
							handler.obtainMessage(101, items).sendToTarget();
						}
						else{
							handler.obtainMessage(100, items).sendToTarget();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(-1);
					}
				} else {
					handler.sendEmptyMessage(-1);
				}
			};
		}.start();
	}
	
	/**
	 * Runs only after a non-empty page was applied, moving pageIndex to the page the next
	 * load-more will request.
	 */
	private void onLoadPublish() {
		listener.pageIndex += 1;
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
		dataList.clear();
	}
	
	public void backAction(View view){
		finish();
	}
	
	/**
	 * Keeps the paging state that both the UI thread and the worker thread in getPublishList read.
	 */
	class PublishListViewListener implements LJListView.IXListViewListener{
		
		public int pageIndex = 1;
		public String netType = "normal";
		
		@Override
		public void onRefresh() {
			// A refresh restarts at page 1; the handler then replaces publishList through message
			// 100.
			pageIndex = 1;
			netType = "refresh";
			getPublishList();
		}

		@Override
		public void onLoadMore() {
			// pageIndex is not changed here because onLoadPublish already advanced it after the
			// previous page.
			netType = "loadMore";
			getPublishList();
		}
		
	}
	
}
