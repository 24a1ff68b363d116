/*
 * Shows the user's browsing history as a paged, pull-to-refresh list and lets single entries be
 * deleted. getBrowseList runs a SOAP call on a worker thread with a JSON argument, parses the
 * returned records into dataList, then messages handler on the main thread, which moves them into
 * browseList, the list the adapter displays. BrowseListViewListener holds the page number and
 * request type that both the request and the handler read, and pageIndex advances only after a
 * page has been applied. Deletion works the same way: a row click stores its position in
 * waitToRemove, deleteBrowse calls the delete service, and handler_delete removes that row on
 * success.
 */
package com.telvifen.usercenter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.bean.BrowseItem;
import com.telvifen.bean.News;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.view.OnLoadingView;
import com.telvifen.usercenter.adapter.BrowseAdapter;
import com.telvifen.usercenter.util.DialogUtil;
import com.telvifen.usercenter.util.LJListViewForUsercenter;
import com.telvifen.usercenter.util.SkinUtil;
import com.telvifen.usercenter.util.SlideViewForUsercenter;
import com.calbebex.HZDailyqd.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

/**
 * 浏览历史
 */
public class MyBrowseActivity extends BaseGestureActivity implements SlideViewForUsercenter.OnSlideListener,View.OnClickListener{
	
	/**
	 * The history request and the delete request both go to this endpoint.
	 */
	private final static String URL = "http://client.newsapp.example/news/webservice/NewsWebService";
	private BrowseListViewListener listener;
	private LJListViewForUsercenter listView;
	private BrowseAdapter adapter;
	/**
	 * Staging buffer filled by the worker thread; onLoadBrowse empties it after it is appended,
	 * and a parse error also clears it.
	 */
	private List<BrowseItem> dataList = new ArrayList<BrowseItem>();
	/**
	 * Backing list of the adapter; only the two handlers change it, so it is modified on the main
	 * thread.
	 */
	private List<BrowseItem> browseList = new ArrayList<BrowseItem>();
	private OnLoadingView onLoadingView;
	private ImageView noneImageView;
	
	private TextView tvMBA;
	private RelativeLayout reMba;
	private ImageButton mbaBack;
	private SkinUtil skinStyle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_browse_activity);
		
		skinStyle = new SkinUtil(this);
		initView();
		// The activity is passed as the click listener, so row delete clicks arrive in onClick
		// with the row position as the view tag.
		adapter = new BrowseAdapter(this, browseList,this);
		listView.setAdapter(adapter);
		
		// The loading view stays up until handler hides it or switches it to the error state.
		onLoadingView.showOnloading();
		getBrowseList();

	}
	@Override
	protected void onResume() {
		super.onResume();
		// The skin is applied on every resume, so a change made while away shows on return; style
		// 1 gives white text and arrow, style 0 black, other values leave the colours unchanged.
		skinStyle.setBackgroundColor(reMba, skinStyle.getSkinStyle());
		if (skinStyle.getSkinStyle() == 1) {
			tvMBA.setTextColor(Color.WHITE);
			mbaBack.setImageResource(R.drawable.left_arrow_white);
		} else if (skinStyle.getSkinStyle() == 0) {
			tvMBA.setTextColor(getResources().getColor(R.color.text_black));
			mbaBack.setImageResource(R.drawable.left_arrow);
		}
	}
	private void initView() {
		tvMBA = (TextView) findViewById(R.id.tv_mba);
		mbaBack = (ImageButton) findViewById(R.id.mba_back);
		reMba = (RelativeLayout) findViewById(R.id.my_favorite_top);

		noneImageView = (ImageView) findViewById(R.id.mb_iv_none);
		listView = (LJListViewForUsercenter) findViewById(R.id.myBrowseList);
		onLoadingView = (OnLoadingView) findViewById(R.id.onLoadingView);
		// Reload resets to page 1 as a refresh, so the result replaces the list instead of being
		// appended.
		onLoadingView.setOnReloadClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onLoadingView.showOnloading();
				listener.netType = "refresh";
				listener.pageIndex = 1;
				getBrowseList();

			}
		});
		// Load-more starts enabled; handler turns it off on errors, empty pages, or fewer than 10
		// shown items.
		listView.setPullLoadEnable(true,"");
		listView.setPullRefreshEnable(true);
		listView.setIsAnimation(false);
		listView.getListView().setSelector(R.color.transparent);
		listView.getListView().setFooterDividersEnabled(false);
		listener = new BrowseListViewListener();
		listView.setXListViewListener(listener);
	}

	private void getBrowseList() {
		new Thread() {
			@Override
			public void run() {
				String methodName = "getVisitHistory";
				String[] propertyname = { "arg0" };
				List<Object> propertyList = new ArrayList<Object>();

				JSONObject obj = new JSONObject();
				try {
					SharedPreferences share = getSharedPreferences("userinfo",
							Context.MODE_PRIVATE);
					// An empty rowId means no signed-in user; the request is still sent, with
					// isLogin "0".
					String userId = share.getString("rowId", "");
					obj.put("userId", userId);
					// curPage comes from pageIndex, e.g. 1 on first load and 2 once that page has
					// been applied.
					obj.put("curPage", new StringBuilder(String.valueOf(
							listener.pageIndex)).toString());
					if (userId.equals("")) {
						obj.put("isLogin", "0");
					} else {
						obj.put("isLogin", "1");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				String param = obj.toString();
				propertyList.add(param);
				// A null reply is treated as a network failure and reported with message -1.
				SoapObject detail = Common.connect(URL, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						MyBrowseActivity.this);
				if (detail != null) {
					String result = detail.getProperty(0).toString();
					Log.d("---------", detail.toString());
					try {
						JSONObject json = new JSONObject(result);
						// Only a result of "0" is parsed; any other code goes to the failure path.
						if (json.getString("result").equals("0")) {

							JSONArray jsonArray = new JSONArray(
									json.getString("visitHistoryList"));
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								BrowseItem browseItem = new BrowseItem();
								News news = new News();
								news.setTitle(jsonObject.getString("subtitle"));
								news.setCommentNum(jsonObject
										.getString("commentCount"));
								news.setDigest(jsonObject
										.getString("briefabstract"));
								news.setNewsAttr(jsonObject.getString("attr"));
								// Image links are split on three spaces, so "a   b" gives two
								// URLs; an empty field gives an empty array.
								if (jsonObject.getString("piclinks") != null
										&& !"".equals(jsonObject
												.getString("piclinks"))) {
									news.setImageUrls(jsonObject.getString(
											"piclinks").split("   "));
								} else {
									news.setImageUrls(new String[] {});
								}
								news.setNewFormat(jsonObject.getString("free2"));
								news.setNewsId(jsonObject
										.getString("articleid"));
								// A non-empty comment field marks the entry as a survey.
								if (jsonObject.getString("comment") != null
										&& !"".equals(jsonObject.getString("comment"))) {
									news.setSurvey(true);
								} else {
									news.setSurvey(false);
								}
								news.setTopicId(jsonObject.getString("topicId"));
								browseItem.setNews(news);
								browseItem.setDate(jsonObject.getString("pubtime"));
								dataList.add(browseItem);
							}
							// Non-empty load-more pages go to 101, which appends without
							// clearing. Everything else goes to 100, which may clear first.
							if (listener.netType.equals("loadMore") && dataList.size() > 0) {
								handler.sendEmptyMessage(101);
							} else {
								handler.sendEmptyMessage(100);
							}
						} else {
							handler.sendEmptyMessage(-1);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						// Clearing drops a half-parsed page so a later load does not append
						// leftover rows.
						dataList.clear();
						handler.sendEmptyMessage(-1);
					}
				} else {
					handler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}

	/**
	 * pageIndex and netType are shared with the worker thread and the handler, which read them to
	 * build the request and decide how to apply it.
	 */
	class BrowseListViewListener implements LJListViewForUsercenter.IXListViewListener {

		public int pageIndex = 1;
		public String netType = "normal";

		@Override
		public void onRefresh() {
			pageIndex = 1;
			netType = "refresh";
			getBrowseList();
		}

		@Override
		public void onLoadMore() {
			netType = "loadMore";
			getBrowseList();
		}

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// -1 is a failure, 100 a first or refreshed page, 101 a further page to append.
			switch (msg.what) {
			case -1:
				listView.setPullLoadEnable(false,"");
				listView.stopRefresh();
				listView.stopLoadMore();
				// A failed load-more keeps the current list and shows a toast; any other failure
				// hides the list behind the error view.
				if (listener.netType.equals("loadMore")) {
					DialogUtil.showToast(MyBrowseActivity.this,"网络异常，请检查网络连接");
				} else {
					onLoadingView.showError();
					listView.setVisibility(View.GONE);
				}
				break;
			case 100:
				onLoadingView.hide();
				listView.setVisibility(View.VISIBLE);
				listView.stopRefresh();
				listView.stopLoadMore();

				// An empty page turns off load-more. When this was not a load-more, the list is
				// emptied and the empty-state image appears.
				if (dataList.size() == 0) {
					listView.setPullLoadEnable(false,"");
					if (!listener.netType.equals("loadMore")) {
						browseList.clear();
						adapter.notifyDataSetChanged();
						noneImageView.setVisibility(View.VISIBLE);
					}
					break;
				} else {
					listView.setPullLoadEnable(true,"");
					noneImageView.setVisibility(View.GONE);
					browseList.clear();

				}
				// falls through to append the new page
			case 101:
				// Case 100 reaches here after clearing browseList, so a refresh replaces the rows
				// while a load-more adds to them.
				browseList.addAll(dataList);
				adapter.notifyDataSetChanged();
				onLoadBrowse();
				// The check uses the total shown, e.g. a first page of 7 rows leaves 7 < 10 and
				// switches load-more off.
				if(browseList.size() < 10){
					listView.setPullLoadEnable(false,"");
				}
				break;
			}
		}
	};
	private void onLoadBrowse() {
		// Advancing here makes the next load-more request ask for the following page; clearing
		// dataList stops the same rows being appended twice.
		listener.pageIndex++;
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
		dataList.clear();
	}

	public void backAction(View view) {
		this.finish();
	}

    private SlideViewForUsercenter mLastSlideViewWithStatusOn;
	private ProgressDialog progressDialog;
    /**
     * Position in browseList of the row being deleted; set in onClick and read by the delete
     * thread and handler_delete.
     */
    int waitToRemove;
	@Override
	public void onSlide(View view, int status) {
		// Keeps at most one row slid open: a slide on a different row collapses the previously
		// recorded one.
		if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn.shrink();
            mLastSlideViewWithStatusOn = null;
        }
 
        // A status of 2 records this row as the one to collapse when another row slides.
        if (status == 2) {
            mLastSlideViewWithStatusOn = (SlideViewForUsercenter) view;
        }
	}
	

	@Override
	public void onClick(View v) {
		// The tag must be an Integer row position, or the cast fails.
		waitToRemove = (Integer) v.getTag();
		progressDialog = ProgressDialog.show(this, "", "正在删除");
		deleteBrowse();
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler_delete = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 101:
				progressDialog.dismiss();
				// waitToRemove is an int, so this removes by position, not by object.
				browseList.remove(waitToRemove);
				adapter.notifyDataSetChanged();
				Toast.makeText(MyBrowseActivity.this, "浏览记录已删除", Toast.LENGTH_SHORT).show();
				break;


			// Any other code, including -1, only closes the dialog and reports a network error.
			default:
				progressDialog.dismiss();
				Toast.makeText(MyBrowseActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	private void deleteBrowse() {
	
		new Thread(){
			
			public void run() {
				String methodName = "deleteVisitHistory";
				String[] propertyname = { "arg0" };
				List<Object> propertyList = new ArrayList<Object>();

				JSONObject obj = new JSONObject();
				try {
					String userId = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("rowId", "");

					// The article id of the row at waitToRemove identifies which history entry the
					// server deletes.
					obj.put("articleId", browseList.get(waitToRemove).getNews().getNewsId());
					obj.put("userId",userId);
					obj.put("deviceNumber", Common.getDeviceId(MyBrowseActivity.this));
					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				String param = obj.toString();
				propertyList.add(param);
				SoapObject detail = Common.connect(URL, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						MyBrowseActivity.this);
				
				if (detail != null) {
					String result = detail.getProperty(0).toString();
					Log.d("debug", result);
					JSONObject jo;
					try {
						jo = new JSONObject(result);
						String code = jo.getString("result");
						// Only "0" counts as a successful delete; other codes and parse errors
						// send -1.
						if (code.equals("0")) {
							handler_delete.sendEmptyMessage(101);
						} else {
							handler_delete.sendEmptyMessage(-1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_delete.sendEmptyMessage(-1);
					}
				} else {
					handler_delete.sendEmptyMessage(-1);
				}
			};
			
		}.start();
		
	}

}
