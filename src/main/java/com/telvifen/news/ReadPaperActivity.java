/*
 * Hosts a two-page ViewPager, ReadPaperFragment for reading and PlayListFragment for listening,
 * both built over the single mMessageItems list. Items arrive by one of two routes: in
 * three-minute mode GetThreeMinutesRead fetches a page, whose result the handler reads under
 * message 101; otherwise getReadList or getPopularList call a SOAP method on a worker thread, fill
 * mMessageItems and post 100 or -1. handler_net closes the progress dialog, then builds the pages
 * the first time (adapter null) or pushes the list into both fragments. A popup grid of channels,
 * filtered by a saved preference, gives the tag for the next request.
 */
package com.telvifen.news;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.bean.ChannelItem;
import com.telvifen.bean.MessageItem;
import com.telvifen.bean.NewsMode;
import com.telvifen.news.adapter.ReadPaperAdapter;
import com.telvifen.qingdaopaper.HZ_DailyqdApplication;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.MediaPlayInstance;
import com.calbebex.HZDailyqd.R;
import com.calbebex.psychology.webservice.GetThreeMinutesRead;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

public class ReadPaperActivity extends BaseGestureActivity implements ViewPager.OnPageChangeListener,View.OnClickListener{

	public ViewPager myViewpager;//全读、全听分页
	private ViewGroup group;
	private ImageView[] imageViews;
	
	private Button arrowBtn;//导航按钮
	private RelativeLayout topRelative;//定位背景位置布局
	private PopupWindow topModePo;//导航菜单
	/**
	 * True while the channel popup is open; the popup's dismiss listener sets it back to false.
	 */
	private boolean isArrowBtnChecked = false;//按钮选择标识
	private GridView modeGridView;//导航菜单表格
	private TagAdapter typeAdapter;
	
	private ReadPaperFragment readFrag;//全读
	private PlayListFragment playFragment;//全听
	/**
	 * Pager pages in order: index 0 reads, index 1 plays.
	 */
	private ArrayList<Fragment> list = new ArrayList<Fragment>();
	private FragmentPagerAdapter adapter;

	private HZ_DailyqdApplication application;
	/**
	 * Both fragments are given this same list object, so filling it in place updates what they
	 * show.
	 */
	private List<MessageItem> mMessageItems = new ArrayList<MessageItem>();
	private List<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	/**
	 * Holds only the page most recently returned by the three-minute service.
	 */
	private List<MessageItem> dataList = new ArrayList<MessageItem>();//三分钟读报集合
	private ProgressDialog mProgress;
	private SharedPreferences share;
	/**
	 * Page last asked for; in the 101 case earlier items are cleared only when it is 0.
	 */
	private int curPage = 0;//默认请求页数 
	private GetThreeMinutesRead threeMinutesRead;//三分钟读报
	TextView tvRP;
	private ImageButton btnBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.readpaper_activity);
		// The saved "dateChanelName" value in these preferences filters the channel menu in
		// initTopPo.
		share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		application = (HZ_DailyqdApplication) getApplication();
		initView();
		initTopPo();
		ReadPaperPlayer player = ReadPaperPlayer.getReadPaperPlayer(this);
		MediaPlayInstance mediaPlayInstance = MediaPlayInstance.create(this);
		// In three-minute mode with an existing media player, the pages are built if mMessageItems
		// already holds items, else page 1 is requested. Otherwise page 1 is requested.
		if("三分钟读报".equals(ReadPaperFragment.readType)){//三分钟	
			// The channel menu is off in three-minute mode, since channel picks call the other two
			// list requests.
			arrowBtn.setEnabled(false);
			if(mediaPlayInstance.getExist()){
				if(mMessageItems.size()>0){
					initAdapter();
					initCirclePoint();
				}else{
					getThreeMinutes(1);
				}
			}else{
				getThreeMinutes(1);
			}
		}else{
			arrowBtn.setEnabled(true);
			// Outside three-minute mode the pages show the player's own list; when it is empty no
			// pages are built until a channel is picked.
			mMessageItems = player.getDataList();	
			if(mMessageItems.size()>0){
				initAdapter();
				initCirclePoint();
			}
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		btnBack.setImageResource(R.drawable.left_arrow_white);
		tvRP.setTextColor(Color.WHITE);
	}
	/**
	 * Number of pages and of indicator dots; it matches the two fragments added in initAdapter.
	 */
	private int viewSize = 2;
	private void initView(){
		tvRP = (TextView) findViewById(R.id.txRP);
		group = (ViewGroup) super.findViewById(R.id.paper_viewgroup);
		arrowBtn = (Button) super.findViewById(R.id.readpaper_arrow);
		myViewpager = (ViewPager) super.findViewById(R.id.readpager_viewPager);
		myViewpager.setOnPageChangeListener(this);
		topRelative = (RelativeLayout) super.findViewById(R.id.readpaper_top);
		btnBack = (ImageButton) super.findViewById(R.id.btnBack);
		arrowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isArrowBtnChecked = !isArrowBtnChecked;
				topModePoShow(isArrowBtnChecked);
			}
		});
	}
	private void initTopPo(){
		// Keeps only channels whose name occurs inside the saved string; an empty saved string
		// keeps every channel.
		userChannelList = (ArrayList<ChannelItem>) NewsMode.getNewsMode(this).getModeList();
		String chanelName = share.getString("dateChanelName", "");
		if(!"".equals(chanelName)){
			for(int i=0;i<userChannelList.size();i++){
				ChannelItem chanel = userChannelList.get(i);
				String chanelString = chanel.getName();
				if(!chanelName.contains(chanelString)){
					userChannelList.remove(i);
					// Stepping back after a removal rechecks the element that moved into slot i.
					// With A, B, C and saved "A,C": B goes at i=1, i drops to 0, the loop moves to
					// 1 and C is checked.
					i--;
				}
			}
		}
	}
	/**
	 * 三分钟读报
	 */
	public void getThreeMinutes(int curPage){
		// Stored so the 101 case can tell a first page from an appended one.
		this.curPage = curPage;
		mProgress = ProgressDialog.show(this, "请稍候...", "正在加载网络");
		threeMinutesRead = new GetThreeMinutesRead(this);
		// The page number is sent as its decimal string, for example 2 becomes "2".
		threeMinutesRead.setPageIndex(new StringBuilder(String.valueOf(curPage)).toString());
		threeMinutesRead.doConnectInBackground(handler_net);
	}
	private String listType;
	/**
	 * 最新头条
	 */
	public void getReadList(final String tag) {
		// Remembers the kind of list last asked for, so a channel pick repeats it; before any call
		// it is null and a pick loads the latest list.
		listType = "last";
		mProgress = ProgressDialog.show(this, "请稍候", "正在加载数据");
		new Thread(){
			@Override
			public void run() {
				super.run();
				String methodName = "getLastedNewsList4Read";
				String[] propertyname = { "arg0" };
				List<Object> propertyList = new ArrayList<Object>();
				// The request body is a JSON object with one key, newsTag, sent as the single SOAP
				// property arg0.
				JSONObject obj = new JSONObject();
				try {
					obj.put("newsTag", tag);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String param =obj.toString();
				propertyList.add(param);
				SoapObject detail = Common.connect(Common.URL, methodName,
						Common.NAMESPACE, propertyname, propertyList, ReadPaperActivity.this);
				// The list is replaced only after a reply parses fully, so a failed connection or
				// a malformed reply keeps the old items.
				if (null != detail) {
					List<MessageItem> items = new ArrayList<MessageItem>();
					String result = detail.getProperty(0).toString();
					Log.e("播放最新", result);
					try {
						JSONObject jsonObj = new JSONObject(result);
						// manuscriptList holds the array as a JSON-encoded string, so it is read
						// as a string and then parsed.
						JSONArray  jsonArr = new JSONArray(jsonObj.getString("manuscriptList"));
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject json = jsonArr.getJSONObject(i);
							MessageItem item = new MessageItem();
							// A missing field in any element throws, which drops the whole reply
							// rather than part of it.
							item.setDigest(json.getString("briefabstract"));
							item.setTitle(json.getString("subtitle"));
							item.setDetail(json.getString("content"));
							item.setId(json.getString("articleid"));
							item.setShow(false);
							items.add(item);
						}
						// Cleared and refilled in place instead of replaced, so the fragments
						// holding this list object see the new items.
						mMessageItems.clear();
						mMessageItems.addAll(items);
					} catch (JSONException e) {
						e.printStackTrace();
						// A JSON error posts -1 and then 100, so the network toast shows and the
						// pages still refresh.
						handler_net.obtainMessage(-1).sendToTarget();
					}finally{
						// Sent from finally, so even after a JSON error the dialog closes and the
						// pages show the items held before the request.
						Message msg = handler_net.obtainMessage(100);
						msg.sendToTarget();
					}
				} else {
					Message msg = handler_net.obtainMessage(-1);
					msg.sendToTarget();
				}					
			}
		}.start();
	}
	/**
	 * 热点排行
	 */
	public void getPopularList(final String tag) {
		// Same request and parsing as getReadList, with only the SOAP method differing; the kind
		// is recorded for the next channel pick.
		listType = "popular";
		mProgress = ProgressDialog.show(this, "请稍候", "正在加载数据");
		new Thread(){
			@Override
			public void run() {
				super.run();
				String methodName = "getPopularNewsList4Read";
				String[] propertyname = { "arg0" };
				List<Object> propertyList = new ArrayList<Object>();
				JSONObject obj = new JSONObject();
				try {
					obj.put("newsTag", tag);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String param =obj.toString();
				propertyList.add(param);
				SoapObject detail = Common.connect(Common.URL, methodName,
						Common.NAMESPACE, propertyname, propertyList, ReadPaperActivity.this);
				if (null != detail) {				
					List<MessageItem> items = new ArrayList<MessageItem>();
					String result = detail.getProperty(0).toString();
					try {
						JSONObject jsonObj = new JSONObject(result);
						JSONArray  jsonArr = new JSONArray(jsonObj.getString("manuscriptList"));
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject json = jsonArr.getJSONObject(i);
							MessageItem item = new MessageItem();
							item.setDigest(json.getString("briefabstract"));
							item.setTitle(json.getString("subtitle"));
							item.setDetail(json.getString("content"));
							item.setId(json.getString("articleid"));
							item.setShow(false);
							items.add(item);
						}
						mMessageItems.clear();
						mMessageItems.addAll(items);
					} catch (JSONException e) {
						e.printStackTrace();
						handler_net.obtainMessage(-1).sendToTarget();
					}finally{
						Message msg = handler_net.obtainMessage(100);
						msg.sendToTarget();
					}
				} else {
					Message msg = handler_net.obtainMessage(-1);
					msg.sendToTarget();
				}				
			}		
		}.start();
	}
	/**
	 * Every request path creates mProgress before it posts a message, so it is set by the time
	 * this runs.
	 */
	public void progressDismiss() {
		if (mProgress.isShowing()) {
			mProgress.dismiss();
		}
	}
	@SuppressLint("HandlerLeak")
	Handler handler_net = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressDismiss();
			switch (msg.what) {
			/**
			 * 三分钟读报
			 */
			case 101:
				// In three-minute mode the newest page is appended; for a reply in any other mode
				// the current items are shown again unchanged.
				if("三分钟读报".equals(ReadPaperFragment.readType)){
					dataList.clear();
					dataList.addAll(threeMinutesRead.getList());
					if(curPage == 0){
						mMessageItems.clear();
					}
				    mMessageItems.addAll(dataList);
				}
				// A null adapter means the pages have not been built yet.
				if(adapter==null){
					initAdapter();
					initCirclePoint();
				}else{
					playFragment.setData(mMessageItems);
					readFrag.updataList(mMessageItems);
				}
				break;
			case 100:
				if(adapter == null){
					initAdapter();
					initCirclePoint();
				}else{
					playFragment.setData(mMessageItems);
					readFrag.updataList(mMessageItems);
				}
				break;
			case -1:
				Toast.makeText(ReadPaperActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Each opening inflates a new grid and popup; the closing path dismisses the popup made by the
	 * last opening.
	 */
	private void topModePoShow(boolean isChecked){
		if(isChecked){
			View view = LayoutInflater.from(this).inflate(R.layout.readpaper_topwindow, null);
			modeGridView = (GridView) view.findViewById(R.id.readpaper_modeGrid);
			typeAdapter = new TagAdapter(this);
			modeGridView.setAdapter(typeAdapter);
			modeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					topModePo.dismiss();
					// The position indexes the filtered userChannelList, the same list TagAdapter
					// draws from.
					String tag = userChannelList.get(position).getId();
					tvRP.setText(userChannelList.get(position).getName());
					if("popular".equals(listType)){
						getPopularList(tag);
					}else{
						getReadList(tag);
					}
					// After the request starts the pager moves to the listen page.
					myViewpager.setCurrentItem(1, true);
				}
			});
			topModePo = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			topModePo.setBackgroundDrawable(new BitmapDrawable());
			topModePo.setOutsideTouchable(false);
			topModePo.setFocusable(true);
			topModePo.showAsDropDown(topRelative, 0, 0);
			topModePo.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Any dismissal resets the flag, so the next button tap opens the popup again.
					isArrowBtnChecked = false;
				}
			});
		}else{
			topModePo.dismiss();		
		}
	}
	/**
	 * Reads the activity's userChannelList directly and builds a new TextView on every getView
	 * call.
	 */
	public class TagAdapter extends BaseAdapter
	{
		private  Context context;
		private AbsListView.LayoutParams param2 = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		public TagAdapter(Context context)
		{
			this.context=context;
		}
		
		@Override
		public int getCount() {
			return userChannelList.size();
		}
		
		@Override
		public Object getItem(int position) {
			return userChannelList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	        TextView text = new TextView(context);	
	        text.setText(userChannelList.get(position).getName());
	        text.setBackgroundResource(R.drawable.readpaper_top_mode_bg);
	        text.setLayoutParams(param2);
	        text.setPadding(10, 10, 10, 10);
	        text.setTextColor(Color.WHITE);
	        text.setGravity(Gravity.CENTER); 
	        return text;
		}
	}
	//初始化布局
	private void initAdapter(){
	
		// Every fragment the support manager holds is removed before the new pair is made, so ones
		// it restored are not kept beside them.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();  
		FragmentManager fm = getSupportFragmentManager();  
		  List<Fragment> listF = new ArrayList<Fragment>(); 
		if(fm.getFragments()!=null){
			listF.addAll(fm.getFragments());
			for(int i=0;i<listF.size();i++){
				ft.remove(listF.get(i));			
			}
		}
		ft.commit();
		
		readFrag = new ReadPaperFragment(mMessageItems,this);
		playFragment = new PlayListFragment(mMessageItems,this);
		list.add(readFrag);
		list.add(playFragment);
		
		adapter = new ReadPaperAdapter(getSupportFragmentManager(), list);
		myViewpager.setAdapter(adapter);
	}
	
	/**
	 * One dot per page, the first highlighted to match page 0.
	 */
	private void initCirclePoint(){
		imageViews = new ImageView[viewSize];											
		for (int i = 0; i < imageViews.length; i++) {									
			ImageView imageView = new ImageView(this);									
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));				
			imageViews[i] = imageView;			
			if (i == 0) {																
				imageViews[i].setBackgroundResource(R.drawable.ydd_05);						
			} else {																	
				imageViews[i].setBackgroundResource(R.drawable.ydd_03);						
			}
			group.addView(imageViews[i]);											
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) group.getLayoutParams();
			group.setLayoutParams(params);
		}     
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		
		// Lights the dot at position and dims the rest; position must be below viewSize.
		for (int i = 0; i < imageViews.length; i++) {					
			imageViews[position].setBackgroundResource(R.drawable.ydd_05);		
			if (position != i) {							
				imageViews[i].setBackgroundResource(R.drawable.ydd_03);	
			} 			
		}
		
	}
	@Override
	public void onClick(View v) {
		// Rows carry their item index as an Integer tag. It is unboxed to int, so remove below
		// takes the List.remove(int) overload and deletes by position.
		int vTag = (Integer) v.getTag();
		if(v.getId() == R.id.delete_text){
			mMessageItems.remove(vTag);
			readFrag.setData(mMessageItems);
			playFragment.setData(mMessageItems);
		}else if(v.getId() == R.id.oraingal_new){
			jump(vTag);
			// The open slide row is closed after the detail screen is started.
			playFragment.shrink();
		}
				
	}
	/**
	 * The detail screen depends on the mode; the article id comes from the item at realPosition.
	 */
	private void jump(int realPosition) {
		Intent intent = new Intent();
		intent.putExtra("articleid", mMessageItems.get(realPosition).getId());
		intent.putExtra("from", "ThreeMinute");
		if("三分钟读报".equals(ReadPaperFragment.readType)){
			intent.setClass(this,ThreeMinutesDetail.class);
		}else{
			intent.setClass(this,NewsDetailActivity.class);
		}
		startActivity(intent);
	}
	 public  void playListAction(View view){
		 // Moves to the listen page, index 1.
		 myViewpager.setCurrentItem(1, true);
	 }
	 public  void backAction(View view){
		 finish();
	 }
}
