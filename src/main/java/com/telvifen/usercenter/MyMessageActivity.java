/*
 * Lists the signed-in user's private message conversations with pull-to-refresh and paged
 * load-more, opens a conversation's detail screen on tap, and starts a new message from the plus
 * button. getMessageList calls a SOAP service on a worker thread and posts the parsed rows to
 * handler_net. Each reply is tagged with a request number so that replies from an older request
 * are dropped. messageList backs the adapter, dataList holds the page just received, and PageIndex
 * advances in onLoad after each shown page. The list is reloaded from page 1 each time the screen
 * resumes.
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
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.LJListView;
import com.telvifen.qingdaopaper.view.OnLoadingView;
import com.telvifen.usercenter.adapter.MessageAdapter;
import com.telvifen.usercenter.util.DialogUtil;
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

public class MyMessageActivity extends BaseGestureActivity implements LJListView.IXListViewListener{

	private LJListView messageListView;
	private MessageAdapter messageAdapter;
	/**
	 * Page just received; filled by the handler and emptied by onLoad after its size is used in
	 * the hint.
	 */
	private List<Map<String,String>> dataList=new ArrayList<Map<String,String>>();
	/**
	 * Backing list of MessageAdapter, changed only on the main thread.
	 */
	private List<Map<String,String>> messageList = new ArrayList<Map<String,String>>();
	private int PageIndex=1;
	private String netType="normal";
	/**
	 * Incremented per request; every reply, errors included, carries it in arg1 and is dropped if
	 * it is stale.
	 */
	private int requestSeq=0;
	private static final String URL = "http://service.example/app/webservice/FeedBackWebService";
	private OnLoadingView onLoadingView;
	private ImageView noneImageView; //无内容
	private ImageButton btnBack;
	private ImageButton btnPlus;
	private TextView tvTitle;
	private RelativeLayout mmaRelativeLayout;
	private SkinUtil skinStyle;
	
	@SuppressLint("HandlerLeak")
	Handler handler_net=new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// A stale reply is dropped before it can touch dataList, so a slow older request
			// cannot overwrite newer rows.
			if(msg.arg1!=requestSeq){
				return;
			}
			// Error replies carry no list, so for them dataList keeps what it had.
			if(msg.obj!=null){
				dataList.clear();
				dataList.addAll((List<Map<String,String>>) msg.obj);
			}
			switch (msg.what) {
			case -1:
				messageListView.setPullLoadEnable(false, "");
				messageListView.stopRefresh();
				messageListView.stopLoadMore();
				if(netType.equals("loadMore")){
					DialogUtil.showToast(MyMessageActivity.this, "网络异常，请检查网络连接");
				}else {
					onLoadingView.showError();
					messageListView.setVisibility(View.GONE);
				}
				break;
			case 100:
				onLoadingView.hide();
				messageListView.setVisibility(View.VISIBLE);
				messageListView.stopRefresh();
				messageListView.stopLoadMore();
				// An empty first page empties the list and shows the no-content picture; after a
				// load-more the rows already shown are kept.
				if(dataList.size()==0){
					messageListView.setPullLoadEnable(false, "");
					if(!netType.equals("loadMore")){
						messageList.clear();
						messageAdapter.notifyDataSetChanged();
						noneImageView.setVisibility(View.VISIBLE);
					}
				}else {
					noneImageView.setVisibility(View.GONE);
					messageListView.setPullLoadEnable(true, "");
					messageList.clear();
					messageList.addAll(dataList);
					messageAdapter.notifyDataSetChanged();
					onLoad();
					// Fewer than 10 rows means there is no further page; for example 4 messages
					// disable load-more.
					if(messageList.size()<10){
						messageListView.setPullLoadEnable(false, "");
					}
				}
				break;
			case 101:
				messageList.addAll(dataList);
				messageAdapter.notifyDataSetChanged();
				// The size check comes before onLoad because onLoad clears dataList.
				if(dataList.size()<10){
					messageListView.setPullLoadEnable(false, "");
				}
				onLoad();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage);
		
		skinStyle = new SkinUtil(this);
		
		initView();
		messageAdapter=new MessageAdapter(messageList,this);
		messageListView.setAdapter(messageAdapter);

	}
	@Override
	protected void onResume() {
		super.onResume();
		
		skinStyle.setBackgroundColor(mmaRelativeLayout, skinStyle.getSkinStyle());	
		if(skinStyle.getSkinStyle() == 1){
			btnBack.setImageResource(R.drawable.left_arrow_white);
			tvTitle.setTextColor(Color.WHITE);
			btnPlus.setImageResource(R.drawable.personal_plus);
		}else if(skinStyle.getSkinStyle() == 0){
			btnBack.setImageResource(R.drawable.left_arrow);
			tvTitle.setTextColor(getResources().getColor(R.color.text_black));
			btnPlus.setImageResource(R.drawable.jiahao_huise);
		}

		// Reloads from page 1 on every resume, so returning from a conversation or a new message
		// shows current data; onCreate itself does not fetch.
		onLoadingView.showOnloading();
		onRefresh();
	}
	private void initView() {
		
		// 刷新失败请求重新刷新
		onLoadingView = (OnLoadingView) findViewById(R.id.onLoadingView);
		onLoadingView.setOnReloadClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PageIndex = 1;
				netType = "refresh";
				onLoadingView.showOnloading();
				getMessageList();
			}
		});

		btnPlus=(ImageButton) findViewById(R.id.mmPlus);
		btnBack=(ImageButton) findViewById(R.id.mmBack);
		tvTitle=(TextView) findViewById(R.id.mmTx);
		mmaRelativeLayout = (RelativeLayout) findViewById(R.id.mymessage_re);
		noneImageView=(ImageView) findViewById(R.id.mm_iv_none);
		
		//我的消息列表
		messageListView=(LJListView) findViewById(R.id.myMessageList);
		messageListView.setPullLoadEnable(true, "");
		messageListView.setPullRefreshEnable(true);
		messageListView.setIsAnimation(false);
		messageListView.setXListViewListener(this);
		messageListView.getListView().setSelector(getResources().getDrawable(android.R.color.transparent));
		messageListView.getListView().setFooterDividersEnabled(false); 
		
		//点击跳转到会话详情
		messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each parsed row holds all four keys read here, because rows missing rowId,
				// username or userImg are skipped and a missing sessionId fails the whole parse.
				HashMap<String,Object>map=(HashMap<String, Object>) parent.getItemAtPosition(position);
				String sessionId=map.get("sessionId").toString();
				String toUserId=map.get("rowId").toString();
				String toUserName=map.get("username").toString();
				String toUserImg=map.get("userImg").toString();
				Intent intent=new Intent(MyMessageActivity.this, MyMessageDetailActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("sessionId", sessionId);
				bundle.putString("toUserId", toUserId);
				bundle.putString("toUserName", toUserName);
				bundle.putString("toUserImg", toUserImg);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// Stays hidden until the first successful reply; the loading view shows in the meantime.
		messageListView.setVisibility(View.GONE);
	}

	//加载消息列表
	private void getMessageList(){
		final int seq=++requestSeq;
		final int page=PageIndex;
		final String type=netType;
		// A new list for each request, handed to the handler through msg.obj.
		final List<Map<String,String>> list=new ArrayList<Map<String,String>>();
		
		new Thread(){
			public void run() {
				String methodName="getLetterList";
				String[] propertyname={"arg0"};
				List<Object> propertyList=new ArrayList<Object>();
				JSONObject obj=new JSONObject();
				try {
					SharedPreferences share=getSharedPreferences("userinfo", Context.MODE_PRIVATE);
					String userId=share.getString("rowId", "");
					obj.put("userId", userId);
					// curPage is sent as a string here, for example "2".
					obj.put("curPage", page+"");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String param=obj.toString();
				propertyList.add(param);
				SoapObject detail =  Common.connect(URL, methodName, Common.NAMESPACE, propertyname, propertyList, MyMessageActivity.this);
				if (detail != null) {
					String result=detail.getProperty(0).toString();
					Log.e("我的私信", result);
				try {
					// The reply body must be a bare JSON array; anything else fails parsing and
					// posts -1 with this request's number.
					JSONArray jsonArray= new JSONArray(result);
					Log.d("messages", result);
					for(int i=0; i<jsonArray.length(); i++){
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						HashMap<String,String> map = new HashMap<String,String>();
						map.put("sendDate", jsonObject.getString("sendDate"));
						map.put("title", jsonObject.getString("title"));
						map.put("sessionId", jsonObject.getString("sessionId"));
						try {
							map.put("rowId", jsonObject.getString("rowId"));
							map.put("username", jsonObject.getString("username"));
							map.put("userImg", jsonObject.getString("userImg"));
						} catch (JSONException e) {
							e.printStackTrace();
							// Rows lacking sender fields are skipped rather than failing the whole
							// page, so a page can hold fewer rows than the server sent.
							continue;
						}
						map.put("content", jsonObject.getString("content"));
						list.add(map);
					}
					if(type.equals("loadMore")){
						handler_net.sendMessage(handler_net.obtainMessage(101, seq, 0, list));
					}else {
						handler_net.sendMessage(handler_net.obtainMessage(100, seq, 0, list));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					handler_net.sendMessage(handler_net.obtainMessage(-1, seq, 0));
				}
				} else {
					handler_net.sendMessage(handler_net.obtainMessage(-1, seq, 0));
				}
			};
		}.start();
	}

	private void onLoad() {
		PageIndex++;
		//设置标签
		messageListView.setHint("更新了"+dataList.size()+"条私信");
		messageListView.stopRefresh();
		messageListView.stopLoadMore();
		messageListView.setRefreshTime("刚刚");
		dataList.clear();
	}
	@Override
	public void onRefresh() {
		// Page 1 with "refresh" makes the reply replace the list.
		PageIndex = 1;
		netType="refresh";
		getMessageList();
	}

	@Override
	public void onLoadMore() {
		// Uses the PageIndex left by onLoad, so the request asks for the page after the last one
		// shown.
		netType="loadMore";
		getMessageList();
	}

	public void backAction(View v){
		finish();
		
	}

	/**
	 * Opens the compose screen; when the user comes back, onResume reloads the list.
	 */
	public void newMsgAction(View v){
		Intent intent = new Intent(this, NewMessageActivity.class);
		startActivity(intent);
	}
	
}
