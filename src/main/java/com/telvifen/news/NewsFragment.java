/*
 * Shows a paged list of news for one tag, loaded over SOAP, with a swipeable banner header above
 * it. getNewsListFromNet starts a worker thread that sends the tag and current page as JSON. It
 * parses manuscriptList into News rows and scrollPics into banner views and maps, then posts them
 * to handler_net. On the main thread the handler appends rows (first load, load more) or replaces
 * them (refresh), rebuilds the banner pager and its dots, and advances PageIndex. Tapping a row
 * opens a screen chosen by its attr; tapping a banner first asks the server for that article's
 * attr and opens the screen from message 103. setPosition supplies the tag, which is read when the
 * list adapter is built and on each request, so it should be set before onCreateView.
 */
package com.telvifen.news;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.bean.News;
import com.telvifen.news.adapter.NewsAdapter_S;
import com.telvifen.news.adapter.TopPagerAdapter;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.LJListView;
import com.telvifen.qingdaopaper.view.MyViewPager;
import com.telvifen.qingdaopaper.view.OnLoadingView;
import com.calbebex.HZDailyqd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

/**
 * 显示新闻列表数据
 */
public class NewsFragment extends Fragment implements LJListView.IXListViewListener{
	/**
	 * Dialog shown while a banner's type is looked up; messages -2, -1 and 103 dismiss it.
	 */
	private ProgressDialog mProgress;
	private View mFragmentView;
	/*获取新闻信息*/
	private ArrayList<News> dataList = new ArrayList<News>();
	/*数据源*/
	private ArrayList<News> newsList = new ArrayList<News>();  
	/*正在加载提示*/
	private OnLoadingView loadView; 
	/*置顶新闻（banner条）*/
	public ArrayList<Map<String, String>> topNews = new ArrayList<Map<String,String>>();
	/*置顶新闻view(banner条)*/
	private List<View> views = new ArrayList<View>();
	/*新闻主体列表*/
	private LJListView newsCustomList; 
	
	/*request_post请求相关*/
	private int PageIndex = 1;
	/**
	 * News tag from setPosition, sent as newsTag and handed to the row adapter.
	 */
	private String code;
	/**
	 * Once onRefresh or onLoadMore sets it, nothing sets it back to normal, so later fetches skip
	 * the full-screen loading and error views.
	 */
	private String netType = "normal"; //当前联网操作状态：normal为正常联网，loadMore为加载更多，refresh表示刷新
	private String h5Url;
	
	private LayoutInflater inflater;
	private View topView;
	private LinearLayout newPagerLinear;
	private MyViewPager adViewPager;
	private ImageView[] imageViews;
	private ImageView imageView;
	private ViewGroup group;
	private TopPagerAdapter topAdapter;
	/**
	 * Number of banner dots; initCirclePoint replaces it with the banner count.
	 */
	private int viewSize = 4;
	/**
	 * Index of the banner on screen, kept by AdPageChangeListener; getTopNewsType uses it to pick
	 * the tapped banner, so it must stay below topNews.size().
	 */
	private int topIndex = 0;
	private NewsAdapter_S modeAdapter;
	/**
	 * Written on the main thread in getTopNewsType, read by its worker thread for the request and
	 * again by case 103 for the intent.
	 */
	private String articleid = "";
	Timer autoGallery = new Timer();
	
	/**
	 * 线程
	 */
	private Thread netThread;
	
	@SuppressLint("HandlerLeak")
	Handler handler_net = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100 || msg.what == 101) {
				// A page comes as {its fetch, news, banner views, banner items}. Only the newest
				// fetch's page is used; one that a later fetch replaced is dropped. The lists are
				// swapped only here on the main thread, in the message that also sets the new banner
				// adapter. A page without banners (null) keeps the old ones.
				Object[] page = (Object[]) msg.obj;
				if (page[0] != netThread) {
					return;
				}
				dataList = (ArrayList<News>) page[1];
				if (page[3] != null) {
					views = (List<View>) page[2];
					topNews = (ArrayList<Map<String, String>>) page[3];
				}
			}
			// Runs for every message; case -1 may then show the error view again.
			loadView.hide();
			switch (msg.what) {
			case -2: //新闻跳转/或图集跳转，服务端请求失败
				if (mProgress != null)
					mProgress.dismiss();
				if (getActivity() != null)
					Toast.makeText(getActivity(), "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
				break;
			case -1:
				if (mProgress != null) {
					mProgress.dismiss();
				}
				// Stops the pull indicators even on failure, so the user can pull again.
				onLoad();
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
				}
				// On refresh or load more the old rows stay on screen, so only the toast is shown
				// there.
				if ("normal".equals(netType)) {
					loadView.showError();
				}
				break;
			case 100:  //enter进入
				// Appends the page and moves to the next one: the first load asks for page 1 and
				// leaves PageIndex at 2, so the next load more asks for page 2.
				updateTopAdapter();
				newsList.addAll(dataList);
				modeAdapter.notifyDataSetChanged();
				PageIndex++;
				onLoad();
				break;
			case 101:  //refresh
				// onRefresh reset PageIndex to 1, so after this page it is 2 again.
				newsList.clear();
				newsList.addAll(dataList);
				updateTopAdapter();
				modeAdapter.notifyDataSetChanged();
				PageIndex++;
				onLoad();
				break;
			case 103:  //置顶监听——服务器返回请求类型，跳转至具体页面（图集，特刊，新闻）
				// getTopNewsType always sets mProgress before starting the thread that sends 103,
				// so it is not null here.
				mProgress.dismiss();
				int mAttr = msg.arg1;
				Intent intent = new Intent();
				intent.putExtra("articleid", articleid);
				// As for list rows: attr 4 opens a special issue, 64 a photo collection, which also
				// needs the topicId carried in msg.obj, 5 a live report, and any other an article.
				if(mAttr == 4){
					intent.setClass(getActivity(), SpecialActivity.class);
				}else if(mAttr == 64){
					intent.setClass(getActivity(), PhotoCollection.class);
					intent.putExtra("topicId", msg.obj.toString());
				}else if(mAttr == 5){
					intent.setClass(getActivity(), DirectActivity.class);
				}else {
					intent.setClass(getActivity(), NewsDetailActivity.class);
				}
				intent.putExtra("attr", mAttr+"");
				getActivity().startActivity(intent);
				break;
			default:
				break;
			}
		}
		
	};
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Hiding the fragment interrupts the loading thread, which does not stop its request. When
		// shown again while that thread still runs, the list is fetched anew and the handler drops
		// the old fetch's page.
		if (!isVisibleToUser && netThread != null) { //不可见
			netThread.interrupt();
		}else if (netThread != null && netThread.isInterrupted() && netThread.isAlive()) { //可见
			getNewsListFromNet();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			if (mFragmentView == null) {  
				// The view is built and loaded once; later calls reuse it without fetching again.
				mFragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.news_fragment, null, false);
				initView(mFragmentView);
				getNewsListFromNet();
		    }else{
		    	ViewGroup parentViewGroup = (ViewGroup)mFragmentView.getParent();
		        if ( parentViewGroup != null) {
		        	// Detaches the cached view, together with any siblings, from its previous
		        	// parent so it can be attached again.
		        	parentViewGroup.removeAllViewsInLayout();
		        }
		    }
			return mFragmentView;
		}
		
		public void initView(View view){
			// Kept in a field because the worker thread inflates banner views with it.
			inflater = LayoutInflater.from(getActivity());
			topView = inflater.inflate(R.layout.news_top_pager, null);
			loadView = (OnLoadingView) view.findViewById(R.id.news_onLoadingView);
			loadView.setBackgroundColor(getResources().getColor(R.color.whites));
			loadView.setOnReloadClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getNewsListFromNet();
				}
			});
			
			// topView must be set up before initListView adds it as the list header.
			initTopView(topView);
			initListView(view);
		}
		
		public void initTopView(View topView){
			newPagerLinear = (LinearLayout) topView.findViewById(R.id.news_topPagerLinear); //最顶部广告栏目
			adViewPager = new MyViewPager(getActivity());
			/**
			 * 根据屏幕宽度动态定制组件大小
			 */
			int[] size = Common.getScreenSize(getActivity());
			int width = size[0];
			// The banner is half as tall as the screen is wide: on a 1080-pixel-wide screen it is
			// 1080 by 540.
			adViewPager.setLayoutParams(new android.view.ViewGroup.LayoutParams(width, width/2));
			adViewPager.setOnPageChangeListener(new AdPageChangeListener());
			adViewPager.setOnSingleTouchListener(new MyViewPager.OnSingleTouchListener() {
				/**
				 * 单击响应
				 */
				@Override
				public void onSingleTouch() {
					getTopNewsType();
				}
			});
			newPagerLinear.addView(adViewPager);	//LinearLayout
			group = (ViewGroup) topView.findViewById(R.id.viewGroup);  //文件布局中原有的空布局
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) group.getLayoutParams();
			// Puts the dots 55 pixels above the banner's bottom edge: with width 1080 the top
			// margin is 485 inside a 540-pixel banner.
			params.setMargins(10, width/2-55, 20, 0);
			group.setLayoutParams(params);
		}
		
		/**
		 * 初始化ListView头布局
		 */
		public void initListView(View view){
			newsCustomList = (LJListView) view.findViewById(R.id.news_customerList); //新闻主体(编辑者自定义内容)
			// The header is added before setAdapter, which older ListView versions require.
			newsCustomList.getListView().addHeaderView(topView);
			newsCustomList.getListView().setDividerHeight(0);
			// The adapter shares newsList itself, so the handler changes that list and only calls
			// notifyDataSetChanged.
			modeAdapter = new NewsAdapter_S(newsList,getActivity(),code);  //数据索引是从主页传入的
			newsCustomList.setAdapter(modeAdapter);
			newsCustomList.setPullLoadEnable(true, "");
			newsCustomList.setPullRefreshEnable(true);
			newsCustomList.setIsAnimation(false);
			newsCustomList.setXListViewListener(this);
			/*位置，颜色设定*/
			newsCustomList.getListView().setSelector(R.drawable.news_selector);
			
			newsCustomList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The header-wrapping adapter reports id -1 for the banner header, so the
					// check below ignores header taps; the id is then used as an index into
					// newsList.
					int realPosition = (int) id;
					Log.e("realPosition", realPosition+"");
                    if(realPosition>=0){	
						jump(realPosition,view);
					}
					
				}
			});
		}
		
		/**
		 * 根据新闻类型跳转至对应页面
		 */
		@SuppressLint("ResourceAsColor")
		private void jump(int realPosition,View view) {
			String attr = newsList.get(realPosition).getNewsAttr();
			Intent intent = new Intent();
			
			// Marks the row read and hands the list back to the adapter, so the row keeps its read
			// look when redrawn.
			newsList.get(realPosition).setReded(true); //设置阅读状态
			modeAdapter.setList(newsList);
			
			intent.putExtra("articleid", newsList.get(realPosition).getNewsId());
			TextView title;
			if ("64".equals(attr)) {
				title = (TextView) view.findViewById(R.id.new_adapter_collection_title);
				intent.setClass(getActivity(), PhotoCollection.class);
				intent.putExtra("topicId", newsList.get(realPosition).getTopicId());
				intent.putExtra("title", newsList.get(realPosition).getTitle());
				intent.putExtra("attr",newsList.get(realPosition).getNewsAttr());
				getActivity().startActivity(intent);
			}else if("4".equals(attr)) {  //特刊
				title = (TextView) view.findViewById(R.id.new_adapter_special_title);
				h5Url = newsList.get(realPosition).getH5url();
				// An empty h5url opens the native special-issue screen; any other value opens it
				// as a web page.
				if(h5Url.equals("")){
					intent.setClass(getActivity(), SpecialActivity.class);
					intent.putExtra("showDel", 0);
					intent.putExtra("attr", newsList.get(realPosition).getNewsAttr());
				}else {
					intent.putExtra("h5Url", h5Url);
					intent.setClass(getActivity(), WebActivity.class);
				}
				getActivity().startActivity(intent);
			}else if ("5".equals(attr)) {
				title = (TextView) view.findViewById(R.id.new_adapter_special_title);
				intent.setClass(getActivity(), DirectActivity.class);
				intent.putExtra("attr", newsList.get(realPosition).getNewsAttr());
				getActivity().startActivity(intent);
			}else {   //一般新闻
				title = (TextView) view.findViewById(R.id.new_adapter_normal_title);
				TextView digest = (TextView) view.findViewById(R.id.new_adapter_normal_digest);
				digest.setTextColor(getResources().getColor(R.color.news_second));
				h5Url = newsList.get(realPosition).getH5url();
				intent.setClass(getActivity(), NewsDetailActivity.class);
				intent.putExtra("attr", newsList.get(realPosition).getNewsAttr());
				getActivity().startActivity(intent);
			}
				// Greys the tapped title at once, without waiting for the adapter to redraw.
				title.setTextColor(getResources().getColor(R.color.news_second));
		}
	
		 /**
		  * 显示轮播圆点框
		  * @param size int型 banner条数
		  */
		private void initCirclePoint(int size) {
			// One dot per banner, with the first highlighted to match updateTopAdapter moving to
			// item 0.
			viewSize = size;
			imageViews = new ImageView[viewSize];
			group.removeAllViews();
			for (int i = 0; i < viewSize; i++) {
				imageView = new ImageView(getActivity());
				imageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(
						35, 35));
				imageViews[i] = imageView;
				if (i == 0) { // 默认选中第一张图片
					imageViews[i]
							.setBackgroundResource(R.drawable.ydd_05);
				} else {
					imageViews[i]
							.setBackgroundResource(R.drawable.ydd_03);
				}
				group.addView(imageViews[i]);
			}
		}
	
	 /**
	  * 获取新闻内容列表数据
	  */
	private void getNewsListFromNet() {
		// Only a plain load covers the screen; refresh and load more rely on the list's own pull
		// indicators.
		if ("normal".equals(netType)) {	
			loadView.showOnloading();
		}
		// Each call replaces netThread, and the handler drops any page whose sender is no longer
		// this thread.
		netThread = new Thread() {
			@Override
			public void run() {
				super.run();
				String methodName = "getNewsListByTag";
				String[] propertyname = { "arg0" };
				List<Object> propertyList = new ArrayList<Object>();
				String param;
				JSONObject obj = new JSONObject();
				try {
					// PageIndex and code are read when the thread runs, not when it is created.
					obj.put("curPage", PageIndex+"");
					obj.put("newsTag", code);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				param = obj.toString();
				propertyList.add(param);
				// A null result means the call failed and is reported as -1.
				SoapObject detail = Common.connect(Common.URL, methodName, Common.NAMESPACE,
						propertyname, propertyList,getActivity());
				if (detail != null) {
					String result = detail.getProperty(0).toString();
					Log.e("====", result);
					try {
						JSONObject json = new JSONObject(result);
						// This fetch's own lists, handed to the handler in its message.
						ArrayList<News> pageNews = new ArrayList<News>();
						List<View> pageViews = null;
						ArrayList<Map<String, String>> pageTopNews = null;
						// A missing manuscriptList throws JSONException, so the whole page fails
						// as -1 rather than arriving empty.
						if (json.getString("manuscriptList")!=null) {
							JSONArray jsonArray = new JSONArray(json.getString("manuscriptList"));
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								News news = new News();
								news.setTitle(jsonObject.getString("subtitle"));
								news.setCommentNum(jsonObject.getString("commentCount"));
								news.setDigest(jsonObject.getString("briefabstract"));
								news.setNewsAttr(jsonObject.getString("attr"));
								news.setH5url(jsonObject.getString("h5url"));
								if (jsonObject.getString("piclinks") != null && !"".equals(jsonObject.getString("piclinks"))) {
									// Links are split on three spaces: "a.jpg   b.jpg" gives two
									// image URLs.
									news.setImageUrls(jsonObject.getString("piclinks").split("   "));
								}else {
									news.setImageUrls(new String[]{});
								}
								news.setNewFormat(jsonObject.getString("free2"));
								news.setNewsId(jsonObject.getString("articleid"));
								news.setSelfmediaId(jsonObject.getString("free1"));
								// Any non-empty comment field marks the row as a survey.
								if(jsonObject.getString("comment") != null&&!"".equals(jsonObject.getString("comment"))){
									news.setSurvey(true);
								}else {
									news.setSurvey(false);
								}
								news.setTopicId(jsonObject.getString("topicId"));
								news.setSelfMedia(jsonObject.getString("selfMediaName"));
								pageNews.add(news);
							}
						}
						
						try {
							// Banners are parsed in their own try so a missing or bad scrollPics
							// never fails the news page. If the key is missing, no banner lists are
							// handed over and the old banners stay.
							JSONArray topArray = new JSONArray(json.getString("scrollPics"));
							pageViews = new ArrayList<View>();
							pageTopNews = new ArrayList<Map<String, String>>();
							for (int i = 0; i < topArray.length(); i++) {
								JSONObject topObject = topArray.getJSONObject(i);
								// pageViews and pageTopNews are filled in step, so the same index
								// refers to the same banner in both.
								View view = inflater.inflate(R.layout.new_toppager_adapter, null);
								Map<String, String> map = new HashMap<String, String>();
								map.put("subtitle", topObject.getString("subtitle"));
								map.put("piclinks", topObject.getString("piclinks"));
								map.put("articleid", topObject.getString("articleid"));
								map.put("url", topObject.getString("url"));
								pageTopNews.add(map);
								pageViews.add(view);
							}
							Log.d("banner", topArray.toString());
						} catch (Exception e) {
							Log.e("exception", "无轮播图");
						}
						
						// The message kind comes from netType at send time: refresh gives 101,
						// normal and loadMore give 100.
						int what = 100;
						if ("refresh".equals(netType)) {  //刷新
							what = 101;
						}
						// The thread sends itself as the first element so the handler can tell
						// whether this fetch is still the newest.
						Message msg = handler_net.obtainMessage(what, new Object[] { this, pageNews, pageViews, pageTopNews });
						handler_net.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						handler_net.sendEmptyMessage(-1);
					}
				}else {
					Message msg = handler_net.obtainMessage(-1);
					handler_net.sendMessage(msg);
				}
			}
		};
		netThread.start();
	}
	
	/**
	 * 获取链接新闻类型(包含网页及普通新闻)
	 */
	private void getTopNewsType() {
		// The dialog is shown before the thread starts, and each reply, success or failure,
		// dismisses it.
		mProgress = ProgressDialog.show(getActivity(), "请稍候", "正在加载网络");
		// A banner's url is sent in place of its article id when it is non-empty and not the text
		// "null"; with url "" the articleid is used.
		if (topNews.get(topIndex).get("url") != null && !"".equals(topNews.get(topIndex).get("url"))&&!topNews.get(topIndex).get("url").equals("null")) {  //跳转到H5页面
			articleid = topNews.get(topIndex).get("url");
		}else {
			articleid = topNews.get(topIndex).get("articleid");
		}
		
		new Thread(){
			@Override
			public void run() {
				super.run();
				String methodName = "getArticleAttr";
				String[] propertyname = { "arg0" };
				List<Object> propertyList = new ArrayList<Object>();
				String param;
				JSONObject obj = new JSONObject();
				try {
					obj.put("articleId", articleid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				param = obj.toString();
				propertyList.add(param);
				SoapObject detail = Common.connect(Common.URL, methodName, Common.NAMESPACE,
						propertyname, propertyList,getActivity());
				if (detail != null) {
					String result = detail.getProperty(0).toString();
					try {
						JSONObject json = new JSONObject(result);
						// A result of 0 leads to 103 with attr in arg1 and topicId in obj; any
						// other result, a bad reply or no reply leads to -2.
						int state = Integer.parseInt(json.getString("result"));
						Message message = handler_net.obtainMessage();
						int what = 103;
						if (state == 0) {
							message.arg1 = Integer.parseInt(json.getString("attr"));
							message.obj = json.getString("topicId");
						}else {
							what = -2;
						}
						message.what = what;
						message.sendToTarget();
					} catch (JSONException e) {
						handler_net.sendEmptyMessage(-2);
						e.printStackTrace();
					}
				}else{
					handler_net.sendEmptyMessage(-2);
				}
			};
		}.start();
	}
	
	/**
	 * 传递新闻标签
	 * @param code
	 */
	public void setPosition(String code) {
		this.code = code;
	}
	
	/**
	 * Keeps topIndex and the dot highlight in step with the page the user swipes to.
	 */
	private final class AdPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
	    public void onPageSelected(int arg0) {
	        topIndex = arg0;
	    	// With three dots and page 1 selected, dot 1 gets the selected image and dots 0 and 2
	    	// the plain one.
	    	for (int i = 0; i < imageViews.length; i++) {
	    		imageViews[arg0].setBackgroundResource(R.drawable.ydd_05);
				if (!(arg0==i)) {
					imageViews[i].setBackgroundResource(R.drawable.ydd_03);
				}
			}
	    }

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		
	}
	
	private void updateTopAdapter() {
		// With no banners the header is removed, so rows start at the top of the list.
		if (topNews.size() == 0) {
			topView.setVisibility(View.GONE);
			newsCustomList.getListView().removeHeaderView(topView);
		}else {
			int count = newsCustomList.getListView().getHeaderViewsCount();
			// Prevents adding the header twice, for example after a refresh that brought banners
			// back.
			if (count == 0) {  //当真正显示的时候才位移
				newsCustomList.getListView().addHeaderView(topView);
			}
			initCirclePoint(topNews.size());
			topAdapter = new TopPagerAdapter(views, topNews, getActivity());
			adViewPager.setAdapter(topAdapter);
		}
		// Always start on the first banner, matching the first selected dot. setCurrentItem on a new
		// adapter reports no page change, so topIndex is reset here.
		adViewPager.setCurrentItem(0);
		topIndex = 0;
	}
	
	private void onLoad() {	
		// The count comes from dataList before it is cleared; after a failure dataList was not
		// replaced, so it usually reports 0.
		newsCustomList.setHint("更新了" + dataList.size() + "条新闻");
		newsCustomList.stopRefresh();
		newsCustomList.stopLoadMore();
		newsCustomList.setRefreshTime(Common.getNowDateString());
		// newsList already holds these items, so the page list is emptied for the next fetch.
		dataList.clear();
	}

	
	@Override
	public void onRefresh() {
		// A refresh starts over from the first page.
		PageIndex = 1;
		topIndex = 0; //顶部轮播指针
		netType = "refresh";
		getNewsListFromNet();
	}

	@Override
	public void onLoadMore() {
		// PageIndex already points past the last page loaded, so it is left as it is.
		netType = "loadMore";
		getNewsListFromNet();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	    if (mFragmentView != null) {
	        ((ViewGroup) mFragmentView.getParent()).removeView(mFragmentView);
	    }
	}
	
	
}
