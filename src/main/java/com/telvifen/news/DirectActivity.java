/*
 * Shows a live-broadcast article with two tabs, the broadcast entries (type "1") and readers'
 * comments (type "0"), loaded page by page from a SOAP service, plus actions to like, comment,
 * report, collect and copy rows. Each network action starts its own worker thread, which builds a
 * JSON argument, calls Common.connect and posts a numbered message to handler_net, where lists and
 * views are changed on the UI thread. Parsed rows collect in dataList, are appended to directList
 * or allTalkList for the current tab, and are copied into listData, which the adapter shows;
 * onLoad then empties dataList. PageIndex holds the current tab's next page and otherPageIndex the
 * other tab's, exchanged whenever the tab changes. A location client started in onCreate supplies
 * the coordinates sent with a comment.
 */
package com.telvifen.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.telvifen.helpcenter.LoginDialog;
import com.telvifen.news.adapter.DirectAdapter;
import com.telvifen.qingdaopaper.HZ_DailyqdApplication;
import com.telvifen.qingdaopaper.HZ_DailyqdApplication.LocationFinishLitener;
import com.telvifen.qingdaopaper.util.AsyncImageView;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.CommentDialog;
import com.telvifen.qingdaopaper.util.CommentDialog.CommentClickListener;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.LJListView;
import com.telvifen.qingdaopaper.util.LJListView.IXListViewListener;
import com.telvifen.usercenter.util.DialogUtil;
import com.calbebex.HZDailyqd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

/**
 * Implements IXListViewListener so that the list's pull-down and pull-up gestures call onRefresh
 * and onLoadMore.
 */
public class DirectActivity extends BaseGestureActivity implements IXListViewListener{
	
	private LJListView directListView;
	private AsyncImageView contentImage;
	private TextView title;
	private TextView digest;
	private View bgView;
	
	private View headView;//顶部视图
	private View popupView = null;
	private Button direct;//导播
	private Button says;//大家说
	
	/**
	 * Created on the first row tap in actionPoShow and reused for every later tap.
	 */
	private PopupWindow actionPo;
	
	private String newsId;
	
	private ProgressDialog mProgress;
	
	/**
	 * Filled on the UI thread by handler_net from the reply the request's message carries;
	 * cleared again in onLoad.
	 */
	private List<Map<String,String>> dataList = new ArrayList<Map<String,String>>();
	/**
	 * All broadcast rows loaded so far, across pages; rebuilt into listData when this tab is
	 * shown.
	 */
	private List<Map<String,String>> directList = new ArrayList<Map<String,String>>();
	/**
	 * All comment rows loaded so far for the 大家说 tab.
	 */
	private List<Map<String,String>> allTalkList = new ArrayList<Map<String,String>>();
	/**
	 * The list the adapter holds; it is cleared and refilled from directList or allTalkList and
	 * then notifyDataSetChanged is called.
	 */
	private List<Map<String,String>> listData = new ArrayList<Map<String,String>>();
	private SharedPreferences share;
	
	/**
	 * Read by the worker thread when the request runs, so it selects the request's type, and by
	 * handler_net, where it selects the parser used.
	 */
	private String type="1";//1 是导播 0是大家说

	/**
	 * Next page to request for the tab now shown; it goes out as curPage and is raised by onLoad
	 * after every reply.
	 */
	private int PageIndex = 1;
	/**
	 * Saved next page of the tab not shown; swapPageIndex exchanges it with PageIndex on a tab
	 * change.
	 */
	private int otherPageIndex = 1;
	
	/**
	 * Filled with picLinks, subTitle and briefAbstract by the worker thread of getDirectList; read
	 * by updateView and collectAction.
	 */
	private Map<String,String> dataMap  = new HashMap<String, String>();//存放请求回的信息
	
	/**
	 * The like button clicked last, stored by OnClickImpl and disabled after a broadcast like
	 * succeeds.
	 */
	private Button zanBtn;//点赞按钮
	private ImageButton commentBtn;
	
	String isPraise;
	
	/**
	 * "normal" for the first load, "refresh" after pull-down, "more" after pull-up; it decides
	 * whether a progress dialog is shown and whether the reply is message 100 or 101.
	 */
	private String netType = "normal";
	
	private DirectAdapter adapter;
	//定位
	private LocationClient mLocationClient;
	// 定位坐标经纬度
	private String yPlace = "";
	private String xPlace = "";
	private String place = "";
	
	/**
	 * Row chosen by the last list tap; report, collect and copy read the row at this position.
	 */
	private int selectedIndex = 0;
	private CommentDialog cDialog;
	
	/**
	 * Set from the reply's isCollected and set true again by a successful message 102; while true,
	 * collectComment does nothing.
	 */
	private boolean isCollect = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dirctactivity);
		share = this.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		// The article id from the intent; it is sent as articleId, objId and newsId by the
		// requests below.
		newsId = this.getIntent().getStringExtra("articleid");
		// The client belongs to the application, so onDestroy stops it and clears the listener set
		// in InitLocation.
		mLocationClient = ((HZ_DailyqdApplication) getApplication()).mLocationClient;
		// Empty when no user is stored; read once, so getDirectList and collectAction send the id
		// known when the screen opened.
		userId = share.getString("rowId", "");
		InitLocation();
		initView();
		// The first load runs with netType "normal", so it shows the progress dialog and its reply
		// arrives as message 100.
		getDirectList();
	}

	@Override
	protected void onDestroy() {
		// Stops updates and removes the listener so the shared client no longer writes into this
		// finished screen.
		mLocationClient.stop();
		((HZ_DailyqdApplication) getApplication()).setLocationFinishLitener(null);
		super.onDestroy();
	}

	private String userId;//用户id
	
	private void InitLocation() {
		((HZ_DailyqdApplication) getApplication())
				.setLocationFinishLitener(listener);

		// High-accuracy mode with GPS, gcj02 coordinates and a full address, so each fix carries
		// the address string that comments send as place.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("gcj02"); // 坐标类型 gcj02
		option.setScanSpan(100);
		option.setIsNeedAddress(true);
		option.setOpenGps(true); // 打开gps
		option.setAddrType("all");
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	//定位完成监听
	private LocationFinishLitener listener = new LocationFinishLitener() {
		@Override
		public void locationFinish(BDLocation location) {
			// Runs on every fix and overwrites the previous one; until the first fix arrives the
			// three fields stay as empty strings.
			yPlace = String.valueOf(location.getLatitude());
			xPlace = String.valueOf(location.getLongitude());
			place = location.getAddrStr();
		}
	};
	
	/**
	 * 界面初始化
	 */
	private void initView() {
		bgView = super.findViewById(R.id.direct_bgview);
		initHeadView();
		initListView();
	}
	
	
	
	/**
	 * 顶部
	 */
	private void initHeadView(){
		// Inflated without a parent and added later as the list header, so it scrolls with the
		// rows; it must exist before initListView runs.
		headView = LayoutInflater.from(this).inflate(R.layout.direct_headview, null);
		contentImage = (AsyncImageView) headView.findViewById(R.id.direct_contentImage);
		//高度设为屏幕宽度的三分之一
		LinearLayout.LayoutParams params = (LayoutParams) contentImage.getLayoutParams();
		int width = Common.getScreenSize(this)[0];
		// The image is one third of the screen width high, for example 1080 px wide gives 360 px,
		// and FIT_XY stretches the picture to fill it.
		params.height = width/3;
		contentImage.setLayoutParams(params);
		contentImage.setScaleType(ScaleType.FIT_XY);
		
		title = (TextView) headView.findViewById(R.id.direct_title);
		digest = (TextView) headView.findViewById(R.id.direct_digest);
		direct= (Button) headView.findViewById(R.id.direct_zhibo);
		says= (Button) headView.findViewById(R.id.direct_alltalk);
		// Looked up in the activity layout, not the head view; clickAction shows it only on the
		// 大家说 tab.
		commentBtn = (ImageButton) super.findViewById(R.id.direct_comment);
		
		// The screen starts on the broadcast tab, matching type "1".
		direct.setSelected(true);
	}
	
	/*
	 * 列表界面
	 */
	private void initListView() {
		directListView = (LJListView) super.findViewById(R.id.direct_list);
		directListView.setPullLoadEnable(true,"");
		directListView.setPullRefreshEnable(true);
		directListView.setIsAnimation(false);
		directListView.setXListViewListener(this);
		// The header takes list position 0, so an item's index counts the header while the data
		// lists do not.
		directListView.getListView().addHeaderView(headView);
		directListView.getListView().setDividerHeight(0);
		directListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int index, long id) {
				// The id, not the index, is stored, because selectedIndex is later used as a
				// position in listData, directList and allTalkList.
				selectedIndex = (int) id;
				actionPoShow(v);
			}
		});
		
		// The adapter keeps this listData reference, so the later clear and addAll calls plus
		// notifyDataSetChanged are how rows change on screen.
		adapter = new DirectAdapter(listData, this,type,new OnClickImpl());
		directListView.setAdapter(adapter);
	}
	
	//直播点赞
	private void zanAction(final int positon){
		
		new Thread(){
			public void run() {
				super.run();
				String methodName = "addPraise";
				String[] propertyname = { "arg0" };
				JSONObject obj = new JSONObject();
				try {
					// The row is read on the worker thread by the position taken from the button's
					// tag.
					String mediaId = listData.get(positon).get("articleid");
					String typeString = listData.get(positon).get("attr");
					obj.put("mediaId", mediaId);
					obj.put("type", typeString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				List<Object> propertyList = new ArrayList<Object>();
				propertyList.add(obj.toString());
				// A null reply means the call failed; message -1 then shows the network error
				// toast.
				SoapObject detail = Common.connect(Common.URL, methodName, Common.NAMESPACE, propertyname, propertyList, DirectActivity.this);
				if (detail != null) {
					String result = detail.getProperty(0).toString();
					try {
						String state = new JSONObject(result).getString("result");
						Log.e("zan", state);
						// Message 106 carries the server's result in arg1, where 0 means success,
						// and the row position in arg2.
						Message msg = handler_net.obtainMessage(106);
						msg.arg1 = Integer.parseInt(state);
						msg.arg2 = positon;
						msg.sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Message msg = handler_net.obtainMessage(-1);
					msg.sendToTarget();
				}
			}
			
		}.start();
	}
	
	//关于大家说的点赞
	private void talkZanAction(final int position){
		new Thread(){
			public void run() {
				super.run();
				String methodName = "addAgree";
				String[] propertyname = { "arg0" };
				JSONObject obj = new JSONObject();
				String agree = "0";
				try {
					String commentId = allTalkList.get(position).get("cid");
					// The row's isPraise is flipped and sent with message 107 so that it knows
					// whether to add or remove one. Every row starts at "0" in analysisTalk.
					agree = allTalkList.get(position).get("isPraise");
					if("0".equals(agree)){
						agree = "1";
					}else{
						agree = "0";
					}
					obj.put("objId",commentId );
					// isComment "1" marks objId as a comment id.
					obj.put("isComment","1" );
					obj.put("isAgree",agree );
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				List<Object> propertyList = new ArrayList<Object>();
				propertyList.add(obj.toString());
				SoapObject detail = Common.connect(Common.URL, methodName, Common.NAMESPACE, propertyname, propertyList, DirectActivity.this);
				if (detail != null) {
					String result = detail.getProperty(0).toString();
					try {	
						String state = new JSONObject(result).getString("result");
						Log.e("zan", state);
						// The sent state goes in obj so that message 107 can tell an added like
						// from a removed one.
						Message msg = handler_net.obtainMessage(107, agree);
						msg.arg1 = Integer.parseInt(state);
						msg.arg2 = position;
						msg.sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Message msg = handler_net.obtainMessage(-1);
					msg.sendToTarget();
				}
			}
			
		}.start();
	}
	
	
	//列表项弹出操作窗口
	private void actionPoShow(View v) {
		// Later taps reuse the same popup and only reset which buttons show.
		if (actionPo == null) {
			popupView = LayoutInflater.from(this).inflate(
					R.layout.commentlistitem_powindow, null);
			// 创建一个PopuWidow对象
			actionPo = new PopupWindow(popupView, -1, -2);
		}
		
		Button reportBtn = (Button) popupView
				.findViewById(R.id.commentlist_report);
		Button transPortBtn = (Button) popupView
				.findViewById(R.id.commentlist_transport);
		Button collectBtn = (Button) popupView
				.findViewById(R.id.commentlist_collect);
		Button copyBtn = (Button) popupView
				.findViewById(R.id.btnCopy);
		Button itemComment = (Button) popupView
				.findViewById(R.id.commentlist_comment);
		
		// Broadcast rows offer collect and comment; comment rows offer copy and report.
		if ("1".equals(type)) {
			reportBtn.setVisibility(View.GONE);
			transPortBtn.setVisibility(View.GONE);
			collectBtn.setVisibility(View.VISIBLE);
			itemComment.setVisibility(View.VISIBLE);
			copyBtn.setVisibility(View.GONE);
			
			// The collect icon reflects whether the article is already collected.
			if(isCollect){
				collectBtn.setBackgroundResource(R.drawable.comment_collected);
			}else{
				collectBtn.setBackgroundResource(R.drawable.comment_collect);
			}
		} else {
			copyBtn.setVisibility(View.VISIBLE);
			reportBtn.setVisibility(View.VISIBLE);
			transPortBtn.setVisibility(View.GONE);
			itemComment.setVisibility(View.GONE);
			collectBtn.setVisibility(View.GONE);
		}
		
		
		// A background drawable together with focus lets the popup close on a touch outside it or
		// on back.
		actionPo.setBackgroundDrawable(new BitmapDrawable());
		actionPo.setFocusable(true);
		int[] location = new int[2];
		// The tapped row's screen y is used as the offset from the top, so the popup appears over
		// that row.
		v.getLocationOnScreen(location);
		int y = location[1];
		actionPo.showAtLocation(bgView, Gravity.TOP, 0,y);
	}
	
	/**
	 * 获得直播列表
	 */
	private void getDirectList() {
		
		// Only the first load shows a dialog; refresh and load-more rely on the list's own
		// indicators, which onLoad stops.
		if("normal".equals(netType)){
			mProgress = ProgressDialog.show(DirectActivity.this, "请稍后", "正在加载数据");
		}
		
		new Thread() {
			public void run() {
				super.run();
				String methodName = "getOnlineInfo";
				String[] propertyname = { "arg0" };
				List<Object> propertyList = new ArrayList<Object>();
				
				JSONObject obj = new JSONObject();
				try {
					// type and PageIndex are read when the thread runs, so a tab switch before
					// then changes what is requested.
					obj.put("type", type);
					obj.put("curPage", PageIndex);
					obj.put("articleId", newsId);
					obj.put("userId", userId);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				String param = obj.toString();
				propertyList.add(param);
				SoapObject detail = Common.connect(Common.URL, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						DirectActivity.this);

				if (detail != null) {
					String result = detail.getProperty(0).toString();
					Log.e("=======", result);
					// Stays null if any header field is missing, as the exception skips the
					// assignment; the message is still sent, so updateView and onLoad still run
					// but no rows are added.
					JSONObject parsed = null;
					try {
						JSONObject json = new JSONObject(result);
						dataMap.put("picLinks", json.getString("picLinks"));
						dataMap.put("subTitle", json.getString("subTitle"));
						dataMap.put("briefAbstract",
								json.getString("briefAbstract"));
						isCollect = json.getString("isCollected").equals("1");
						// The rows are parsed by handler_net on the UI thread.
						parsed = json;

					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// 100 appends rows to the tab's list; 101, for a pull-down, first clears
						// that list so page 1 replaces it.
						int what = 100;
						if("refresh".equals(netType)){
							what = 101;
						}
						
						Message msg = handler_net.obtainMessage(what, parsed);
						handler_net.sendMessage(msg);
					}
				} else {
					Message msg = handler_net.obtainMessage(-1);
					handler_net.sendMessage(msg);
				}
			}
		}.start();
	}

	
	/**
	 * 解析直播
	 * @param json
	 */
	private void analysisDirect(JSONObject json){
		try {
			
			// manuscriptList is read with getString and parsed again as an array.
			JSONArray jsonArray = new JSONArray(json
					.getString("manuscriptList"));
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("topicId", jsonObject.getString("topicId"));
				map.put("commentCount",
						jsonObject.getString("commentCount"));
				map.put("praiseCount", jsonObject.getString("praiseCount"));
				// get().toString() accepts isCollected whether the reply gives it as a number,
				// boolean or string.
				map.put("isCollected", jsonObject.get("isCollected").toString());
				map.put("articleid", jsonObject.getString("articleid"));
				map.put("pubtime", jsonObject.getString("pubTimeStr"));
				map.put("content", jsonObject.getString("content"));
				map.put("attr", jsonObject.getString("attr"));
			
				// A JSONException ends the loop; rows parsed before it stay in dataList and are
				// still shown.
				dataList.add(map);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 解析大家说 支持，ccontent 评论内容        cloginname 用户名 pubTimeStr
	 * @param json
	 */
	private void analysisTalk(JSONObject json){
		try {
			JSONArray jsonArray = new JSONArray(json
					.getString("commentList"));
			Log.e("大家都在说", jsonArray.toString());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("userImage", jsonObject.getString("userImage"));// 用户图像
				map.put("content", jsonObject.getString("ccontent"));// 评论内容
				map.put("cloginname", jsonObject.getString("cloginname"));// 用户名
				map.put("pubtime", jsonObject.getString("pubTimeStr"));// 时间
				map.put("cagreenum", jsonObject.getString("cagreenum"));// 点赞数目
				map.put("cother2", jsonObject.getString("cother2"));// 评论数目
				// The reply is not read for a like state, so every loaded comment starts as not
				// liked.
				map.put("isPraise", "0");// 是否点过赞
				map.put("cagreenum", jsonObject.getString("cagreenum"));
				map.put("cid", jsonObject.getString("cid"));// 评论id
				Log.e("name",jsonObject.getString("cloginname"));
				dataList.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Null when getDirectList could not read the reply's header fields.
	 */
	private void analysisPage(Object json) {
		if (json == null) {
			return;
		}
		if ("1".equals(type)) {
			analysisDirect((JSONObject) json);
		} else {
			analysisTalk((JSONObject) json);
		}
	}

	/**
	 * 更新界面
	 */
	private void updateView(){
		contentImage.asyncLoadBitmapFromUrl(dataMap.get("picLinks"), "");
		title.setText(dataMap.get("subTitle"));
		// The digest starts with the two characters 摘要, which the span below draws as an image.
		String digestString = "摘要  "+dataMap.get("briefAbstract");
		// The image is one line high less 5 dp and two text sizes wide, for example 84 px for 42
		// px text, about the width of the two characters it covers.
		final int height = digest.getLineHeight()
				- Common.dip2px(this, 5);
		final float textWidth = digest.getTextSize() * 2;
		DynamicDrawableSpan drawableSpan = new DynamicDrawableSpan(
				DynamicDrawableSpan.ALIGN_BASELINE) {
			public Drawable getDrawable() {
				Drawable d = getResources().getDrawable(
						R.drawable.zhaiyao);
				d.setBounds(0, 0,  (int) textWidth, height);
				return d;
			}
		};

		SpannableString spanString = new SpannableString(digestString);
		// The span covers characters 0 and 1, the two-character label.
		spanString.setSpan(drawableSpan, 0, 2,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		digest.setText(spanString);
	}
	
	/**
	 * 改变适配器数据
	 */
	public void changeListAdapter(String type) {
		// Appends the rows just parsed to the chosen tab's list and shows that list; when dataList
		// is empty it only redisplays the stored rows.
		adapter.setType(type);
		if ("1".equals(type)) {
			directList.addAll(dataList);
			listData.clear();
			listData.addAll(directList);
		} else {
			allTalkList.addAll(dataList);
			listData.clear();
			listData.addAll(allTalkList);
		}
		adapter.notifyDataSetChanged();
	}

	
	@Override
	public void onRefresh() {
		// The refresh request goes out with curPage 1; onLoad then raises the index, so the next
		// load-more asks for page 2.
		PageIndex = 1;
		netType = "refresh";
		getDirectList();
	}

	@Override
	public void onLoadMore() {
		netType = "more";
		getDirectList();
	}
	
	/**
	 * 将上拉刷新 或者下拉加载 关闭
	 */
	private void onLoad() {
		// Raised after every reply, even one that added no rows; for example the first load asks
		// for page 1 and leaves PageIndex at 2.
		PageIndex ++;
		directListView.stopRefresh();
		directListView.stopLoadMore();
		this.directListView.setRefreshTime(Common.getNowDateString());
		// Emptied so the next changeListAdapter does not append the same rows a second time.
		dataList.clear();
	}

	
	//评论点击监听 
	private CommentClickListener cListener = new CommentClickListener() {
		@Override
		public void submitAction(String str) {
			commitComment(str);
		}
	};
	
	/**
	 * 评论好友
	 */
	public void commentFriend(View view){
		
		if (actionPo != null && actionPo.isShowing()) {
			actionPo.dismiss();
		}
		
		SharedPreferences configUser = getSharedPreferences("userinfo",Activity.MODE_PRIVATE);
		String rowId = configUser.getString("rowId", "");
		// Without a login a login dialog opens; otherwise the comment dialog sends its text
		// through cListener to commitComment.
		boolean isLogin = Common.getLoginState(rowId);
		if(!isLogin){
			LoginDialog ld = new LoginDialog(this,0);
			ld.show();
		}else{
			cDialog = new CommentDialog(this,cListener);
			cDialog.show();
		}
	}
	
	 @SuppressLint("HandlerLeak")
	 Handler handler_net = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			// Every message closes an open progress dialog, whichever request started it.
			if (mProgress != null) {
				mProgress.dismiss();
			}

			switch (msg.what) {
			case -1:
				Toast.makeText(DirectActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT)
						.show();
				break;
			case 100:
				// The order matters: header update, parse into dataList, append and show, then
				// onLoad raises the page and clears dataList.
				updateView();
				analysisPage(msg.obj);
				changeListAdapter(type);
				onLoad();
				break;
			case 101:// 刷新
				if ("1".equals(type)) {
					directList.clear();
				} else {
					allTalkList.clear();
				}
				analysisPage(msg.obj);
				changeListAdapter(type);
				onLoad();
				break;
			case 102:
				// 0 means collected; the -1 sent when the reply cannot be parsed shows the failure
				// toast.
				if (msg.arg1 == 0) {
					isCollect = true;
					Toast.makeText(DirectActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(DirectActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 104:// 评论返回
				int state = (Integer) msg.arg1;
				if(cDialog != null){
					cDialog.dismiss();
				}
				// 0 means the comment was accepted. A refresh then reloads the current tab from
				// page 1 so that the new comment is listed.
				if (state == 0) {
					Toast.makeText(DirectActivity.this, "评论成功", Toast.LENGTH_SHORT)
							.show();
					onRefresh();
				} else {
					Toast.makeText(DirectActivity.this, "服务器异常", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 105:// 举报评论
				int reportResult = (Integer) msg.arg1;
				if (reportResult == 0) {
					DialogUtil.showToast(DirectActivity.this, "举报成功");
				} else {
					DialogUtil.showToast(DirectActivity.this, "举报失败");
				}
				break;
			case 106:// 点赞
				if (msg.arg1 != 0) {
					Toast.makeText(DirectActivity.this, "点赞失败", Toast.LENGTH_SHORT).show();
					break;
				}
				// On success the count is raised by one, for example 7 to 8; the new praiseCount
				// and isPraise "1" are written into the row at this position in directList, and
				// listData is rebuilt from directList.
				int position = msg.arg2;
				int praiseNumber = 0;
				if (type.equals("1")) {
					String prai = listData.get(position).get("praiseCount");
					praiseNumber = Integer.parseInt(prai);
					praiseNumber += 1;
				} else {
					String prai = listData.get(position).get("cagreenum");
					praiseNumber = Integer.parseInt(prai);
					praiseNumber += 1;
				}

				listData.clear();
				directList.get(position).put("praiseCount",
						String.valueOf(praiseNumber));
				directList.get(position).put("isPraise", "1");
				listData.addAll(directList);
				adapter.notifyDataSetChanged();
				Toast.makeText(DirectActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
				// The button that started this like is disabled.
				zanBtn.setEnabled(false);
				break;
			case 107:
				if (msg.arg1 != 0) {
					Toast.makeText(DirectActivity.this, "点赞失败", Toast.LENGTH_SHORT).show();
					break;
				}
				int position1 = msg.arg2;

				// msg.obj holds the state that was sent, not the old one. "1" means a like was
				// added, so the count goes up, for example 5 to 6. Otherwise it goes down, for
				// example 5 to 4.
				if ("1".equals(msg.obj)) {//加赞
					int praiseNumber1 = 0;
					String prai = listData.get(position1).get("cagreenum");
					praiseNumber1 = Integer.parseInt(prai);
					praiseNumber1 += 1;
					
					listData.clear();
					allTalkList.get(position1).put("cagreenum",
							String.valueOf(praiseNumber1));
					allTalkList.get(position1).put("isPraise", "1");
					listData.addAll(allTalkList);
					adapter.notifyDataSetChanged();
					Toast.makeText(DirectActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
				} else {//取消赞
					int praiseNumber2 = 0;
					String prai = listData.get(position1).get("cagreenum");
					praiseNumber2 = Integer.parseInt(prai);
					praiseNumber2 -= 1;
					
					listData.clear();
					allTalkList.get(position1).put("cagreenum",
							String.valueOf(praiseNumber2));
					allTalkList.get(position1).put("isPraise", "0");
					listData.addAll(allTalkList);
					adapter.notifyDataSetChanged();
					Toast.makeText(DirectActivity.this, "取消点赞", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	
	/**
	 * 评论信息提交
	 * 
	 * @param commentString
	 */
	private void commitComment(final String commentString) {

		// A cancelable progress dialog is shown only when netType is not "normal", that is after a
		// refresh or load-more has run.
		if (!"normal".equals(netType)) {
			mProgress = ProgressDialog.show(DirectActivity.this, "请稍等", "正在加载数据");
			mProgress.setCancelable(true);
			mProgress.setCanceledOnTouchOutside(true);
		}

		new Thread() {
			public void run() {
				super.run();
				String methodName = "addComment";
				String[] propertyname = { "arg0" };
				JSONObject obj = new JSONObject();
				try {
					String userName = share.getString("loginUseranme", "");
					String uId = share.getString("rowId", "");
					// The coordinates and address come from the latest location fix, or are empty
					// strings if none has arrived.
					obj.put("isComment", "1");// 1评论 0留言
					obj.put("xPlace", xPlace); // 经度
					obj.put("yPlace", yPlace);// 纬度
					obj.put("place", place); // 地址

					obj.put("objId", newsId);// 评论内容所属的id
					obj.put("content", commentString);// 评论内容

					obj.put("userName", userName);// 用户名
					obj.put("userId", uId);// /用户id
					obj.put("articleId", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<Object> propertyList = new ArrayList<Object>();
				propertyList.add(obj.toString());
				SoapObject detail = Common.connect(Common.URL, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						DirectActivity.this);

				if (detail != null) {
					String result = detail.getProperty(0).toString();
					try {
						int state = Integer.parseInt(new JSONObject(result)
								.getString("result"));
						Message msg = handler_net.obtainMessage(104);
						msg.arg1 = state;
						msg.sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
						// A reply that cannot be parsed is reported as message 104 with state -1,
						// which shows the server error toast.
						handler_net.obtainMessage(104, -1, 0).sendToTarget();
					}
				} else {
					Message msg = handler_net.obtainMessage(-1);
					msg.sendToTarget();
				}
			}
		}.start();
	}
	
	/**
	 * Exchanges the two page counters so each tab resumes from its own next page; for example
	 * after two broadcast loads PageIndex 3 and otherPageIndex 1 become 1 and 3.
	 */
	private void swapPageIndex() {
		int current = PageIndex;
		PageIndex = otherPageIndex;
		otherPageIndex = current;
	}

	/**
	 * 返回点击
	 */
	public void backAction(View v){
		finish();
	}
	
	/**
	 * 按钮点击
	 */
	@SuppressLint("ResourceAsColor")
	public void clickAction(View v){
		if(v.getId() == R.id.direct_zhibo){//点击直播
			direct.setSelected(true);
			says.setSelected(false);
			direct.setTextColor(Color.RED);
			says.setTextColor(Color.BLACK);
			// Swapping only on a real tab change keeps repeated clicks on the same tab from
			// exchanging the counters.
			if (!"1".equals(type)) {
				swapPageIndex();
			}
			type = "1";
			// Shows the stored broadcast rows; no request is made.
			this.changeListAdapter(type);
			commentBtn.setVisibility(View.GONE);
		} else if(v.getId() == R.id.direct_alltalk){//点击大家说
			if (!"0".equals(type)) {
				swapPageIndex();
			}
			type = "0";
			direct.setSelected(false);
			says.setSelected(true);
			says.setTextColor(Color.RED);
			direct.setTextColor(Color.BLACK);
			commentBtn.setVisibility(View.VISIBLE);
			// The first visit to the comments tab loads page 1; later visits only show the stored
			// rows.
			if(allTalkList.size() == 0){
				PageIndex = 1;
				getDirectList();
			}else{
				changeListAdapter(type);
			}
		}
	}
	
	//举报评论
	public void reportAction(View v) {
		actionPo.dismiss();
		new Thread() {
			public void run() {
				super.run();
				String methodName = "reportReply";
				String[] propertyname = { "arg0" };
				JSONObject obj = new JSONObject();
				try {
					String userId = share.getString("rowId", "");
					obj.put("userId", userId);//用户id
					// Module "1" is the broadcast module.
					obj.put("module", "1");//模块 1 导播，0 爆料
					// The report names the selected comment of the 大家说 tab.
					obj.put("reportId", listData.get(selectedIndex).get("cid"));//评论id
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<Object> propertyList = new ArrayList<Object>();
				propertyList.add(obj.toString());
				SoapObject detail = Common.connect(Common.URL4, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						DirectActivity.this);
				if (detail != null) {
					String result = detail.getProperty(0).toString();
					try {

						String state = new JSONObject(result)
								.getString("result");
						Message msg = handler_net.obtainMessage(105);
						msg.arg1 = Integer.parseInt(state);
						msg.sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Message msg = handler_net.obtainMessage(-1);
					msg.sendToTarget();
				}
			}
		}.start();
	}
	
	//收藏
	public void collectComment(View v){
		// When already collected, nothing is sent and the popup stays open.
		if(isCollect){
			return;
		}
		actionPo.dismiss();
		String typeString = "";
		// 5 collects from the broadcast tab and 11 from the 大家说 tab.
		if("1".equals(type)){
			typeString = "5";
		}else{
			typeString = "11";
		}
		collectAction(typeString);
	}
	
	/**
	 * 添加收藏
	 * 
	 * @param typeString 5 导播，11 大家说
	 */
	private void collectAction(final String typeString) {

		// This dialog is closed by handler_net when message 102 or -1 arrives.
		mProgress = ProgressDialog.show(DirectActivity.this, "请稍候", "正在添加收藏");
		new Thread() {
			public void run() {
				super.run();
				String methodName = "createCollection";
				String[] propertyname = { "arg0" };
				JSONObject obj = new JSONObject();
				try {
					obj.put("newsId",newsId);
					Log.e("....", newsId);
					obj.put("type", typeString);//1是新闻，5 导播，11 大家说 
					obj.put("userId", userId);//用户id
					obj.put("articleId", newsId);//新闻id
					
					// A comment collection also sends the article title and the selected comment's
					// text.
					if("11".equals(typeString)){
						obj.put("commentTitle", dataMap.get("subTitle"));//标题
						obj.put("commentContent", listData.get(selectedIndex).get("content"));//评论内容
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<Object> propertyList = new ArrayList<Object>();
				propertyList.add(obj.toString());
				SoapObject detail = Common.connect(Common.URL5, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						DirectActivity.this);
				if (detail != null) {
					String result = detail.getProperty(0).toString();
					try {

						JSONObject jsonObject = new JSONObject(result);
						String state = jsonObject.getString("result");
						Log.e("state", state);
						Message msg = handler_net.obtainMessage(102);
						msg.obj = jsonObject;
						msg.arg1 = Integer.parseInt(state);
						msg.sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
						// Reported as -1 so that message 102 shows the failure toast.
						handler_net.obtainMessage(102, -1, 0).sendToTarget();
					}
				} else {
					Message msg = handler_net.obtainMessage(-1);
					msg.sendToTarget();
				}
			}
		}.start();

	}
	
	/**
	 * 复制评论
	 * 
	 * @param v
	 */
	public void copyComment(View v) {
		actionPo.dismiss();
		// The text is copied from the current tab's stored list, not from listData.
		if ("1".equals(type)) {
			Common.copyCommment(this,
					directList.get(selectedIndex).get("content"));
		} else {
			Common.copyCommment(this,
					allTalkList.get(selectedIndex).get("content"));
		}
	}

	/**
	 * Receives clicks on a row's like button and sends the like request that matches the current
	 * tab.
	 */
	private class OnClickImpl implements OnClickListener{
		@Override
		public void onClick(View v) {
			zanBtn = (Button) v;
			// The row position is read from the button's tag as an Integer and passed to the
			// request.
			int position = (Integer) v.getTag();
			if ("1".equals(type)) {
				zanAction(position);
			} else {
				talkZanAction(position);
			}
		}
	}
}
