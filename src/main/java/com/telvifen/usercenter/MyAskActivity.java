/*
 * Shows two tabs in a ViewPager: the user's help-center questions and their psychological
 * consultation requests, each in a pull-to-refresh LJListView. getAskList and getPsychList call a
 * SOAP service on a new thread, parse the JSON reply into a staging list (dataList1 or dataList2),
 * then post a code to handler_ask or handler_psy. The handler copies the staged rows into the
 * adapter-backed list on the UI thread. onLoadAsk or onLoadPsych then advances the page index and
 * empties the staging list. Each tab's listener object holds pageIndex and netType, which the
 * worker thread reads to build the request and choose the message code. A bitmap cursor under the
 * tab titles slides between the two halves of the screen when the page changes.
 */
package com.telvifen.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvifen.psychology.ConsultReplayActivity;
import com.telvifen.psychology.MyAskPsyConsultAdapter;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.LJListView;
import com.telvifen.qingdaopaper.view.OnLoadingView;
import com.telvifen.usercenter.adapter.AskAdapter;
import com.telvifen.usercenter.adapter.MyCommentAdapter;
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

/**
 * 
 * @对应在我界面中的“我的问与答”
 */


public class MyAskActivity extends BaseGestureActivity{
	
	
	/**
	 * Endpoint that getAskList passes to Common.connect; PSYURL below is used the same way by
	 * getPsychList.
	 */
	private static final String URL = "http://client.paper.example/app/webservice/HelpCenterWebService";
	public static String PSYURL = "http://client.paper.example/app/webservice/PsychologicalWebService";
	
	
	private AskAdapter askAdapter;
	private MyAskPsyConsultAdapter psychAdapter;
	
	private LJListView askListView,psychListView;
	private AskListViewListener askListener;
	private PsychListViewListener psychListener;
	
	private OnLoadingView olvAsk,olvPsy;
	
	
	/**
	 * Staging list for one fetched page of questions, filled on the worker thread; handler_ask
	 * copies it into askList and onLoadAsk empties it, so it holds at most the latest page.
	 */
	private List<Map<String, Object>> dataList1 = new ArrayList<Map<String, Object>>();
	/**
	 * Staging list for one fetched page of consultation requests, handled the same way as
	 * dataList1 through handler_psy and onLoadPsych.
	 */
	private List<Map<String, String>> dataList2 = new ArrayList<Map<String, String>>();
	/**
	 * Rows shown by askAdapter; changed only inside handler_ask, so every adapter notification
	 * happens on the UI thread.
	 */
	private List<Map<String,Object>> askList = new ArrayList<Map<String, Object>>();;
	private List<Map<String,String>> psychList = new ArrayList<Map<String, String>>();;
	
	/**
	 * The two page views, both inflated from my_ask_page: index 0 is the question tab and index 1
	 * the consultation tab, so the same view ids are looked up in each.
	 */
	private List<View> TabList = new ArrayList<View>();
	private MyCommentAdapter mcAdapter;
	private ImageButton myAsk;
	private RelativeLayout reMak;
	private ImageView cursorImageView;
	private TextView textViewTab1;
	private TextView textViewTab2;
	private ViewPager viewPager;
	private int bmWidth;
	/**
	 * Half the screen width in pixels, set in initeCursor; the cursor animation moves between x =
	 * 0 and x = offSet.
	 */
	private int offSet;
	/**
	 * Index of the page the cursor currently sits under; onPageSelected compares against it to
	 * choose the slide direction.
	 */
	private int currentItem;
	private Animation animation;
	private Bitmap cursor;
	private Matrix matrix = new Matrix();
	private TextView tvTop;
	private String userName,userIconUrl,sex,userId;
	private ImageView noneAskImageView,nonePsychImageView;
	private PopupWindow popupWindow;
	private Button btnPop;
	private ImageView ivPop;
	private LinearLayout llPop;
	private SharedPreferences share;
	private SkinUtil skinStyle;
	/**
	 * Message codes: -1 is a failed or unparsable fetch, 100 is the first page or a refresh, 101
	 * is a load-more page. Case 100 clears askList and falls through into 101, so a refresh
	 * replaces the rows and a load-more appends them.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler_ask = new Handler(){ 
		//这里主要是处理更新UI data数据于listitem的map关联。
        public void handleMessage(Message msg){ 
    		switch (msg.what) {
        	case -1:
        		//暂停刷新动作
        		askListView.setPullLoadEnable(false,"");
        		askListView.stopRefresh();
        		askListView.stopLoadMore();
        		// If a load-more fails, the rows already shown stay and only a toast appears; if
        		// the first load or a refresh fails, the error view replaces the list.
        		if(askListener.netType.equals("loadMore")){
        			//加载更多则弱网络提示
        			DialogUtil.showToast(MyAskActivity.this, "网络异常，请检查网络连接");
        		}else{
        			//初始加载则显示异常消息
        			olvAsk.showError();
            		askListView.setVisibility(View.GONE);
        		}
        		break;
			case 100:
				olvAsk.hide();
				askListView.setVisibility(View.VISIBLE);
				askListView.stopRefresh();
				askListView.stopLoadMore();
				
				//如若没有数据
				if(dataList1.size()==0){
					
					//设置不可上拉加载
					askListView.setPullLoadEnable(false,"");
					// An empty page during load-more keeps the existing rows; an empty first page
					// or refresh clears them and shows the no-data image.
					if(!askListener.netType.equals("loadMore")){
						//非加载更多则显示无数据图片
						askList.clear();
						askAdapter.notifyDataSetChanged();
						noneAskImageView.setVisibility(View.VISIBLE);
					}
					// This leaves without calling onLoadAsk, so pageIndex is not advanced;
					// dataList1 is already empty here.
					break;
				}
				askListView.setPullLoadEnable(true,"");
				noneAskImageView.setVisibility(View.GONE);
				// There is no break after this line: control falls into case 101, which appends
				// the new page to the emptied list.
				askList.clear();
			case 101:
				askList.addAll(dataList1);
				askAdapter.notifyDataSetChanged();
				// Fewer than 10 rows in the fetched page counts as the last page, so pull-up loading
				// is turned off.
				if(dataList1.size()<10){
					//设置不可上拉加载
					askListView.setPullLoadEnable(false,"");
				}
				// Example: after the first page (curPage 0) arrives, pageIndex becomes 1, so the
				// next pull-up requests curPage 1.
				onLoadAsk();
				break;
    		}
        } 
    };
    /**
     * Same message codes and fall-through from 100 into 101 as handler_ask. The -1 branch here
     * stops the refresh indicators but leaves pull-up loading enabled.
     */
    @SuppressLint("HandlerLeak")
	Handler handler_psy = new Handler(){ 
		//这里主要是处理更新UI data数据于listitem的map关联。
        public void handleMessage(Message msg){ 
    		switch (msg.what) {
        	case -1:
        		//暂停刷新动作
        		psychListView.stopRefresh();
        		psychListView.stopLoadMore();
        		if(psychListener.netType.equals("loadMore")){
        			//加载更多则弱网络提示
            		DialogUtil.showToast(MyAskActivity.this, "网络异常，请检查网络连接");
        		}else{
        			//初始加载则显示异常消息
            		olvPsy.showError();
        			psychListView.setVisibility(View.GONE);
        		}
        		break;
			case 100:
				olvPsy.hide();
				psychListView.setVisibility(View.VISIBLE);
				psychListView.stopRefresh();
				psychListView.stopLoadMore();
				
				//如若没有数据
				if(dataList2.size()==0){
					//设置不可上拉加载
					psychListView.setPullLoadEnable(false,"");
					if(!psychListener.netType.equals("loadMore")){
						//非加载更多则显示无数据图片
						Log.d("100", "psy refresh");
						psychList.clear();
						psychAdapter.notifyDataSetChanged();
						nonePsychImageView.setVisibility(View.VISIBLE);
					}
					break;
				}
				psychListView.setPullLoadEnable(true,"");
				nonePsychImageView.setVisibility(View.GONE);
				// The missing break lets case 100 continue into the append step of case 101, after
				// the old rows are cleared.
				psychList.clear();
			case 101:
				psychList.addAll(dataList2);
				psychAdapter.notifyDataSetChanged();
				// This counts the rows of the fetched page against the page size of 6 sent with the request.
				if(dataList2.size()<6){
					//设置不可上拉加载
					psychListView.setPullLoadEnable(false,"");
				}
				// Advances psychListener.pageIndex and empties dataList2 once the page has been
				// copied into psychList.
				onLoadPsych();
				break;
    		}
        } 
    };
	
	
	
	
	
	
	/**
	 * The user fields are read from the "userinfo" preferences before initView because the
	 * AskAdapter constructor takes them. Both fetches start right away, each with its loading view
	 * shown first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ask_viewpager);
		skinStyle=new SkinUtil(this);
		 share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		 sex = share.getString("gender", "");//性别
		 userId = share.getString("rowId", "");
		 userName = share.getString("loginUseranme", "");
		 userIconUrl = share.getString("userImage", "");
		
		initView();
		
		initListener();
		
		olvAsk.showOnloading();
		getAskList();
		
		olvPsy.showOnloading();
		getPsychList();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The skin is reapplied on every resume, so a change made elsewhere shows when the user
		// returns. Style 0 uses the dark arrow and black title and style 1 the white ones; any
		// other value leaves the header as it is.
		skinStyle.setBackgroundColor(reMak, skinStyle.getSkinStyle());
		if(skinStyle.getSkinStyle()==0){
			//白天
			myAsk.setImageResource(R.drawable.left_arrow);
			tvTop.setTextColor(getResources().getColor(R.color.text_black));
		}else if(skinStyle.getSkinStyle()==1){
			//晚上.
			myAsk.setImageResource(R.drawable.left_arrow_white);
			tvTop.setTextColor(android.graphics.Color.WHITE);
		}
	}

	
	/**
	 * initViewPager must run first because it fills TabList, and every TabList.get below depends
	 * on it. Both pages share one layout, so each id is looked up once per page.
	 */
	private void initView(){
		initViewPager();
		
		myAsk = (ImageButton) findViewById(R.id.myask_back);
		reMak = (RelativeLayout) findViewById(R.id.my_comment_top);
		tvTop=(TextView) findViewById(R.id.tvAsk);
		llPop = (LinearLayout) findViewById(R.id.mav_ll_pop);
		btnPop = (Button) findViewById(R.id.mav_btn_pop);
		ivPop = (ImageView) findViewById(R.id.mav_iv_arrow);
		
		noneAskImageView = (ImageView) TabList.get(0).findViewById(R.id.ma_iv_none);
		nonePsychImageView = (ImageView) TabList.get(1).findViewById(R.id.ma_iv_none);
		
		
		askListView = (LJListView) TabList.get(0).findViewById(R.id.myAskList);
		psychListView = (LJListView) TabList.get(1).findViewById(R.id.myAskList);
		//去掉点击事件
		askListView.getListView().setSelector(android.R.color.transparent);
		psychListView.getListView().setSelector(android.R.color.transparent);
		//去掉边线
		askListView.getListView().setDivider(null);
		psychListView.getListView().setDivider(null);
		
		olvAsk = (OnLoadingView) TabList.get(0).findViewById(R.id.onLoadingView);
		olvAsk.setOnReloadClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Retrying counts as a refresh from page 0, so the reply goes through case 100 and
				// replaces any old rows.
				askListener.netType = "refresh";
				askListener.pageIndex = 0;
				olvAsk.showOnloading();
				getAskList();
			}
		});
		
		olvPsy = (OnLoadingView) TabList.get(1).findViewById(R.id.onLoadingView);
		olvPsy.setOnReloadClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				psychListener.netType = "refresh";
				psychListener.pageIndex = 0;
				olvPsy.showOnloading();
				getPsychList();
			}
		});
		
		
		
		//初始化配置
		askListView.setPullLoadEnable(true,"");
		//设置能下拉刷新
		askListView.setPullRefreshEnable(true);
		//设置上拉加载动画false为不启用
		askListView.setIsAnimation(false);
		// The list stays hidden until handler_ask's case 100 shows it; until then the loading view
		// covers the tab.
		askListView.setVisibility(View.GONE);
		
		// The listener must exist before getAskList runs, because the worker thread reads its
		// pageIndex and netType; onCreate calls initView before fetching.
		askListener = new AskListViewListener();
		askListView.setXListViewListener(askListener);
		
		//去掉的尾线的分割线
		askListView.getListView().setFooterDividersEnabled(false);
		
		
		
		//初始化配置
		psychListView.setPullLoadEnable(true,"");
		//设置能下拉刷新
		psychListView.setPullRefreshEnable(true);
		//设置上拉加载动画false为不启用
		psychListView.setIsAnimation(false);
		psychListView.setVisibility(View.GONE);
		
		psychListener = new PsychListViewListener();
		psychListView.setXListViewListener(psychListener);
		
		//去掉的尾线的分割线
		psychListView.getListView().setFooterDividersEnabled(false);
		
		// The adapters hold psychList and askList themselves, so later clear and addAll calls in
		// the handlers change what they display.
		psychAdapter = new MyAskPsyConsultAdapter(psychList, this);
		psychListView.setAdapter(psychAdapter);
		
		
		askAdapter = new AskAdapter(this,askList,userName,userIconUrl,sex,userId);
		askListView.setAdapter(askAdapter);
	}
	
	
	public void iWantComment(View v){

	}
	private void initListener() {
		// Opens MyAskDetailActivity for the tapped question, using the row id cast to int as the
		// index into askList.
		askListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(MyAskActivity.this,
						MyAskDetailActivity.class);
				intent.putExtra("questionId", askList.get((int)id).get("questionId").toString());
				startActivity(intent);
				
			}
		});
		
		
		psychListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(MyAskActivity.this,
						ConsultReplayActivity.class);
				// The request's requestId is passed under the extra name "rowId" for
				// ConsultReplayActivity.
				intent.putExtra("rowId", psychList.get((int)id).get("requestId"));
				startActivity(intent);
			}
		});
	}
	/*
	 * 初始化ViewPager及对应动画
	 */
	private void initViewPager(){
		cursorImageView = (ImageView)findViewById(R.id.cursor);
		textViewTab1 = (TextView)findViewById(R.id.textView1);
		textViewTab2 = (TextView)findViewById(R.id.textView2);
		textViewTab1.setTextColor(getResources().getColor(R.color.ui_color_93_1));
		textViewTab2.setTextColor(getResources().getColor(R.color.ui_color_93_2));
		//对Tab对象进行装载
		TabList.add(getLayoutInflater().inflate(R.layout.my_ask_page, null));
		TabList.add(getLayoutInflater().inflate(R.layout.my_ask_page, null));
		
		
		
		initeCursor();
		//绑定适配器
	    mcAdapter = new MyCommentAdapter(TabList);
		viewPager=(ViewPager)findViewById(R.id.viewPager);
		viewPager.setAdapter(mcAdapter);
		//viewPager的监听事件
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			//当页面被选择的监听事件
			//动画实现过程都差不多只是其动画论t过程取决于页面的布局大小。	
			@Override
			public void onPageSelected(int arg0) {
				// A TranslateAnimation is built only when the page actually changes, from x =
				// offSet back to 0 or from 0 to offSet. Example: on a 1080-pixel-wide screen the
				// cursor slides 540 pixels in 500 ms.
				switch (arg0) {
				case 0:
					if (currentItem == 1) {
						animation= new TranslateAnimation(offSet, 0, 0, 0);
					}
					textViewTab1.setTextColor(getResources().getColor(R.color.ui_color_93_1));
					textViewTab2.setTextColor(getResources().getColor(R.color.ui_color_93_2));
					break;
				case 1:
					if (currentItem == 0) {
						animation= new TranslateAnimation(0, offSet, 0, 0);
					}
					textViewTab2.setTextColor(getResources().getColor(R.color.ui_color_93_1));
					textViewTab1.setTextColor(getResources().getColor(R.color.ui_color_93_2));
					break;
				}
				// currentItem is updated only after the comparisons above, so they see the
				// previous page.
				currentItem = arg0;
				//arg0表示的是当前页面
				animation.setDuration(500);
				// setFillAfter keeps the cursor at the animation's end position instead of
				// snapping back.
				animation.setFillAfter(true);
				cursorImageView.startAnimation(animation);
			}
			/*
			 * 当页面被监听的时候回调 arg0:当前页面，以及你点击滑动的页面索引 
			 * arg1:当前页面偏移的百分比
			 * arg2:当前页面要偏移像素的位置
			 */
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
		
		// Tab标签的点击事件
		textViewTab1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Selecting the page here triggers onPageSelected, which moves the cursor and
				// recolors the titles.
				viewPager.setCurrentItem(0);
			}
		});
		textViewTab2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(1);
			}
		});
	}
	/**
	 * 
	 * setTranslate(float dx,float dy);  //H方向移动dx个像素值，y方向移动dy个像素值。
	 * setScale(float sx, float sy);   //H方向缩放sx倍，y方向缩放sy倍。
	 * setScale(float sx, float sy, float px, float py);  
	 * //H方向缩放sx倍，y方向缩放sy倍，并且这个缩放的轴心点是(px,py)。
	 * setRotate(float degrees);  //顺时针旋转degrees角度。
	 * setRotate(float degrees, float px, float py);  //顺时针旋转degrees角度，以(px,py)为中心旋转。
	 * setSkew(float kx, float ky);  //x轴方向先对齐，然后按kx方向放大；y轴方向先对齐，然后按ky方向放大。
	 * setSkew(float kx, float ky, float px, float py);   //x轴方向先对齐，然后按kx方向放大；y轴方向先对齐，然后按ky方向放大，以(px，py)为中心。
	 * setConcat(Matrix A, Matrix B);   // 设置当前矩阵为A矩阵*B矩阵的结果(说明：这个乘法不符合乘法交换律)。
	 */
	private void initeCursor() {
		// The cursor bitmap is scaled horizontally so it spans about half the screen. Example: a
		// 1080-pixel screen and a 100-pixel bitmap give 1080 / 1.9 / 100 ≈ 5.68, a cursor about
		// 568 pixels wide. The vertical scale stays 1.
		cursor=BitmapFactory.decodeResource(getResources(), R.drawable.mc_tabbar);
		//初始化出cursor对象
		bmWidth = cursor.getWidth();
		DisplayMetrics dm=getResources().getDisplayMetrics();
		// Integer division: a width of 1081 gives 540.
		offSet = dm.widthPixels/2;//得到屏幕的一半   
		matrix.setTranslate(offSet, 0);
		//设置图像偏移量
		matrix.setScale(dm.widthPixels/1.9f/bmWidth, 1);
		//设置缩放倍数
		cursorImageView.setImageMatrix(matrix);
		//将矩阵显示出来
		currentItem = 0;//默认从第一个开始
		
	
	}

	
	/**
	 * Runs the help-center query on a new thread. The request JSON carries the stored rowId as
	 * userId and the zero-based pageIndex as the string curPage, with the other filters empty. A
	 * reply is expected to be a JSON array in property 0 of the SOAP result.
	 */
	private void getAskList(){
		//异步加载
     	new Thread(){
			String methodName = "getHelpCenterList";//服务名
			String[] propertyname = { "arg0" };
			List<Object> propertyList = new ArrayList<Object>();
			
	    	public void run(){
	    		
		    	JSONObject obj = new JSONObject();
	    		try {
	    			SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
	    	        String userId = share.getString("rowId", "");
	    	        obj.put("userId", userId);
					// Example: pageIndex 2 is sent as "2".
					obj.put("curPage", askListener.pageIndex+"");
					obj.put("questionId", "");
					obj.put("type", "");
					obj.put("replyStatus", "");

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
	    		String param = obj.toString();
				propertyList.add(param);
				SoapObject detail = Common.connect(URL, 
											 methodName,Common.NAMESPACE, propertyname,
											 propertyList, MyAskActivity.this);
	    		// A null result from Common.connect is treated as a network failure and reported
	    		// as -1.
	    		if(detail != null){
	    			//连网成功
	    			String result = detail.getProperty(0).toString();
	    				try {
							
							JSONArray jsonArr = new JSONArray(result);
							
							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject json = jsonArr.getJSONObject(i);
								
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("commentNum", json.getString("commentNum"));
								map.put("replyList", json.getString("replyList"));
								map.put("questionId", json.getString("questionId"));
								map.put("nickName", json.getString("nickName"));
								map.put("questionContent", json.getString("questionContent"));
								map.put("createDate", json.getString("createDate"));
								map.put("userImg", json.getString("userImg"));
								map.put("userImgId", json.getString("userImgId"));
								map.put("replyStatus", json.getString("replyStatus"));
								map.put("type", json.getString("type"));
								
								
								String medialistString = json.getString("mediaList");
								//拆解出多个mediaList
								if(medialistString!=null&&!"".equals(medialistString)&&!"null".equals(medialistString)){
									JSONArray mediaArray = new JSONArray(json.getString("mediaList"));
									List<Map<String,String>> mediaList = new ArrayList<Map<String,String>>();
									for (int j = 0; j < mediaArray.length(); j++) {
										JSONObject media = mediaArray.getJSONObject(j);
										Map<String, String> map2 = new HashMap<String, String>();
										map2.put("mediaId", media.getString("mediaId"));
										map2.put("media", media.getString("media"));
										map2.put("mediaType", media.getString("mediaType"));
										map2.put("mediaBig", media.getString("mediaBig"));
										mediaList.add(map2);
									}
									
									map.put("mediaList", mediaList);
								}else{
									map.put("mediaList", null);
								}
								
								
								
							
								
									dataList1.add(map);
									
								
								
							}
							
							Log.d("commenttype", askListener.netType);
							// Only "loadMore" selects 101, which appends. "normal" and "refresh"
							// both select 100, which replaces the rows.
							if(askListener.netType.equals("loadMore")){
								handler_ask.sendEmptyMessage(101);
							}else{
								handler_ask.sendEmptyMessage(100);
							}
	    				} catch (JSONException e) {
							// A reply that fails to parse drops any partial rows and is reported
							// as -1.
							e.printStackTrace();
							dataList1.clear();
							handler_ask.sendEmptyMessage(-1);
						}
	    		}else{
	    			//连网失败
	    			handler_ask.sendEmptyMessage(-1);
	    		}
	    	}
     	}.start();
	}
	
	/**
	 * Same pattern as getAskList, but it sends pageSize "6" and expects a JSON object whose
	 * "requestList" array holds the rows. The handler's check for fewer than 6 rows relies on that
	 * page size.
	 */
	private void getPsychList(){
		//异步加载
     	new Thread(){
			String methodName = "getPsychologicalRequestList";//服务名
			String[] propertyname = { "arg0" };
			List<Object> propertyList = new ArrayList<Object>();
			
	    	public void run(){
	    		
		    	JSONObject obj = new JSONObject();
		    	
	    		try {
	    			SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
	    	        String userId = share.getString("rowId", "");
	    	        obj.put("userId", userId);
					obj.put("curPage", psychListener.pageIndex+"");
					obj.put("pageSize", "6");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
	    		String param = obj.toString();
				propertyList.add(param);
				SoapObject detail = Common.connect(PSYURL, 
											 methodName,Common.NAMESPACE, propertyname,
											 propertyList, MyAskActivity.this);
	    		if(detail != null){
	    			//连网成功
	    			String result = detail.getProperty(0).toString();
	    			Log.e("心理列表", result);
	    			try {
	    		        JSONObject jsonObject = new JSONObject(result);
	    		        JSONArray jsonArray = jsonObject.getJSONArray("requestList");
	    		        for(int i=0;i<jsonArray.length();i++){
	    		            JSONObject jsonO = jsonArray.getJSONObject(i);
	    		            HashMap<String, String> map = new HashMap<String, String>();
	    		            map.put("status", jsonO.getString("status"));
	    		            map.put("requestId", jsonO.getString("requestId"));
	    		            map.put("nickName", jsonO.getString("nickName"));
	    		            map.put("createDate", jsonO.getString("createDate"));
	    		            map.put("userImg", jsonO.getString("userImg"));
	    		            map.put("requestContent", jsonO.getString("requestContent"));
	    		            map.put("expertName", jsonO.getString("expertName"));
	    		            map.put("replyContent", jsonO.getString("replyContent"));
	    		            map.put("requestId", jsonO.getString("requestId"));
	    		            // Every row gets the string "false" here; the reply is not consulted
	    		            // for this key.
	    		            map.put("hasReply","false");
	    		            map.put("evaluationStatus", jsonO.getString("evaluationStatus"));
	    		            map.put("expertImg", jsonO.getString("expertImg"));
	    		            map.put("title", jsonO.getString("title"));
	    		           
	    		          
	    		            

	    		            
	    		            
	    		            dataList2.add(map);
	    		        }
	    				
							
							Log.d("commenttype", psychListener.netType);
							if(psychListener.netType.equals("loadMore")){
								handler_psy.sendEmptyMessage(101);
							}else{
								handler_psy.sendEmptyMessage(100);
							}
	    				} catch (JSONException e) {
							e.printStackTrace();
							// Partly staged rows are dropped so a failed reply adds nothing to the
							// list.
							dataList2.clear();
							handler_psy.sendEmptyMessage(-1);
						}
	    		}else{
	    			//连网失败
	    			handler_psy.sendEmptyMessage(-1);
	    		}
	    	}
     	}.start();
	}
	
	/**
	 * 清除数据的一些变量
	 */
	private void onLoadAsk(){
		// Called from the handler after a page has been copied into askList, including an empty
		// load-more page that reaches case 101 directly. Clearing dataList1 keeps the next fetch
		// from re-adding this page's rows.
		askListener.pageIndex++;
		askListView.stopRefresh();
		askListView.stopLoadMore();
		askListView.setRefreshTime("刚刚");
		dataList1.clear();
	}
	
	private void onLoadPsych(){
		psychListener.pageIndex++;
		psychListView.stopRefresh();
		psychListView.stopLoadMore();
		psychListView.setRefreshTime("刚刚");
		dataList2.clear();
	}
	
	/**
	 * 返回按钮的事件
	 * @param view
	 */
	public void backAction(View view){
		MyAskActivity.this.finish();
	}
	
	/**
	 * The popup is built once on first use and reused. Each call toggles it: dismiss if showing,
	 * otherwise drop it down below llPop. Outside touches are allowed to close it.
	 */
	public void popAction(View view){
		Log.d("debug", "pop");
		if(popupWindow==null){
			popupWindow = new PopupWindow(LayoutInflater.from(this).inflate(R.layout.my_ask_popwindow,null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setOutsideTouchable(true);
		}
		if(popupWindow.isShowing()){
			popupWindow.dismiss();
		}else{
			popupWindow.showAsDropDown(llPop,0,0);
		}
	}
	
	/**
	 * 上拉刷新监听
	 *
	 */
	class AskListViewListener implements LJListView.IXListViewListener {
		/**
		 * Zero-based page number sent as curPage: reset to 0 by onRefresh or the retry button, and
		 * incremented by onLoadAsk after each copied page.
		 */
		public int pageIndex = 0;
		/**
		 * "normal" before any pull, "refresh" after pull-down, "loadMore" after pull-up; only
		 * "loadMore" changes how the reply and failures are handled.
		 */
		public String netType = "normal";
		@Override
		public void onRefresh() {
			pageIndex = 0;
			netType = "refresh";
			getAskList();
		}

		@Override
		public void onLoadMore() {
			// pageIndex is kept, so the request asks for the page after the last one copied.
			netType = "loadMore";
			getAskList();
		}
	}
	
	/**
	 * Same paging state as AskListViewListener, read by getPsychList and advanced by onLoadPsych.
	 */
	class PsychListViewListener implements LJListView.IXListViewListener {
		public int pageIndex = 0;
		public String netType = "normal";
		@Override
		public void onRefresh() {
			pageIndex = 0;
			netType = "refresh";
			getPsychList();
		}

		@Override
		public void onLoadMore() {
			netType = "loadMore";
			getPsychList();
		}
	}
}
