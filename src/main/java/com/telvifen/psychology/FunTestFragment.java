/*
 * Shows a paged list of fun tests loaded from a SOAP service, and opens either a native detail
 * screen or a web page for a tapped item. onCreateView builds the view once and starts the first
 * request. Pull-to-refresh, load-more and the reload button all go through getFunTestList, which
 * fetches one page on a background thread and posts it to handler. The handler merges the page
 * into testList, which the adapter shares, and onLoad then advances PageIndex and empties
 * dataList. netType must be set before getFunTestList is called, since each request reads it when
 * it starts.
 */
package com.telvifen.psychology;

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

import com.telvifen.news.WebActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.LJListView;
import com.telvifen.qingdaopaper.view.OnLoadingView;
import com.calbebex.HZDailyqd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

public class FunTestFragment extends Fragment implements LJListView.IXListViewListener {
	
	/**
	 * Inflated once and reused, so re-creating the fragment's view returns the same tree without
	 * another first load.
	 */
	private View mFragmentView;
	private LJListView mListView;
	private FunTestAdapter adapter;
	/**
	 * Page number sent as curPage. Refresh and reload reset it to 0, and onLoad advances it after
	 * each handled message.
	 */
	private int PageIndex = 0;
	private String netType = "normal";
	private OnLoadingView loadingView;
	/**
	 * Holds one page between the handler and onLoad. onLoad reads its size for the list and then
	 * empties it.
	 */
	private ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
	/**
	 * Backing list shared with the adapter. Only the handler changes it, on the main thread.
	 */
	public ArrayList<Map<String, String>> testList = new ArrayList<Map<String, String>>();
	private String takePartNum;
	private String h5Url;
	
	private ProgressDialog mProgress;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Skips setup when the view already exists, so the list keeps its rows and no new request
		// fires.
		if(mFragmentView == null){
			mFragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.funtest, null);
			loadingView = (OnLoadingView) mFragmentView.findViewById(R.id.loadingView);
			mListView = (LJListView) mFragmentView.findViewById(R.id.funtest_list);
			adapter = new FunTestAdapter(testList, getActivity());
			mListView.setAdapter(adapter);
			mListView.setPullLoadEnable(true, "");
			mListView.setPullRefreshEnable(true);
			mListView.setIsAnimation(false);
			mListView.setXListViewListener(this);
			mListView.getListView().setDivider(null);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The row id passed by the list is used as the index into testList.
					int readlPosition = (int) id;
					Intent intent = new Intent();
					h5Url = testList.get(readlPosition).get("h5Url");
					// An item with an empty h5Url opens the native detail screen with its id,
					// participant count and title. Any other value opens WebActivity on that URL.
					if (h5Url.equals("")) {
						intent.setClass(getActivity(), FunTestDetailActivity.class);
						intent.putExtra("id", testList.get(readlPosition).get("id"));
						intent.putExtra("takePartNum",testList.get(readlPosition).get("takePartNum"));
						intent.putExtra("testTitle",testList.get(readlPosition).get("testTitle"));
					} else {
						intent.putExtra("h5Url", h5Url);
						intent.setClass(getActivity(), WebActivity.class);
					}
					getActivity().startActivity(intent);
				}
			});
			mListView.getListView().setSelector(R.color.transparent);
			loadingView.setOnReloadClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A reload counts as a refresh, so the handler replaces the list instead of
					// appending to it.
					netType = "refresh";
					PageIndex = 0;
					getFunTestList();
				}
			});
			loadingView.showOnloading();
			getFunTestList();
		}
		return mFragmentView;
	}
	
	/**
	 * Runs on the main thread, while the worker thread only passes each page in msg.obj. 100 appends a page,
	 * 102 replaces the list after a refresh, and -1 shows the error view.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				loadingView.hide();
				if(mProgress!=null){
					mProgress.dismiss();
				}
				// dataList was emptied by the previous onLoad, so testList gains exactly this
				// page.
				dataList.addAll((ArrayList<Map<String, String>>) msg.obj);
				testList.addAll(dataList);
				adapter.notifyDataSetChanged();
				onLoad();
				break;
			case 102:
				loadingView.hide();
				// Clears the shown rows before adding the first page, so a refresh replaces them
				// rather than duplicating them.
				testList.clear();
				dataList.addAll((ArrayList<Map<String, String>>) msg.obj);
				testList.addAll(dataList);
				adapter.notifyDataSetChanged();
				onLoad();
				break;
			case -1:
				loadingView.showError();
				onLoad();
				break;
			default:
				break;
			}
		};
	};
	
	public void getFunTestList() {
		// Captured now, so a later refresh or load-more that changes netType cannot change how
		// this response is applied.
		final String requestType = netType;
		new Thread() {
			public void run() {
				super.run();
				String methodName = "getInterestTestList";
				String[] propertyname = { "arg0" };
				JSONObject obj = new JSONObject();
				try {
					// Example: after a successful first load PageIndex is 1, so the next load-more
					// asks for curPage "1" with five items per page.
					obj.put("curPage", PageIndex+"");
					obj.put("pageSize", "5");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				List<Object> propertyList = new ArrayList<Object>();
				propertyList.add(obj.toString());
				SoapObject detail = Common.connect(Common.URL2, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						getActivity());
				if (detail != null) {
					String result = detail.getProperty(0).toString();
					Log.e("趣味测试列表", result);
					ArrayList<Map<String, String>> pageList = new ArrayList<Map<String, String>>();
					int what=100;
					try {
						JSONObject json = new JSONObject(result);
						JSONArray jsonArr = new JSONArray(json.getString("requestList"));
						for(int i=0;i<jsonArr.length();i++){
							JSONObject funObj = jsonArr.getJSONObject(i);
							Map<String,String> map = new HashMap<String, String>();
							map.put("commentNum", funObj.getString("commentNum"));
							map.put("id", funObj.getString("id"));
							map.put("testTitle", funObj.getString("testTitle"));
							map.put("imgList", funObj.getString("imgList"));
							map.put("describe", funObj.getString("describe"));
							map.put("takePartNum", funObj.getString("takePartNum"));
							map.put("imgListId", funObj.getString("imgListId"));
							// optString keeps a missing good count at "0", and the following check
							// also turns the text "null" into "0".
							map.put("good", funObj.optString("good", "0"));
							if(funObj.optString("good", "0").equals("null")){
								map.put("good", "0");
							}
							map.put("h5Url", funObj.getString("h5url"));
							pageList.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A parse failure marks the whole page as an error. Items parsed before
						// the failure are still sent, but the -1 case ignores them.
						what=-1;
					}finally{
						// The request's type decides whether the handler replaces (102) or appends (100).
						if(what!=-1 && "refresh".equals(requestType)){
							what=102;
						}
						Message msg = handler.obtainMessage(what, pageList);
						msg.sendToTarget();
					}
				} else {
					// A null SOAP result, such as from a failed connection, shows the error view.
					Message msg = handler.obtainMessage(-1);
					msg.sendToTarget();
				}
			};
		}.start();
	}

	private void onLoad() {
		// Runs after every message, so the next request asks for the following page.
		PageIndex++;
		// setCount receives the size of the page just handled, not the number of rows shown.
		mListView.setCount(dataList.size()+"");
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
		dataList.clear();
	}

	@Override
	public void onRefresh() {
		netType = "refresh";
		PageIndex = 0;
		getFunTestList();
	}

	@Override
	public void onLoadMore() {
		netType = "loadMore";
		getFunTestList();
	}
}
