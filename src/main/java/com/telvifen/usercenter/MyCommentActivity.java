/*
 * Shows two swipeable tabs, the user's own comments and the replies to them, each a
 * pull-to-refresh list fed page by page from a SOAP web service. A fetch runs on a new background
 * thread that reads the user id from the "userinfo" preferences, sends it with the current page as
 * JSON, parses the answer into row maps and posts them to that tab's Handler as what 100
 * (replace), 101 (append) or -1 (failure). The handlers run on the main thread, copy rows into the
 * adapter lists and advance the page counter held in the tab's list listener. The comment tab
 * loads in onCreate; the reply tab loads the first time it is selected.
 */
package com.telvifen.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.LJListView;
import com.telvifen.qingdaopaper.view.OnLoadingView;
import com.telvifen.usercenter.adapter.MyCommentAdapter;
import com.telvifen.usercenter.adapter.ReplyAdapter;
import com.telvifen.usercenter.adapter.ReplyMeAdapter;
import com.telvifen.usercenter.util.DialogUtil;
import com.telvifen.usercenter.util.SkinUtil;
import com.calbebex.HZDailyqd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

public class MyCommentActivity extends BaseGestureActivity {
	/**
	 * Per-response buffers for the comment and reply tabs: a handler adds each page's rows here,
	 * copies them into commentList or replyList, and onLoadComment or onLoadReply clears them, so
	 * each holds at most one page between messages.
	 */
	private List<HashMap<String, Object>> dataList1 = new ArrayList<HashMap<String,Object>>();
	private List<HashMap<String, Object>> dataList2 = new ArrayList<HashMap<String,Object>>();
	/**
	 * These back the two list adapters; only the handlers change them, on the main thread.
	 */
	private List<HashMap<String, Object>> commentList = new ArrayList<HashMap<String,Object>>();
	private List<HashMap<String, Object>> replyList = new ArrayList<HashMap<String,Object>>();
	private ViewPager viewPager; //viewpager的控件
	/**
	 * Holds the two inflated pages in order: index 0 is the comment page and index 1 the reply
	 * page, and initView looks views up by these indexes.
	 */
	private List<View> TabList = new ArrayList<View>();
	private MyCommentAdapter mcAdapter;
	private ImageView cursorImageView;
	private Bitmap cursor;
	private TextView textViewTab1,textViewTab2;
	/**
	 * offSet is half the screen width in pixels, the distance the cursor slides between tabs;
	 * currentItem is the last selected page, 0 or 1; bmWidth is the tab bar bitmap width used for
	 * scaling.
	 */
	private int offSet,currentItem,bmWidth;
	private Matrix matrix = new Matrix();
	/**
	 * Assigned in onPageSelected only when the page differs from currentItem; that object is then
	 * started on the cursor.
	 */
	private Animation animation;
	private LJListView commentListView,replyListView;
	private OnLoadingView olvCom,olvRep;
	private ReplyAdapter commentAdapter;
	private ReplyMeAdapter replyAdapter;
	/**
	 * Endpoint passed to Common.connect for both list calls.
	 */
	private static final String URL = "http://client.example/paper/webservice/PaperWebService";
	private CommentListViewListener commentListener;
	private ReplyListViewListener replyListener;

	/**
	 * Guards the lazy first load of the reply tab; cleared after the first switch to page 1, so
	 * later switches keep the loaded list.
	 */
	private boolean isFirstLoad = true;
	private RelativeLayout reMCA;
	private TextView tvMCA;
	private ImageButton mcaBack;
	private SkinUtil skinStyle;
	private ImageView noneCommentImageView,noneReplyImageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_comment_viewpager);
		skinStyle = new SkinUtil(this);
		initView();
		// initView has to run first so the list views exist, and the adapters have to exist before
		// any response arrives, because the handlers call notifyDataSetChanged on them.
		commentAdapter = new ReplyAdapter(MyCommentActivity.this, commentList);
		commentListView.setAdapter(commentAdapter);
		
		replyAdapter = new ReplyMeAdapter(this, replyList);
		replyListView.setAdapter(replyAdapter);
		
		//默认首先加载评论列表
		
		olvCom.showOnloading();
		// Only the comment tab is fetched here; netType is still "normal", so the result is posted
		// as a replace (100).
		getCommentList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skin style 1 gives a white title and arrow and 0 gives dark ones; any other value leaves
		// the colours unchanged. This runs on every resume.
		skinStyle.setBackgroundColor(reMCA, skinStyle.getSkinStyle());
		if (skinStyle.getSkinStyle() == 1)
		{
			tvMCA.setTextColor(Color.WHITE);
			mcaBack.setImageResource(R.drawable.left_arrow_white);
		} else if (skinStyle.getSkinStyle() == 0) {
			tvMCA.setTextColor(getResources().getColor(R.color.text_black));
			mcaBack.setImageResource(R.drawable.left_arrow);
		}
	}

	/**initView
	 * 初始化控件，绑定事件
	 */
	private void initView(){
		// Must come first: it fills TabList, which the lookups below index into.
		initViewPager();
		
		reMCA = (RelativeLayout) findViewById(R.id.my_comment_top);
		tvMCA = (TextView) findViewById(R.id.tvMca);
		
		mcaBack = (ImageButton) findViewById(R.id.macBack);
		
		noneCommentImageView = (ImageView) TabList.get(0).findViewById(R.id.mcmt_iv_none);
		// The empty-state images start hidden and are shown only when a refresh returns no rows.
		noneCommentImageView.setVisibility(View.GONE);
		
		noneReplyImageView = (ImageView) TabList.get(1).findViewById(R.id.mrpl_iv_none);
		noneReplyImageView.setVisibility(View.GONE);
		
		commentListView=(LJListView) TabList.get(0).findViewById(R.id.myCommentList);
		replyListView=(LJListView) TabList.get(1).findViewById(R.id.myReplyList);
		
		olvCom = (OnLoadingView) TabList.get(0).findViewById(R.id.onLoadingView);
		olvCom.setOnReloadClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry from the error view: reset to page 1 as a refresh so the handler replaces
				// the list instead of appending to it.
				olvCom.showOnloading();
				commentListener.netType="refresh";
				commentListener.pageIndex = 1;
				getCommentList();
			}
		});
		olvRep = (OnLoadingView) TabList.get(1).findViewById(R.id.onLoadingView);
		olvRep.setOnReloadClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				olvRep.showOnloading();
				replyListener.netType="refresh";
				replyListener.pageIndex = 1;
				getReplyList();
			}
		});
		//评论视图
		commentListView.setPullLoadEnable(true,"");
		// Both lists start with pull-up loading on; the handlers switch it off when a page comes
		// back short or empty, or on failure.
		commentListView.setPullRefreshEnable(true);
		commentListView.setIsAnimation(false);
		commentListener = new CommentListViewListener();
		commentListView.setXListViewListener(commentListener);
		// A transparent selector removes the row highlight on touch.
		commentListView.getListView().setSelector(getResources().getDrawable(android.R.color.transparent));
		commentListView.getListView().setFooterDividersEnabled(false);
		
		//回复视图
		replyListView.setPullLoadEnable(true,"");
		replyListView.setPullRefreshEnable(true);
		replyListView.setIsAnimation(false);
		replyListener = new ReplyListViewListener();
		replyListView.setXListViewListener(replyListener);
		replyListView.getListView().setSelector(getResources().getDrawable(android.R.color.transparent));
		replyListView.getListView().setFooterDividersEnabled(false);
	}
	

	/**initViewPager
	 * 初始化 ViewPager~
	 */
	private void initViewPager(){
		cursorImageView = (ImageView)findViewById(R.id.cursor);
		viewPager = (ViewPager) findViewById(R.id.viewPager); //找到id
		textViewTab1 = (TextView)findViewById(R.id.textView1);
		textViewTab2 = (TextView)findViewById(R.id.textView2);
		// Tab 0 starts selected, so it gets ui_color_96_1 and tab 1 the other colour;
		// onPageSelected swaps them.
		textViewTab1.setTextColor(getResources().getColor(R.color.ui_color_96_1));
		textViewTab2.setTextColor(getResources().getColor(R.color.ui_color_96_2));
		
		//添加视图到Tab中
		TabList.add(getLayoutInflater().inflate(R.layout.my_comment, null));
		TabList.add(getLayoutInflater().inflate(R.layout.my_reply, null));
		
		initeCursor();
		
		// The adapter gets the TabList pages, whose order fixes page numbers 0 and 1.
		mcAdapter = new MyCommentAdapter(TabList); //adapter类
		
		viewPager.setAdapter(mcAdapter);   //绑定adapter
		
		//设置监听
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Slides the cursor between 0 and offSet and swaps the tab text colours; on a
				// 1080-pixel wide screen the slide is 540 pixels.
				switch (arg0) 
				{
				case 0:
					if(currentItem== 1)
					{
						animation = new TranslateAnimation(offSet, 0, 0, 0);
					}
					textViewTab1.setTextColor(getResources().getColor(R.color.ui_color_96_1));
					textViewTab2.setTextColor(getResources().getColor(R.color.ui_color_96_2));
					break;
				case 1:
					if(currentItem == 0)
					{
						animation = new TranslateAnimation(0, offSet, 0, 0);
					}
					textViewTab1.setTextColor(getResources().getColor(R.color.ui_color_96_2));
					textViewTab2.setTextColor(getResources().getColor(R.color.ui_color_96_1));
					//首次切换到此页时加载回复
					if(isFirstLoad){
						// The reply list is fetched automatically only on the first arrival at
						// page 1; after that it changes only through pulling or the reload button.
						olvRep.showOnloading();
						getReplyList();
						isFirstLoad = false;
					}
					break;
				default:
					break;
				}
				// Recorded before the animation starts so the next selection knows which direction
				// to slide.
				currentItem = arg0; //记录现在的位置
				//设置滑动动画的参数
				animation.setDuration(500);
				// setFillAfter keeps the cursor at its end position; without it the view would
				// return to its start when the animation ends.
				animation.setFillAfter(true);
				cursorImageView.startAnimation(animation);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		textViewTab1.setOnClickListener( new  OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Tapping a tab title only changes the page; the page change listener then handles
				// colours, cursor and lazy loading.
				viewPager.setCurrentItem(0);
			}
		});
		textViewTab2.setOnClickListener( new  OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(1);
			}
		});
	}
	
	
	/** initeCursor
	 * 初始化动画
	 */
	private void initeCursor(){
		//初始化动画
		cursor = BitmapFactory.decodeResource(getResources(), R.drawable.mc_tabbar);  //取得图片的大小
		// The bitmap is decoded only to read its width.
		bmWidth = cursor.getWidth(); 
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		// Each of the two tabs takes half the screen, so this is the cursor's travel.
		offSet = (screenWidth / 2);
		matrix.setTranslate(offSet,0);   //matrix实现平移
		// Stretches the bar horizontally to a little over half the screen: for a 1080-pixel screen
		// and a 100-pixel bitmap, (1080 / 1.9) / 100 is about 5.68.
		matrix.setScale((screenWidth/1.9f)/bmWidth, 1);
		cursorImageView.setImageMatrix(matrix); //从第一个图片开始，并设置偏移的大小
		
		// Matches the ViewPager's starting page so the first slide goes in the right direction.
		currentItem = 0;  //从0号位开始
		
	}
	
	/**getCommentList
	 * 将userid，与json 写入到webservie方法中，获取我的评论
	 */
	private void getCommentList() {
		// Hide the empty image before fetching; the handler shows it again only if this refresh
		// returns nothing.
		noneCommentImageView.setVisibility(View.GONE);
		// Network work runs off the main thread, and results go back only through handler_com, so
		// commentList is not touched from this thread.
		new Thread() {
			public void run() {
				String methodName = "getMyCommentList";
				String[] propertyname = { "arg0" };
				List<Object> propertyList = new ArrayList<Object>();
				JSONObject obj = new JSONObject();
				try {
					SharedPreferences user = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
					// A missing user id becomes an empty string and is still sent.
					String userId =user.getString("rowId", "");
					obj.put("userId", userId);
					// The page goes out as a number here, while getReplyList sends it as a string.
					obj.put("curPage", commentListener.pageIndex);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String param = obj.toString();
				propertyList.add(param);
				SoapObject detail = Common.connect(URL, methodName, Common.NAMESPACE,
						propertyname, propertyList, MyCommentActivity.this);
				// A null result from Common.connect counts as failure and posts -1.
				if (detail != null) {
					String result = detail.getProperty(0).toString();
					Log.d("---------", detail.toString());
					try {
						JSONObject jsonObject = new JSONObject(result);

						String result1 = jsonObject.getString("result");
						// Only a result of "0" is parsed; any other code, or a missing key that
						// makes the JSON getters throw, ends as a -1 message.
						if (result1.equals("0")) {

							JSONArray jsonArray = jsonObject.getJSONArray("manuscriptList");
							List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonO = jsonArray.getJSONObject(i);
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("userImage", jsonO.get("userImage").toString());
								map.put("username", jsonO.get("loginName").toString());
								// Both content and commit come from subtitle; content also gets
								// the prefix shown before the original text.
								map.put("content", "原文："+jsonO.get("subtitle").toString());// 原文
								map.put("commit", jsonO.get("subtitle").toString());// 点评
								map.put("articleid", jsonO.getString("articleid"));
								map.put("attr", jsonO.getString("attr"));
								map.put("topicId", jsonO.getString("topicId"));
								// Each item carries its nested comments as a list of maps,
								// labelled by position from 1, so the first gets "1楼".
								JSONArray subArray = jsonO.getJSONArray("commentList");
								List<HashMap<String, Object>> subList = new ArrayList<HashMap<String, Object>>();
								for (int j = 0; j < subArray.length(); j++) {
									JSONObject jsonSub = subArray.getJSONObject(j);
									HashMap<String, Object> subMap = new HashMap<String, Object>();
									subMap.put("sub_content",jsonSub.get("ccontent").toString());
									subMap.put("sub_username",jsonSub.get("cloginname").toString());
									subMap.put("sub_local",jsonSub.get("cother2").toString());
									// pubtime is turned into a relative description by
									// Common.getTimeDescriptionFromNow, and is also joined after
									// cother2 into one localAndTime string.
									subMap.put("sub_datetime",Common.getTimeDescriptionFromNow(jsonSub.get("pubtime").toString()));
									subMap.put("localAndTime",jsonSub.get("cother2").toString()+" "+Common.getTimeDescriptionFromNow(jsonSub.get("pubtime").toString()));
									subMap.put("sub_label",(j+1)+"楼");
									subList.add(subMap);
								}
								map.put("commentList", subList);
								rows.add(map);
							}
							Log.d("commenttype",commentListener.netType);
							// netType picks the message: "loadMore" appends (101), while "normal"
							// or "refresh" replaces (100).
							if(commentListener.netType.equals("loadMore")){
								handler_com.obtainMessage(101, rows).sendToTarget();
							}else {
								handler_com.obtainMessage(100, rows).sendToTarget();
							}
						} else {
							handler_com.sendEmptyMessage(-1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_com.sendEmptyMessage(-1);
					}
				} else {
					handler_com.sendEmptyMessage(-1);
				}

			}
		}.start();
	}
		
	/**getreplyList
	 * 获取回复
	 */
	private void getReplyList() {
		// Mirrors getCommentList for the getReplyMeList call, posting to handler_rep with the same
		// 100, 101 and -1 codes.
		noneReplyImageView.setVisibility(View.GONE);
		new Thread(){
			public void run() {
				String methodName = "getReplyMeList";
				String[] propertyname = { "arg0" };
				List<Object> propertyList = new ArrayList<Object>();
				JSONObject obj = new JSONObject();
				try {
					SharedPreferences user = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
					String userId =user.getString("rowId", "");
					obj.put("userId", userId);
					obj.put("curPage", replyListener.pageIndex + "");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String param = obj.toString();
				propertyList.add(param);
				SoapObject detail = Common.connect(URL, methodName, Common.NAMESPACE,
						propertyname, propertyList, MyCommentActivity.this);
				if (detail != null) {
					String result = detail.getProperty(0).toString();
					Log.d("debug", detail.toString());
					try {
						JSONObject jsonObject = new JSONObject(result);
						String result1 = jsonObject.getString("result");
						if (result1.equals("0")) {
							JSONArray jsonArray = jsonObject.getJSONArray("commentList");
							List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
							for (int i = 0; i < jsonArray.length(); i++) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								JSONObject jsonO = jsonArray.getJSONObject(i);
								map.put("userImage",
										jsonO.getString("userImage"));
								map.put("username",
										jsonO.getString("rloginname"));
								map.put("localTime", jsonO
										.getString("rother2")
										+ " "
										+ jsonO.getString("pubtime"));
								map.put("commit",jsonO.getString("rcontent"));

								String yuanwen = jsonO.getString("subtitle");
								// A null, empty or literal "null" subtitle becomes empty, so the
								// title shows only the prefix.
								if (yuanwen == null || yuanwen.equals("") || yuanwen.equals("null")) {
									yuanwen = "";
								}
								map.put("title", "原文："+yuanwen);

								// The nested comment object fills the my* keys; if it is missing,
								// getJSONObject throws and the whole page fails with -1.
								JSONObject subO = jsonO.getJSONObject("comment");
								map.put("myname", subO.getString("cloginname"));
								map.put("mydatetime",subO.getString("pubtime"));
								map.put("mycontent",subO.getString("ccontent"));
								rows.add(map);
							}
							if(replyListener.netType.equals("loadMore")){
								handler_rep.obtainMessage(101, rows).sendToTarget();
							}else{
								handler_rep.obtainMessage(100, rows).sendToTarget();
							}
							
						} else {
							handler_rep.sendEmptyMessage(-1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_rep.sendEmptyMessage(-1);
					}
				}else{
					handler_rep.sendEmptyMessage(-1);
				}
			}
		}.start();
	}

	
	/**onLoadComment
	 * 加载需刷新的数据
	 */
	private void onLoadComment() {
		// Runs after each 101 message and each non-empty 100, so the next loadMore asks for the
		// following page. Example: a refresh returns 10 rows and pageIndex becomes 2; a loadMore
		// then returns 4 rows, the list holds 14, pull loading turns off and pageIndex becomes 3.
		commentListener.pageIndex++;
		commentListView.stopRefresh();
		commentListView.stopLoadMore();
		commentListView.setRefreshTime("刚刚");
		
		// Empties the buffer so the next message starts from zero rows.
		dataList1.clear();
	}
	/**onLoadReply
	 * 加载需刷新的数据
	 */
	private void onLoadReply() {
		// Same paging step for the reply tab: the next loadMore requests the following page and
		// the buffer is emptied.
		replyListener.pageIndex++;
		replyListView.stopRefresh();
		replyListView.stopLoadMore();
		
		replyListView.setRefreshTime("刚刚");
		dataList2.clear();
	}
	
	/**
	 * 返回键
	 * @param view
	 */
	
	public void backAction(View view) {
		// Public with a View parameter, the signature a layout onClick attribute needs.
		this.finish();
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler_com = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message message) {
			if (message.obj != null) {
				// Failure messages carry no object, so only successful pages fill the buffer.
				dataList1.addAll((List<HashMap<String, Object>>) message.obj);
			}
			switch (message.what) {
			case 100://刷新列表
				olvCom.hide();
				commentListView.setVisibility(View.VISIBLE);
				commentListView.stopRefresh();
				commentListView.stopLoadMore();
				// An empty replace disables pulling and, unless netType is "loadMore", clears the
				// list and shows the empty image; the break skips the append step.
				if(dataList1.size() == 0)
				{
					commentListView.setPullLoadEnable(false,"");
					if(!commentListener.netType.equals("loadMore")){
						commentList.clear();
						commentAdapter.notifyDataSetChanged();
						noneCommentImageView.setVisibility(View.VISIBLE);
					}
					break;
				}else
				{
					commentListView.setPullLoadEnable(true,"");
					// No break after this block: a non-empty replace clears the old rows and falls
					// through into case 101 to add the new ones.
					commentList.clear();
				}
			case 101://加载更多
				commentList.addAll(dataList1);
				commentAdapter.notifyDataSetChanged();
				// Fewer than 10 rows is taken as the last page, so pulling up for more is switched
				// off.
				if(dataList1.size() < 10)
				{
					commentListView.setPullLoadEnable(false,"");
				}
				onLoadComment();
				break;
			case -1:
				// On failure a load-more keeps the rows already shown and only shows a toast,
				// while a refresh or first load hides the list behind the error view and its
				// reload button.
				commentListView.setPullLoadEnable(false,"");
				commentListView.stopRefresh();
				commentListView.stopLoadMore();
				if(commentListener.netType.equals("loadMore")){
					DialogUtil.showToast(MyCommentActivity.this, "网络异常，请检查网络连接");
				}else{
					olvCom.showError();
					commentListView.setVisibility(View.GONE);
				}
				break;
			}
		};
	};
	
	@SuppressLint("HandlerLeak")
	Handler handler_rep = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message message) {
			if (message.obj != null) {
				dataList2.addAll((List<HashMap<String, Object>>) message.obj);
			}
			switch (message.what) {
			case 100://刷新列表
				olvRep.hide();
				replyListView.setVisibility(View.VISIBLE);
				replyListView.stopRefresh();
				replyListView.stopLoadMore();
				if(dataList2.size() == 0)
				{
					replyListView.setPullLoadEnable(false,"");
					if(!replyListener.netType.equals("loadMore")){
						replyList.clear();
						replyAdapter.notifyDataSetChanged();
						noneReplyImageView.setVisibility(View.VISIBLE);
					}
					break;
				}else
				{
					replyListView.setPullLoadEnable(true,"");
					replyList.clear();
				}
			case 101://加载更多
				replyList.addAll(dataList2);
				replyAdapter.notifyDataSetChanged();
				if(dataList2.size() < 10)
				{
					replyListView.setPullLoadEnable(false,"");
				}
				onLoadReply();
				break;
			case -1:
				replyListView.setPullLoadEnable(false,"");
				replyListView.stopRefresh();
				replyListView.stopLoadMore();
				if(replyListener.netType.equals("loadMore")){
					DialogUtil.showToast(MyCommentActivity.this, "网络异常，请检查网络连接");
				}else{
					olvRep.showError();
					replyListView.setVisibility(View.GONE);
				}
				break;
			}
		};
	};
	
	/**
	 * Paging state for the comment tab: pageIndex is the next page to request and netType the kind
	 * of the current request, both read by the fetch thread and by the handler.
	 */
	class CommentListViewListener implements LJListView.IXListViewListener
	{
		public int pageIndex = 1;
		public String netType = "normal";
		@Override
		public void onRefresh() {
			// A pull-down always restarts from page 1.
			pageIndex = 1;
			netType = "refresh";
			getCommentList();
		}

		@Override
		public void onLoadMore() {
			// Load-more keeps pageIndex, which the last successful page already advanced.
			netType = "loadMore";
			getCommentList();
		}
	}
	
	/**
	 * The same paging state for the reply tab, driving getReplyList.
	 */
	class ReplyListViewListener implements LJListView.IXListViewListener
	{
		public int pageIndex = 1;
		public String netType = "normal";
		@Override
		public void onRefresh() {
			pageIndex = 1;
			netType = "refresh";
			getReplyList();
		}

		@Override
		public void onLoadMore() {
			netType = "loadMore";
			getReplyList();
		}
	}
}
