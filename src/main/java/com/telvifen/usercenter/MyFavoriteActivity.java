/*
 * Shows the signed-in user's saved articles in a pull-to-refresh, load-more list and lets a row be
 * slid open and deleted. Each fetch or delete runs a SOAP call on a background thread. The call
 * carries a JSON string holding the user id read from the "userinfo" preferences, and the thread
 * reports back to the UI thread through handler_net with a message code. favoriteList is the list
 * the adapter shows, while dataList only stages the last page received. PageIndex picks the page
 * to request and is advanced by onLoad only after a page is shown, and requestSeq lets the handler
 * drop list replies from an older request.
 */
package com.telvifen.usercenter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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

import com.telvifen.bean.FavoriteItem;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.view.OnLoadingView;
import com.telvifen.usercenter.adapter.FavoriteAdapter;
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
 * 个人中心 ： 个人 ：收藏夹
 */
public class MyFavoriteActivity extends BaseGestureActivity implements LJListViewForUsercenter.IXListViewListener, SlideViewForUsercenter.OnSlideListener, View.OnClickListener{


	private LJListViewForUsercenter favoriteListView;
	private FavoriteAdapter favoriteAdapter;
	/**
	 * Staging copy of the most recent page in the handler; onLoad empties it again once that page
	 * is merged into favoriteList.
	 */
	private List<FavoriteItem> dataList=new ArrayList<FavoriteItem>();
	/**
	 * Backing list shared with FavoriteAdapter, so every change must be followed by
	 * notifyDataSetChanged on the UI thread.
	 */
	private List<FavoriteItem> favoriteList=new ArrayList<FavoriteItem>();
	/**
	 * 1-based page sent as curPage. It is reset to 1 for a refresh and incremented by onLoad after
	 * each non-empty page, so after page 1 is shown the next load-more asks for page 2.
	 */
	private int PageIndex=1;
	/**
	 * Bumped by each getFavoriteList call and carried in arg1 of the reply; a 100 or 101 reply
	 * whose number no longer matches comes from a superseded request and is ignored.
	 */
	private int requestSeq=0;
	/**
	 * Mode of the latest request: "refresh" or "normal" replaces the list and "loadMore" appends.
	 * The error path also uses it to choose between a toast and the full error view.
	 */
	private String netType="normal";
	private static final String URL = "http://service.example/app/webservice/FeedBackWebService";
	/**
	 * The row left slid open, kept so that opening another row can shrink it first.
	 */
	private SlideViewForUsercenter mLastSlideViewWithStatusOn;
	/**
	 * Index into favoriteList of the row whose delete is in flight, taken from the tapped button's
	 * tag; -1 until a delete starts.
	 */
	private int waitDeletePosition=-1;
	private OnLoadingView onLoadingView;
	private ImageView noneImageView;
	private ProgressDialog progressDialog;
	private RelativeLayout reMFA;
	private SkinUtil Msu;
	private ImageButton btnback;
	private TextView tvTitle;
	
	@SuppressLint("HandlerLeak")
	Handler handler_net=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				//请求失败时关闭删除进度框
				if(progressDialog!=null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				//出错时隐藏加载更多
				favoriteListView.setPullLoadEnable(false, "");
				//关闭上啦加载时加载动画
				favoriteListView.stopLoadMore();
				//关闭下啦刷新时动画
				favoriteListView.stopRefresh();
				// During load-more the rows already shown stay visible, so only a toast appears.
				// Otherwise the list is hidden behind the error view, whose reload button starts
				// over at page 1.
				if(netType.equals("loadMore")){
					DialogUtil.showToast(MyFavoriteActivity.this, "网络异常，请检查网络连接");
				}else {
					onLoadingView.showError();
					favoriteListView.setVisibility(View.GONE);
				}
				break;
			case 100:
				if(msg.arg1!=requestSeq) break;
				dataList.clear();
				dataList.addAll((List<FavoriteItem>) msg.obj);
				onLoadingView.hide();
				favoriteListView.setVisibility(View.VISIBLE);
				//关闭上啦加载时加载动画
				favoriteListView.stopLoadMore();
				//关闭下啦刷新时动画
				favoriteListView.stopRefresh();
				// An empty page after a refresh clears the list and shows the empty picture; an
				// empty page after a load-more leaves the rows as they are.
				if(dataList.size()==0){
					favoriteListView.setPullLoadEnable(false, "");
					if(!netType.equals("loadMore")){
						favoriteList.clear();
						favoriteAdapter.notifyDataSetChanged();
						noneImageView.setVisibility(View.VISIBLE);
					}
				}else {
					favoriteListView.setPullLoadEnable(true, "");
					noneImageView.setVisibility(View.GONE);
					favoriteList.clear();
					favoriteList.addAll(dataList);
					favoriteAdapter.notifyDataSetChanged();
					onLoad();
					// Fewer than 10 rows on the first page is read as the last page, so load-more
					// is switched off; for example 7 rows leaves the footer disabled.
					if(favoriteList.size()<10){
						favoriteListView.setPullLoadEnable(false, "");
					}
				}
				break;
			case 101:
				if(msg.arg1!=requestSeq) break;
				dataList.clear();
				dataList.addAll((List<FavoriteItem>) msg.obj);
				favoriteList.addAll(dataList);
				favoriteAdapter.notifyDataSetChanged();
				onLoad();
				// The size is taken from msg.obj because onLoad has just cleared dataList.
				if(((List<?>) msg.obj).size()<10){
					favoriteListView.setPullLoadEnable(false, "");
				}
				break;
			case 201:
				//删除成功
				progressDialog.dismiss();
				Toast.makeText(MyFavoriteActivity.this, "收藏已删除", Toast.LENGTH_SHORT).show();
				// waitDeletePosition must still index the same row as when the delete began, since
				// the row is removed locally instead of reloading the page.
				favoriteList.remove(waitDeletePosition);
				favoriteAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	String newsId1 = "966a1c23-c1a4-4b0e-a0f8-3f36a1ae4a9e";
	String newsId2 = "22886e81-8056-43a2-b49f-059cd589f524";
	String newsId3 = "4a52f41b-d66b-47a5-b83c-a95d986f1912";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_favorite_activity);	
		Msu=new SkinUtil(this);
		initView();
		
		favoriteAdapter=new FavoriteAdapter(MyFavoriteActivity.this, favoriteList,MyFavoriteActivity.this);
		favoriteListView.setAdapter(favoriteAdapter);
		// The loading view covers the screen until the first reply decides between the list, the
		// empty picture and the error view.
		onLoadingView.showOnloading();
		getFavoriteList();
	}
	
	
	//设置皮肤
	@Override
	protected void onResume() {
		super.onResume();
		Msu.setBackgroundColor(reMFA, Msu.getSkinStyle());
		// Skin style 1 uses white title text and a white back arrow, and style 0 uses the dark
		// ones; any other value leaves the layout's defaults.
		if(Msu.getSkinStyle()==1){
			btnback.setImageResource(R.drawable.left_arrow_white);
			tvTitle.setTextColor(Color.WHITE);
		}else if(Msu.getSkinStyle()==0){
			btnback.setImageResource(R.drawable.left_arrow);
			tvTitle.setTextColor(getResources().getColor(R.color.text_black));
		}
	}
	
	private void initView() {
		reMFA=(RelativeLayout) findViewById(R.id.my_favorite_top);
		tvTitle=(TextView) findViewById(R.id.titleMyfavourite);
		btnback=(ImageButton) findViewById(R.id.btnMFA);
		
		noneImageView=(ImageView) findViewById(R.id.mf_iv_none);
		//我的收藏列表
		favoriteListView=(LJListViewForUsercenter) findViewById(R.id.myFavoriteList);
		favoriteListView.setPullLoadEnable(true, "");
		favoriteListView.setPullRefreshEnable(true);
		favoriteListView.setIsAnimation(false);
		favoriteListView.setXListViewListener(this);
		favoriteListView.getListView().setSelector(R.color.transparent);

		favoriteListView.getListView().setFooterDividersEnabled(false); 

			onLoadingView = (OnLoadingView) findViewById(R.id.onLoadingView);
			onLoadingView.setOnReloadClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onLoadingView.showOnloading();
					netType = "refresh";
					PageIndex = 1;
					getFavoriteList();
				}
			});
		

	}

	//设置跳转目标及新闻ID
	public void setIntentData(Intent myIntent, Class<?> cls, String newsId) {

		// Only fills the caller's intent with the target class and the newsId extra; starting the
		// activity is left to the caller.
		myIntent.setClass(this, cls);
		myIntent.putExtra("newsId", newsId);

	}
	//加载收藏列表
	private void getFavoriteList(){
		// Page, mode and sequence are copied before the thread starts, so later changes to the
		// fields cannot alter this request or how its reply is handled.
		final int page=PageIndex;
		final String type=netType;
		final int seq=++requestSeq;
		new Thread(){
			public void run() {
				String methodName="getMyCollection";
				String[] propertyname={"arg0"};
				List<Object> propertyList=new ArrayList<Object>();
				JSONObject obj=new JSONObject();
				try {
						SharedPreferences share=getSharedPreferences("userinfo", Context.MODE_PRIVATE);
						String userId=share.getString("rowId", "");
						obj.put("userId", userId);
						obj.put("curPage", page);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String param=obj.toString();
				propertyList.add(param);
				// Blocks this worker thread; a null result counts as a failed call and is reported
				// as -1.
				SoapObject detail =  Common.connect(URL, methodName, Common.NAMESPACE, propertyname, propertyList, MyFavoriteActivity.this);
				if (detail != null) {
					String result=detail.getProperty(0).toString();
					Log.d("DailyQD", result);
				try {
					JSONObject jsObject = new JSONObject(result);
					JSONArray jsonArray = jsObject.getJSONArray("collectionList");
					List<FavoriteItem> items=new ArrayList<FavoriteItem>();
					for(int i=0; i<jsonArray.length(); i++){
						JSONObject jsonO = jsonArray.getJSONObject(i);						
						FavoriteItem item  = new FavoriteItem();
						item.articleId=jsonO.getString("articleId");	
						item.type=jsonO.getString("type");
						// For type "5" the articleId doubles as mediaId and no mediaId is read;
						// this mediaId is what a delete later sends.
						if("5".equals(item.type)){
							item.mediaId = item.articleId;
						}else{
							item.mediaId=jsonO.getString("mediaId");	
						}						
						item.topicId=jsonO.getString("topicId");	
						item.title=jsonO.getString("title").trim();
						item.collectionDate=jsonO.getString("collectionDate");
						item.summary=jsonO.getString("summary").trim();
						items.add(item);
					}
					// The reply code follows the mode captured at call time, not the current
					// netType.
					if(type.equals("loadMore")){
						handler_net.obtainMessage(101, seq, 0, items).sendToTarget();
					}else {
						handler_net.obtainMessage(100, seq, 0, items).sendToTarget();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler_net.sendEmptyMessage(-1);
				}
			 }else{
				 handler_net.sendEmptyMessage(-1);
			 }
			};
		}.start();
	}
	
	//删除收藏
	private void deleteFavorite(){
		
		new Thread(){
			public void run() {
				String methodName="deleteCollection";
				String[] propertyname={"arg0"};
				List<Object> propertyList=new ArrayList<Object>();
				JSONObject obj=new JSONObject();
				try {
					
						SharedPreferences share=getSharedPreferences("userinfo", Context.MODE_PRIVATE);
						String userId=share.getString("rowId", "");
						obj.put("userId", userId);
						// Read on the worker thread from the shared list, so the list must not
						// change between the tap and this line.
						obj.put("articleId", favoriteList.get(waitDeletePosition).mediaId);					
						
				} catch (JSONException e1) {
					e1.printStackTrace();
					handler_net.sendEmptyMessage(-1);
				}
				String param=obj.toString();
				propertyList.add(param);
				// Any non-null reply counts as success; the response body is only logged.
				SoapObject detail =  Common.connect(URL, methodName, Common.NAMESPACE, propertyname, propertyList, MyFavoriteActivity.this);
				if (detail != null) {
					Log.d("delelte", detail.toString());
					handler_net.sendEmptyMessage(201);
			 }else{
				 handler_net.sendEmptyMessage(-1);
			 }
			};
		}.start();
	}

	/**
	 * Runs after a page is shown. It advances PageIndex so the next load-more asks for the
	 * following page, and it stops both list animations.
	 */
	private void onLoad() {
		PageIndex++;

		favoriteListView.stopRefresh();
		favoriteListView.stopLoadMore();
		favoriteListView.setRefreshTime("刚刚");
		dataList.clear();
	}
	@Override
	public void onRefresh() {
		// Restarting at page 1 lets the 100 reply replace the whole list.
		PageIndex = 1;
		netType="refresh";
		getFavoriteList();
	}

	@Override
	public void onLoadMore() {
		netType="loadMore";
		getFavoriteList();
	}

	public void backAction(View v) {
		finish();
	}

	/**
	 * Sends the given newsId to createCollection on a worker thread and reports success as 201 and
	 * failure as -1.
	 */
	private void addFavorite(String newsId) {
		final String newsId1=newsId;
		new Thread() {
			public void run() {

				String methodName = "createCollection";
				String[] propertyname = { "arg0" };
				List<Object> propertyList = new ArrayList<Object>();
				JSONObject obj = new JSONObject();
				try {

					SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
					String userId = share.getString("rowId", "");
					obj.put("userId", userId);
					obj.put("newsId", newsId1);
				} catch (JSONException e1) {
					e1.printStackTrace();
					handler_net.sendEmptyMessage( -1);
				}
				String param = obj.toString();
				propertyList.add(param);
				SoapObject detail = Common.connect(URL, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						MyFavoriteActivity.this);
				if (detail != null) {
					handler_net.sendEmptyMessage(201);
				} else {
					handler_net.sendEmptyMessage(-1);
				}
			};
		}.start();

	}
	//右滑删除
	@Override
	public void onSlide(View view, int status) {
			// Only one row stays open: a different open row is shrunk before the new one is
			// tracked.
			if (mLastSlideViewWithStatusOn != null
					&& mLastSlideViewWithStatusOn != view) {
				mLastSlideViewWithStatusOn.shrink();
				mLastSlideViewWithStatusOn = null;
			}

			// 2：已滑开
			if (status == 2) {
				mLastSlideViewWithStatusOn = (SlideViewForUsercenter) view;
			}
	}


	@Override
	public void onClick(View v) {
		// The tag must hold the row's position as an Integer. The progress dialog stays up until
		// handler_net receives 201 or -1.
		waitDeletePosition=(Integer) v.getTag();
		progressDialog=ProgressDialog.show(MyFavoriteActivity.this, "", "正在删除");
		deleteFavorite();
	};
	
}
