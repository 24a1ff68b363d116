/*
 * Shows the message history of one private conversation as a paged, pull-to-refresh list. onResume
 * shows the loader and calls onRefresh, which resets to page 1 and starts getMessageDetail on a
 * worker thread. That thread sends a SOAP request, turns the JSON array it gets back into row maps
 * and posts the rows to handler_net, which fills the adapter's list on the UI thread. PageIndex
 * and netType are shared by both threads: the UI sets them before a request, and the worker reads
 * netType to decide between message 100 (replace the rows) and 101 (append them).
 */
package com.telvifen.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.LJListView;
import com.telvifen.qingdaopaper.view.OnLoadingView;
import com.telvifen.usercenter.adapter.MessageAdapter;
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

public class MyMessageDetailActivity extends BaseGestureActivity implements LJListView.IXListViewListener {

	private TextView tvTitle;
	private ImageButton btnBack, btnPlus;
	private RelativeLayout mmaRelativeLayout;
	private OnLoadingView onLoadingView;
	private ImageView noneImageView;
	
	private LJListView messageListView;
	private MessageAdapter messageAdapter;
	/**
	 * dataList holds only the page most recently received by handler_net; messageList is the list
	 * the adapter displays and grows as pages are appended.
	 */
	private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> messageList = new ArrayList<Map<String, String>>();
			
	private String myId, myName, myImg;
	
	private String sessionId, toUserId, toUserName, toUserImg;
	
	/**
	 * One-based page number sent as curPage; onRefresh resets it, and onLoad raises it after each
	 * page that is shown.
	 */
	private int PageIndex = 1;
	/**
	 * Either "normal", "refresh" or "loadMore"; only "loadMore" changes behaviour, selecting
	 * message 101 and a toast on failure instead of the error view.
	 */
	private String netType = "normal";
	private SkinUtil skinStyle;
	private static final String URL = "http://service.example/newsapp/webservice/FeedBackWebService";
	/**
	 * Runs on the UI thread; what is -1 for failure, 100 for a first page and 101 for a further
	 * page, with the parsed rows in obj (null for -1).
	 */
	@SuppressLint("HandlerLeak")
	Handler handler_net = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				dataList.clear();
				dataList.addAll((List<Map<String, String>>) msg.obj);
			}
			switch (msg.what) {
			case -1:
				messageListView.setPullLoadEnable(false, "");
				messageListView.stopRefresh();
				messageListView.stopLoadMore();
				if (netType.equals("loadMore")) {
					Toast.makeText(MyMessageDetailActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
				} else {
					onLoadingView.showError();
					messageListView.setVisibility(View.GONE);
				}
				break;
			case 100:
				onLoadingView.hide();
				messageListView.setVisibility(View.VISIBLE);
				messageListView.stopRefresh();
				messageListView.stopLoadMore();
				// An empty page disables load-more and skips onLoad, so PageIndex stays the same;
				// the list and empty image are reset only when the empty page was a refresh.
				if (dataList.size() == 0) {
					messageListView.setPullLoadEnable(false, "");
					if (!netType.equals("loadMore")) {
						messageList.clear();
						messageAdapter.notifyDataSetChanged();
						noneImageView.setVisibility(View.VISIBLE);
					}
					break;
				}
				messageListView.setPullLoadEnable(true, "");
				noneImageView.setVisibility(View.GONE);
				messageList.clear();
				// falls through to append the new page
			case 101:
				messageList.addAll(dataList);
				messageAdapter.notifyDataSetChanged();
				// Fewer than the requested 10 rows marks the last page, e.g. pages of 10 then 4
				// rows leave load-more off after the second.
				if (dataList.size() < 10) {
					messageListView.setPullLoadEnable(false, "");
				}
				onLoad();
				break;
			}
		}
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage);
		
		Intent intent = getIntent();
		// sessionId is sent as rowId in the request; toUserId decides which rows are shown with
		// the other party's name and image.
		sessionId = intent.getStringExtra("sessionId");
		toUserId = intent.getStringExtra("toUserId");
		toUserName = intent.getStringExtra("toUserName");
		toUserImg = intent.getStringExtra("toUserImg");
		
		SharedPreferences sp = getSharedPreferences("userinfo",
				MODE_PRIVATE);
		myId = sp.getString("rowId", "");
		myName = sp.getString("loginUseranme", "我"); // 获取不到用户名时默认设置为“我”
		myImg = sp.getString("userImage", "");
		
		skinStyle = new SkinUtil(this);
		
		initView();
		
		messageAdapter = new MessageAdapter(messageList, this);
		messageAdapter.setForDetail(false);
		messageListView.setAdapter(messageAdapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Style 1 selects white icons and text and style 0 dark ones; any other value leaves the
		// icons as they are.
		skinStyle.setBackgroundColor(mmaRelativeLayout, skinStyle.getSkinStyle());
		
		if(skinStyle.getSkinStyle() == 1){
			btnBack.setImageResource(R.drawable.left_arrow_white);
			tvTitle.setTextColor(Color.WHITE);
			btnPlus.setImageResource(R.drawable.message_white);
		}else if(skinStyle.getSkinStyle() == 0){
			btnBack.setImageResource(R.drawable.left_arrow);
			tvTitle.setTextColor(getResources().getColor(R.color.text_black));
			btnPlus.setImageResource(R.drawable.message_red);
		}
		
		// Because this runs on every resume, returning from NewMessageActivity reloads the
		// conversation from page 1.
		onLoadingView.showOnloading();
		onRefresh();
	}
	
	private void initView(){
		btnPlus = (ImageButton)findViewById(R.id.mmPlus);
		btnBack = (ImageButton)findViewById(R.id.mmBack);
		tvTitle = (TextView)findViewById(R.id.mmTx);
		tvTitle.setText("消息记录");
		mmaRelativeLayout = (RelativeLayout) findViewById(R.id.mymessage_re);
		noneImageView = (ImageView) findViewById(R.id.mm_iv_none);
		
		messageListView = (LJListView) findViewById(R.id.myMessageList);
		messageListView.setPullLoadEnable(true, "");
		messageListView.setPullRefreshEnable(true);
		messageListView.setIsAnimation(false);
		messageListView.setXListViewListener(this);
		messageListView.getListView().setSelector(getResources().getDrawable(android.R.color.transparent));
		// The list stays hidden behind onLoadingView until message 100 makes it visible.
		messageListView.setVisibility(View.GONE);
		//过滤掉Footer之间的分隔线
		messageListView.getListView().setFooterDividersEnabled(false);
		
		onLoadingView = (OnLoadingView) findViewById(R.id.onLoadingView);
		onLoadingView.setOnReloadClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoadingView.showOnloading();
				// Retries without resetting PageIndex or netType, so the same page is requested
				// again in the same mode.
				getMessageDetail();   //点击重新加载
			}
		});
	}
	
	private void getMessageDetail() {
		new Thread() {
			@Override
			public void run() {
				String methodName = "getLetterDetail";
				// 设置参数名
				String[] propertyname = new String[] { "arg0" };

				List<Object> propertyList = new ArrayList<Object>();
				String userId;
				// The request is one JSON string passed as arg0, e.g.
				// {"userId":…,"rowId":sessionId,"curPage":"2","pageSize":"10"} for the second
				// page.
				JSONObject obj = new JSONObject();

				try {
					SharedPreferences share = getSharedPreferences("userinfo",
							Context.MODE_PRIVATE);
					userId = share.getString("rowId", "");

					obj.put("userId", userId);
					obj.put("rowId", sessionId);
					obj.put("curPage", "" + PageIndex);
					obj.put("pageSize", "10");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// 添加参数，记住值要转化为字符串格式
				String param = obj.toString();
				propertyList.add(param);

				SoapObject detail = Common.connect(URL, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						MyMessageDetailActivity.this);
				// A null SoapObject from Common.connect is reported as a network failure (-1).
				if (detail != null) {
					String result = detail.getProperty(0).toString();
					JSONArray jsonArray;
					try {
						jsonArray = new JSONArray(result);
						
						Log.d("messages", result);
						List<Map<String, String>> pageList = new ArrayList<Map<String, String>>();
						for(int i = 0 ; i < jsonArray.length(); i++){
							// getString throws JSONException when a field is absent, so a single
							// incomplete entry fails the whole page as -1.
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("sendDate", jsonObject.getString("sendDate"));
							map.put("title", jsonObject.getString("title"));
							map.put("fromId", jsonObject.getString("fromId"));
							map.put("toId", jsonObject.getString("toId"));
							map.put("content", jsonObject.getString("content"));
							// Rows not sent by toUserId are labelled with this user's name and
							// image read from preferences in onCreate.
							if(map.get("fromId").toString().equals(toUserId)){   //如果消息是对方发送的，则设置对方姓名和头像
								map.put("username", toUserName);
								map.put("userImg", toUserImg);
							}else{
								map.put("username", myName);
								map.put("userImg", myImg);
							}
							Log.d("debug",  map.get("userImg").toString());
							pageList.add(map);
						}
						// netType is read when the response arrives, so a refresh or load-more
						// started meanwhile decides how this page is applied.
						if (netType.equals("loadMore")) {
							handler_net.sendMessage(handler_net.obtainMessage(101, pageList));
						}
						else{
							handler_net.sendMessage(handler_net.obtainMessage(100, pageList));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_net.sendEmptyMessage(-1);
					}
				} else {
					handler_net.sendEmptyMessage(-1);
				}
			};
		}.start();
	}
	

	/**
	 * Called only after rows were shown; the hint reads dataList's size before it is cleared, e.g.
	 * "更新了10条私信" for a full page, then the next request asks for PageIndex + 1.
	 */
	private void onLoad() {
		PageIndex += 1;
		messageListView.setHint("更新了" + dataList.size() + "条私信");
		messageListView.stopRefresh();
		messageListView.stopLoadMore();
		messageListView.setRefreshTime("刚刚");
		dataList.clear();
	}
	
	
	@Override
	public void onRefresh() {
		PageIndex = 1;
		netType = "refresh";
		getMessageDetail();
	}

	@Override
	public void onLoadMore() {
		netType = "loadMore";
		getMessageDetail();
	}
	
	public void backAction(View view){
		finish();
	}
	
	public void newMsgAction(View view){
		// Only toUserId and toUserName are passed on; the image and sessionId are not.
		Intent intent = new Intent(this, NewMessageActivity.class);
		
		Bundle bundle = new Bundle();
		bundle.putString("toUserId", toUserId);
		bundle.putString("toUserName", toUserName);
		
		intent.putExtras(bundle);
		startActivity(intent);
		
	}
}
