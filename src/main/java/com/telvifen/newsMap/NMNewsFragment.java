/*
 * Shows a paged list of news for the tag "A0108" with a location header, loaded by a SOAP call on
 * a background thread. getNewsListFromNet builds each page into its own list and posts it to
 * loadingHandler, which runs on the main thread. There the page is staged in dataList and copied
 * into newsList, the list the adapter shows, and onLoad advances PageIndex and empties the stage.
 * netType records whether a fetch is a first load, a refresh or a load-more, which picks both the
 * loading UI and the message code. getTopNewsType and handler_net do a second lookup, an article's
 * attribute, and open the matching activity.
 */
package com.telvifen.newsMap;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.bean.News;
import com.telvifen.news.DirectActivity;
import com.telvifen.news.NewsDetailActivity;
import com.telvifen.news.PhotoCollection;
import com.telvifen.news.SpecialActivity;
import com.telvifen.news.adapter.NMapAdapter;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.LJListView;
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

/** 新闻地图的新闻列表的fragment
 *  
 *  */
public class NMNewsFragment extends Fragment implements LJListView.IXListViewListener{
	/**
	 * Staging buffer for the page that just arrived. It is filled in loadingHandler and emptied in
	 * onLoad, so a page is never added to newsList twice.
	 */
	private ArrayList<News> dataList = new ArrayList<News>();
	/**
	 * Backing list handed to NMapAdapter. It is changed in place and then notifyDataSetChanged is
	 * called, so the adapter must keep this same instance.
	 */
	private ArrayList<News> newsList = new ArrayList<News>();
	private LJListView newsCustomList;
	private NMapAdapter modeAdapter;
	private ProgressDialog mProgress;
	/**
	 * Holds the last instance built by getInstance.
	 */
	private static NMNewsFragment newsFragment;
	/**
	 * One map per scroll item, with keys subtitle, piclinks, articleid and url. It is rebuilt on
	 * every successful list fetch.
	 */
	public ArrayList<Map<String, String>> topNews = new ArrayList<Map<String, String>>();
	private OnLoadingView loadingView;
	//顶部滚动相关
	private ImageView[] imageViews;
	private ImageView imageView;
	private ProgressDialog mProgressDialog;
	private LayoutInflater inflater;
	private ViewGroup group;
	private List<View> views = new ArrayList<View>();
	private int viewSize = 4;

	
	//分页请求参数
	private int PageIndex = 1;
	/**
	 * One of "normal", "refresh" or "loadMore". Only "normal" shows the full-screen loading view,
	 * and only "refresh" makes a fetch post code 101 instead of 100.
	 */
	private String netType = "normal";
	//发送位置XY
	private double placeX;
	private double placeY;
	private String locationString;
	
	private TextView tvLocation;
	/**
	 * Index into topNews that getTopNewsType resolves.
	 */
	private int topIndex = 0;
	/**
	 * Article id or url sent by getTopNewsType and passed on again by handler_net when it opens
	 * the article.
	 */
	private String topArticleid = "";
	private View fragmentView;
	private View mFragmentView;
	/** The newest list fetch; only its page is shown. */
	private Thread netThread;
	
	/**
	 * Every call builds a new fragment with that call's bundle and keeps it as the static instance.
	 */
	public static NMNewsFragment getInstance(Bundle bundle){
		newsFragment = new NMNewsFragment();
		newsFragment.setArguments(bundle);
		return newsFragment;
	}
	
	


	@Override
	public void onStart() {
		super.onStart();
	}




	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if(isVisibleToUser){
			// When the tab becomes visible with a view but no news, a pull-refresh is started
			// after one second.
			if(mFragmentView!=null && newsList.size() == 0){
				mFragmentView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						newsCustomList.onFresh();
					}
				},1000);
			}
			if(mFragmentView == null){
				getNewsListFromNet();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mFragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.newsmap_news_fragment, null,false);
		initView(mFragmentView);
		//获取位置信息
		placeX = this.getArguments().getDouble("placeX");
		placeY = this.getArguments().getDouble("placeY");
		locationString = this.getArguments().getString("location");
		getNewsListFromNet();
		return mFragmentView;
	}
	public void initView(View view) {
		inflater = LayoutInflater.from(getActivity());
		tvLocation = (TextView) view.findViewById(R.id.tvLocation);
		loadingView = (OnLoadingView) view.findViewById(R.id.news_maploading);
		loadingView.setOnReloadClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getNewsListFromNet();
				Intent intent = new Intent();
			}
		});
		initListView(view);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	};
	
	public void initListView(View view) {
		this.newsCustomList = (LJListView) view.findViewById(R.id.news_mapList);
		// 隐藏分隔条
		newsCustomList.getListView().setDividerHeight(0);
		modeAdapter = new NMapAdapter(newsList, getActivity(), "A0108");
		newsCustomList.setAdapter(modeAdapter);
		// 设置可以加载
		newsCustomList.setPullLoadEnable(true,"");
		// 设置可以刷新
		newsCustomList.setPullRefreshEnable(true);
		newsCustomList.setIsAnimation(false);
		// 设置新闻列表监听
		newsCustomList.setXListViewListener(this);
		// 设置点击item时的背景
		newsCustomList.getListView().setSelector(R.color.transparent);
		this.newsCustomList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row id, not the raw position, is used as the index into newsList.
				int realPosition = (int) id;
				jump(realPosition);
			}

		});
	}

	// 新闻列表跳转
	private void jump(int realPosition) {
		String attr = newsList.get(realPosition).getNewsAttr();
		Intent intent = new Intent();
		intent.putExtra("articleid", newsList.get(realPosition).getNewsId());
		// The attr code chooses the screen. "64" opens a photo collection and also passes topicId
		// and title, "4" a special, "5" a direct page, and any other value the article detail.
		if ("64".equals(attr)) {
			intent.setClass(getActivity(), PhotoCollection.class);
			intent.putExtra("topicId", newsList.get(realPosition).getTopicId());
			intent.putExtra("title", newsList.get(realPosition).getTitle());
		} else if ("4".equals(attr)) {
			intent.setClass(getActivity(), SpecialActivity.class);
		} else if ("5".equals(attr)) {
			intent.setClass(getActivity(), DirectActivity.class);
		} else {
			intent.setClass(getActivity(), NewsDetailActivity.class);
		}
		intent.putExtra("attr", newsList.get(realPosition).getNewsAttr());
		getActivity().startActivity(intent);
	}

	// 根据tag得到新闻列表网络请求
	private void getNewsListFromNet() {

		// Refresh and load-more show their progress inside the list itself, so the full-screen
		// loader is skipped for them.
		if (netType.equals("normal"))
			loadingView.showOnloading();

		netThread = new Thread(){
			public void run() {
				super.run();
				String methodName = "getNewsListByTag";
				String[] propertyname = new String[]{"arg0"};
				List<Object> propertyList = new ArrayList<Object>();
				JSONObject obj = new JSONObject();
				try {
					// Example: after the first page is handled, onLoad has moved PageIndex to 2,
					// so the next load-more sends curPage "2".
					obj.put("curPage", PageIndex+"");
					obj.put("newsTag", "A0108");
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				String param = obj.toString();
				propertyList.add(param);
				SoapObject detail = Common.connect(Common.URL, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						getActivity());
				
				
				if(detail != null){
					
					// The first SOAP property carries the JSON text that is parsed below.
					String result = detail.getProperty(0).toString();
					Log.e("=============", detail.toString());
					// This fetch's own list, handed to the handler in its message.
					ArrayList<News> pageNews = new ArrayList<News>();
					try {
						JSONObject json = new JSONObject(result);
						//新闻列表
						if (json.getString("manuscriptList") != null) {
							// getString throws when a key is missing, so one incomplete item ends
							// the loop; items parsed before it stay in pageNews and are still
							// shown.
							JSONArray jsonArray = new JSONArray(json
									.getString("manuscriptList"));
							synchronized (dataList) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								News news = new News();

								news.setTitle(jsonObject.getString("subtitle"));
								news.setCommentNum(jsonObject
										.getString("commentCount"));
								news.setDigest(jsonObject
										.getString("briefabstract"));
								news.setNewsAttr(jsonObject.getString("attr"));
								// Image links are split on three spaces, for example "a   b" gives
								// {"a","b"}. An empty value gives an empty array.
								if (jsonObject.getString("piclinks") != null
										&& !"".equals(jsonObject
												.getString("piclinks"))) {
									news.setImageUrls(jsonObject.getString(
											"piclinks").split("   "));
								} else {
									news.setImageUrls(new String[] {});
								}
								news.setNewFormat(jsonObject.getString("free2"));
								news.setNewsId(jsonObject.getString("articleid"));
								news.setSelfmediaId(jsonObject.getString("free1"));
								// A non-empty "comment" value marks the item as a survey.
								if (jsonObject.getString("comment") != null
										&& !"".equals(jsonObject
												.getString("comment"))) {
									news.setSurvey(true);
								} else {
									news.setSurvey(false);
								}
								news.setTopicId(jsonObject.getString("topicId"));
								news.setSelfMedia(jsonObject.getString("selfMediaName"));
								pageNews.add(news);
							}
							}

						}
						
						//获取滚动条中
						JSONArray topArray = new JSONArray(json.getString("scrollPics"));
						//得到试图和新闻列表
						views.clear();
						topNews.clear();
						
						for(int i = 0; i < topArray.length();i++){
							JSONObject topObject = topArray.getJSONObject(i);
							//加载滚动适配器
							View view = inflater.inflate(R.layout.new_toppager_adapter, null);

							Map<String, String> map = new HashMap<String, String>();
							map.put("subtitle", topObject.getString("subtitle"));
							map.put("piclinks", topObject.getString("piclinks"));
							map.put("articleid", topObject.getString("articleid"));
							map.put("url", topObject.getString("url"));

							topNews.add(map);
							views.add(view);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}finally{
						// The finally block means a parse failure still sends a message, so the
						// list's refresh and load-more indicators get stopped. Here this is the
						// fetch thread itself, which loadingHandler compares with netThread.
						int what = 100;
						if("refresh".equals(netType)){
							what = 101;
						}
						Message msg = loadingHandler.obtainMessage(what, new Object[] { this, pageNews });
						loadingHandler.sendMessage(msg);
					}
					
				}else{
					// A null response sends -1, which lands in the error branch of loadingHandler.
					Message msg = loadingHandler.obtainMessage(-1);
					loadingHandler.sendMessage(msg);
				}
				
			};
		};
		netThread.start();
	}

	// 获取新闻属性网络请求
	private void getTopNewsType() {
		// The modal dialog is dismissed by handler_net when a message arrives.
		mProgress = ProgressDialog.show(getActivity(), "请稍候", "正在加载网络");

		// When the item's url is an empty string, its articleid is looked up; otherwise the url
		// itself is sent.
		if ("".equals(topNews.get(topIndex).get("url"))
				&& topNews.get(topIndex).get("url") != null) {
			topArticleid = topNews.get(topIndex).get("articleid");
		} else {
			topArticleid = topNews.get(topIndex).get("url");
		}

		new Thread(){
			public void run() {
				super.run();
				String methodName = "getArticleAttr";
				String[] propertyname = new String[]{"arg0"};
				List<Object> propertyList = new ArrayList<Object>();
				JSONObject obj = new JSONObject();
				try {
					obj.put("articleId", topArticleid);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String param = obj.toString();
				propertyList.add(param);
				
				SoapObject detail = Common.connect(Common.URL, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						getActivity());
				if(detail != null){
					
					
					String result = detail.getProperty(0).toString();
					try {
						JSONObject json = new JSONObject(result);
						// A result of 0 means success. The message then carries attr in arg1 and
						// topicId in obj as code 103; any other result sends -1.
						int state = Integer.parseInt(json.getString("result"));
						Message message = handler_net.obtainMessage();
						int what = 0;
						if (state == 0) {
							what = 103;
							message.arg1 = Integer.parseInt(json
									.getString("attr"));
							message.obj = json.getString("topicId");
						} else {
							// 参数传递失败
							what = -1;
						}
						message.what = what;
						message.sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			};
		}.start();
	}

	Timer autoGallery = new Timer();

	Handler loadingHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// A page comes as {its fetch, news}. One that a later fetch (a refresh during a
			// load-more) replaced is dropped; the news join dataList only here on the main thread.
			if (msg.what == 100 || msg.what == 101) {
				Object[] page = (Object[]) msg.obj;
				if (page[0] != netThread) {
					return;
				}
				dataList.addAll((List<News>) page[1]);
			}

			// The loader is hidden for every message, and the error branch shows its error state
			// again afterwards.
			loadingView.hide();
			
			synchronized (dataList) {
			switch (msg.what) {
			case 100:
				// A first load or load-more appends the staged page to what is already shown.
				newsList.addAll(dataList);
				modeAdapter.notifyDataSetChanged();
				onLoad();
				break;
			case 101:				
				// A refresh replaces the list. The header then reads the location and item count,
				// for example a location with 20 items shows that location followed by "(20)".
				newsList.clear();
				newsList.addAll(dataList);
				int newsNum = newsList.size();
				if(locationString != null && !locationString.equals("")){
					tvLocation.setText(locationString +"("+newsNum+")");
				}else{
					tvLocation.setText("暂无地址信息");
				}
				modeAdapter.notifyDataSetChanged();
				onLoad();
				break;
			// 加载数据失败
			default:
				// Error path: the list indicators are stopped without calling onLoad, so PageIndex
				// stays where it was and the same page is asked for next time.
				loadingView.showError();
				newsCustomList.stopRefresh();
				newsCustomList.stopLoadMore();
				break;
			}
			}
		};
	};

	// 新闻地图新闻列表网络请求处理结果
	@SuppressLint("HandlerLeak")
	Handler handler_net = new Handler() {
		public void handleMessage(android.os.Message message) {
			if (mProgress != null) {
				mProgress.dismiss();
			}
			switch (message.what) {
			// Network failure during the article lookup. onLoad still runs here, which advances
			// PageIndex.
			case -1:
				onLoad();
				Toast.makeText(getActivity(), "网络异常，请检查网络连接",
						Toast.LENGTH_SHORT).show();
				break;
			case 100:
				newsList.addAll(dataList);
				modeAdapter.notifyDataSetChanged();
				onLoad();
				break;
			case 101:			
				newsList.clear();
				newsList.addAll(dataList);
				int newsNum = newsList.size();
				if(locationString != null && !locationString.equals("")){
					tvLocation.setText(locationString+"("+newsNum+")");
				}else{
					tvLocation.setText("暂无地址信息");
				}
				modeAdapter.notifyDataSetChanged();
				onLoad();
				break;
			case 103:
				int attr = message.arg1;
				Intent intent = new Intent();
				intent.putExtra("articleid", topArticleid);
				// Attr codes 1 to 3 open the detail screen, 4 a special, and 64 a photo collection
				// with the topicId from obj.
				if (attr == 1|| attr == 2 || attr == 3) {
					intent.setClass(getActivity(), NewsDetailActivity.class);
				} else if (attr == 4) {
					intent.setClass(getActivity(), SpecialActivity.class);
				} else if (attr == 64) {
					intent.setClass(getActivity(), PhotoCollection.class);
					intent.putExtra("topicId", message.obj.toString());
				}
				intent.putExtra("attr", attr + "");
				getActivity().startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	private void onLoad() {
		// The hint counts the staged items before they are cleared. Clearing is what stops the
		// next page from re-adding them.
		synchronized (dataList) {
		PageIndex++;
		newsCustomList.setHint("更新了" + dataList.size() + "条新闻");
		newsCustomList.stopRefresh();
		newsCustomList.stopLoadMore();
		newsCustomList.setRefreshTime(Common.getNowDateString());
		dataList.clear();
		}
	}

	@Override
	public void onRefresh() {
		// Restarts at page 1. The 101 code makes the handler replace newsList instead of appending
		// to it.
		PageIndex = 1;
		netType = "refresh";
		getNewsListFromNet();
	}

	@Override
	public void onLoadMore() {
		netType = "loadMore";
		getNewsListFromNet();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the inflated view from its container when the view is destroyed.
		if(mFragmentView != null){
			((ViewGroup)mFragmentView.getParent()).removeView(mFragmentView);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the fragment's timer together with the fragment.
		autoGallery.cancel();
	}
}
