/*
 * Shows a paged list of the users a given user follows, or of that user's fans, fetched from a
 * SOAP web service. onCreate picks the user and the remote method, then getConernList runs the
 * request on a worker thread, parses the JSON array into dataList and posts a result code to
 * handler_net. The handler runs on the main thread: it clears isLoading and copies dataList into
 * conernList, which backs the adapter. onLoad then advances PageIndex and empties dataList for the
 * next page. Pull-to-refresh and the reload button restart at page 1, load-more asks for the next
 * page, and both pulls are ignored while a request is in flight.
 */
package com.telvifen.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.telvifen.usercenter.adapter.ConernAdapter;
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

public class MyConernActivity extends BaseGestureActivity implements LJListView.IXListViewListener{

	private TextView tvTitle;
	private ImageButton btnBack;
	private ImageView noneImageView;
	private RelativeLayout reMCA;
	private SkinUtil skinStyle;
	
	private LJListView conernListView;  
	/**
	 * Staging buffer for one page: the worker thread appends parsed rows here, and onLoad clears
	 * it once the handler has copied them into conernList.
	 */
	private List<Map<String, String>> dataList=new ArrayList<Map<String, String>>();
	/**
	 * Rows the adapter shows; cleared on a non-empty first page or refresh, and on an empty one.
	 */
	private List<Map<String, String>> conernList=new ArrayList<Map<String, String>>();
	private ConernAdapter conernAdapter;
	private OnLoadingView onLoadingView;
	
	/**
	 * When true, tapping a row returns that user to the calling screen; when false, row taps do
	 * nothing.
	 */
	private boolean isCallBack=false;
	private String showType = "concern";
	private String userId;
	private String method = "getMyConcernList";
	private static final String URL = "http://client.paper.example/paper/webservice/FeedBackWebService";
	/**
	 * 1-based page number sent as curPage; reset to 1 on refresh and reload, and advanced by
	 * onLoad after each non-empty page.
	 */
	private int PageIndex=1;
	/**
	 * Only the value loadMore is tested: it selects message 101 over 100, and a toast over the
	 * full error view on failure.
	 */
	private String netType="normal";
	private boolean isMe = false;
	/**
	 * Set when a request starts and cleared by handler_net on any result, so a pull made meanwhile
	 * is dropped rather than run in parallel.
	 */
	private boolean isLoading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_conern);
		skinStyle = new SkinUtil(this);
		if (this.getIntent().getExtras() != null) {
			isCallBack = this.getIntent().getExtras().getBoolean("callBack");
			if (this.getIntent().getExtras().getString("showType") != null) {
				showType = this.getIntent().getExtras().getString("showType");
			}
			userId = this.getIntent().getExtras().getString("userId");
		}
		
		// With no extras, or extras without userId, the stored rowId of the signed-in user is
		// used, and isMe switches the titles to the first-person form.
		if (userId == null) {
			userId = getSharedPreferences("userinfo", MODE_PRIVATE).getString("rowId", "");
			isMe = true;
		}
		initView();
		
		conernAdapter = new ConernAdapter(MyConernActivity.this, conernList, isCallBack);
		conernListView.setAdapter(conernAdapter);
		
		// showType picks the remote method, the title and the empty image; any other value keeps
		// the getMyConcernList default and leaves the title and image as laid out.
		if(showType.equals("concern")){
			method = "getMyConcernList";
			tvTitle.setText(isMe ? "我的关注" : "Ta的关注");
			noneImageView.setImageResource(R.drawable.no_focus);
		}else  if(showType.equals("fans")){
			method = "getMyFans";
			tvTitle.setText(isMe ? "我的粉丝" : "Ta的粉丝");
			noneImageView.setImageResource(R.drawable.no_fans);
		}
		
		// The loading view covers the screen until the first response; handler_net hides it or
		// switches it to its error state.
		onLoadingView.showOnloading();
		getConernList();
	}
	
	protected void onResume() {
		super.onResume();
		skinStyle.setBackgroundColor(reMCA, skinStyle.getSkinStyle());
		if (skinStyle.getSkinStyle() == 1) {
			tvTitle.setTextColor(Color.WHITE);
			btnBack.setImageResource(R.drawable.left_arrow_white);
		} else if (skinStyle.getSkinStyle() == 0) {
			tvTitle.setTextColor(getResources().getColor(R.color.text_black));
			btnBack.setImageResource(R.drawable.left_arrow);
		}
	};
	
	private void initView() {
		reMCA=(RelativeLayout) findViewById(R.id.mymessage_top);
		btnBack=(ImageButton) findViewById(R.id.myconcern_back);
		tvTitle = (TextView)findViewById(R.id.mcf_title);
		noneImageView=(ImageView) findViewById(R.id.mc_iv_none);
		conernListView=(LJListView) findViewById(R.id.mmc_lv_conern);
		// Load-more starts enabled; handler_net turns it off when a page comes back empty, a
		// request fails, or the list holds fewer than 10 rows.
		conernListView.setPullLoadEnable(true,"");
		conernListView.setPullRefreshEnable(true);
		conernListView.setIsAnimation(false);
		conernListView.setXListViewListener(this);
		conernListView.getListView().setFooterDividersEnabled(false);
		conernListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's userId and penname go back to the caller with result code 1001 and
				// this screen closes.
				if(isCallBack){
					String toUserId = ((HashMap)parent.getItemAtPosition(position)).get("userId").toString();
					String toUserName = ((HashMap)parent.getItemAtPosition(position)).get("penname").toString();
					Intent data = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("toUserId", toUserId);
					bundle.putString("toUserName", toUserName);
					data.putExtras(bundle);
					MyConernActivity.this.setResult(1001, data);
					MyConernActivity.this.finish();
				}
			}
		});
		onLoadingView = (OnLoadingView) findViewById(R.id.onLoadingView);
		onLoadingView.setOnReloadClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoadingView.showOnloading();
				// Reload after an error restarts from page 1 as a refresh, so another failure
				// shows the error view again rather than a toast.
				PageIndex=1;
				netType="refresh";
				getConernList();
			}
		});
	}
	
	/**
	 * Sends {userId, curPage} as a JSON string in the single SOAP argument arg0, e.g. curPage "2"
	 * for the second page, to the method chosen in onCreate.
	 */
	private void getConernList(){
		isLoading=true;
		new Thread()
		{
			public void run() 
			{
				String[] propertyname = {"arg0"};
				List<Object> propertyList=new ArrayList<Object>();
				
				JSONObject obj = new JSONObject();
				try {
					obj.put("userId", userId);
					obj.put("curPage", "" + PageIndex);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				String param = obj.toString();
				propertyList.add(param);
				
				SoapObject detail = Common.connect(URL, method, Common.NAMESPACE,
						propertyname, propertyList, MyConernActivity.this);

			if (detail != null) {
				String result = detail.getProperty(0).toString();
				Log.d("debug", result);

				try {
					JSONArray jsonArray = new JSONArray(result);

					// An element missing any of the four keys throws inside the inner try before
					// it is added, so it is skipped and the page keeps its other rows.
					for (int i = 0; i < jsonArray.length(); i++) {
						try {
							JSONObject jsonObject = jsonArray.getJSONObject(i);

							HashMap<String, String> map = new HashMap<String, String>();
							map.put("penname", jsonObject.getString("penname"));
							map.put("userId", jsonObject.getString("userId"));
							map.put("signature", jsonObject.getString("signature"));
							map.put("userImg", jsonObject.getString("userImg"));
							dataList.add(map);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// A parsed array, even an empty one, counts as success; only a null response
					// or a body that is not a JSON array sends -1.
					if(netType.equals("loadMore"))
					{
						handler_net.sendEmptyMessage(101);
					}
					else
					{
						handler_net.sendEmptyMessage(100);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler_net.sendEmptyMessage(-1);
				}
			}
			else
			{
				handler_net.sendEmptyMessage(-1);
			}
			}
			
		}.start();
	}
	
	/**
	 * Runs after rows were appended: it moves to the next page, closes both pull indicators and
	 * empties the staging buffer so the next response starts from zero rows.
	 */
	private void onLoad() {
		PageIndex++;
		conernListView.stopRefresh();
		conernListView.stopLoadMore();
		conernListView.setRefreshTime("刚刚");
		dataList.clear();
	}
	
	public void onRefresh() {
		// While a request runs, the pull is dropped and its indicator closed at once.
		if(isLoading){
			conernListView.stopRefresh();
			return;
		}
		PageIndex=1;
		netType="refresh";
		getConernList();
	}

	public void onLoadMore() {
		if(isLoading){
			conernListView.stopLoadMore();
			return;
		}
		// PageIndex is left as is here, because onLoad already advanced it after the last page
		// arrived.
		netType="loadMore";
		getConernList();
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler_net=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any outcome ends the in-flight request, so new pulls are accepted again.
			isLoading=false;
			switch (msg.what) {
			case -1:
				// Every failure disables load-more; a failed load-more keeps the current rows,
				// while a failed first load or refresh hides the list behind the error view.
				conernListView.setPullLoadEnable(false,"");
				conernListView.stopRefresh();
				conernListView.stopLoadMore();
				if(netType.equals("loadMore"))
				{
					DialogUtil.showToast(MyConernActivity.this, "网络异常，请检查网络连接");
				}
				else
				{
					onLoadingView.showError();
					conernListView.setVisibility(View.GONE);
				}
				break;
			case 100:
				onLoadingView.hide();
				conernListView.setVisibility(View.VISIBLE);
				conernListView.stopRefresh();
				conernListView.stopLoadMore();
				// An empty first page or refresh shows the empty image and clears old rows; the
				// break here means the fall-through below only ever sees a non-empty page.
				if(dataList.size()==0)
				{
					conernListView.setPullLoadEnable(false,"");
					if(!netType.equals("loadMore"))
					{
						noneImageView.setVisibility(View.VISIBLE);
						conernList.clear();
						conernAdapter.notifyDataSetChanged();
					}
					break;
				}
				else {
					conernListView.setPullLoadEnable(true,"");
					noneImageView.setVisibility(View.GONE);
					conernList.clear();
			}
			// a fresh first page falls through to append the loaded data
			case 101:
					// An empty load-more page marks the end of the list, so further pulls are
					// disabled and onLoad is skipped, leaving PageIndex unchanged.
					if(dataList.size()==0)
					{
						conernListView.setPullLoadEnable(false,"");
						conernListView.stopLoadMore();
						break;
					}
					// Example: a first page of 7 rows leaves conernList at 7, PageIndex at 2 and
					// load-more off, since 7 is below 10; two pages of 10 plus one of 3 give 23
					// rows, so load-more stays on until an empty page arrives.
					conernList.addAll(dataList);
					conernAdapter.notifyDataSetChanged();
					onLoad();
				if(conernList.size()<10) conernListView.setPullLoadEnable(false,"");
				break;
			default:
				break;
			}
		}
	};
	
	public void backAction(View v){
		finish();
	}
	
}
