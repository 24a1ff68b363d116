/*
 * Shows a paged list of psychological consultation requests under a header strip of up to five
 * experts. Both are fetched by SOAP calls on background threads. Each thread parses the JSON reply
 * into string maps and posts a message to handler, which updates the views and shared lists on the
 * main thread. List pages are requested with curPage set to PageIndex and pageSize 10. Message 101
 * appends a page, 102 replaces the list after a pull refresh, -1 shows the error view and 100
 * fills the expert header; refreshCount tags each request so replies from before the latest
 * refresh are dropped.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.LJListView;
import com.telvifen.qingdaopaper.util.Options;
import com.telvifen.qingdaopaper.view.OnLoadingView;
import com.calbebex.HZDailyqd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

/***
 * 获取心理咨询列表/获取心理问诊列表
 *
 */
public class PsyConsultFragment extends Fragment implements LJListView.IXListViewListener {
	/**
	 * Rows backing the adapter. Only the handler changes it, so the list shown by the adapter is
	 * mutated only on the main thread.
	 */
	private List<Map<String, String>> consultList = new ArrayList<Map<String, String>>();
	/**
	 * Staging list for the page just accepted: the handler fills it and copies it into
	 * consultList, and onLoad shows its size and then clears it.
	 */
	private List<Map<String, String>> consultDataList = new ArrayList<Map<String, String>>();
	/**
	 * Experts appended by the getExpertList thread. The handler reads at most the first five, and
	 * OnClickImpl indexes it by the slot tag.
	 */
	private List<Map<String, String>> expertList = new ArrayList<Map<String, String>>();
	private ProgressDialog mProgress;
	private View mFragmentView;

	private LJListView mListView;
	private OnLoadingView loadingView;
	private PsyConsultAdapter adapter;
	private LinearLayout doctorLinear;
	private Button btnMoreExpert;
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private String h5Url;

	/**
	 * Sent as curPage. It is reset to 0 by onRefresh and advanced when the handler accepts a page.
	 */
	private int PageIndex = 0;// 第一次请求为0
	/**
	 * Counts pull refreshes; a page requested before the latest refresh is ignored by the handler.
	 */
	private int refreshCount = 0;
	/**
	 * Chooses how getConsultData behaves: "normal" shows the full loading view, "refresh" makes
	 * the reply message 102 (replace) and any other value gives 101 (append). It keeps its last
	 * value, so the reload button repeats the last mode.
	 */
	private String netType = "normal";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation, and initView runs only once because it
		// sets loadingView. Both fetches still run on every call to onCreateView.
		if (mFragmentView == null) {
			mFragmentView = LayoutInflater.from(getActivity()).inflate(
					R.layout.psyconsult_fragment, null);
		}
		options = Options.getListOptions();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		if (loadingView == null) {
			initView(mFragmentView);
		}
		getExpertList();
		getConsultData();
		return mFragmentView;
	}

	public void initView(View view) {
		loadingView = (OnLoadingView) mFragmentView
				.findViewById(R.id.loadingView);
		loadingView.setOnReloadClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getConsultData();
			}
		});

		doctorLinear = (LinearLayout) mFragmentView
				.findViewById(R.id.doctorLinear);
		mListView = (LJListView) mFragmentView.findViewById(R.id.psyconsult_list);
		// initHeadView reassigns doctorLinear to the row inside the header, so the handler's
		// expert slots refer to the header, not the fragment layout.
		initHeadView();
		adapter = new PsyConsultAdapter(consultList, getActivity());
		mListView.setAdapter(adapter);
		mListView.setPullLoadEnable(true, "");
		mListView.setPullRefreshEnable(true);
		mListView.setIsAnimation(false);
		mListView.setXListViewListener(this);
		mListView.getListView().setSelector(R.color.transparent);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row id, not position, indexes consultList, because position also counts the
				// header row added in initHeadView.
				int realPosition = (int) id;
				// 头部和底部视图的 id 不对应列表数据
				if (realPosition < 0 || realPosition >= consultList.size()) {
					return;
				}
				String rowId = consultList.get(realPosition).get("requestId");
				Intent intent = new Intent();
				intent.putExtra("requestId", rowId);
				intent.putExtra("imgUrl",
						consultList.get(realPosition).get("userImg"));
				intent.setClass(getActivity(), ConsultDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	// 初始化顶部
	private void initHeadView() {
		View headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.psyconsult_head, null);
		doctorLinear = (LinearLayout) headView.findViewById(R.id.doctorLinear);
		btnMoreExpert = (Button) headView.findViewById(R.id.psy_more);
		btnMoreExpert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ExpertTeamActivity.class);
				startActivity(intent);
			}
		});
		// Wires the five expert slots. Slots 0 to 2 wrap the image in a RelativeLayout, and slots
		// 3 and 4 hold the image directly. The slot index is stored as the tag that OnClickImpl
		// reads.
		for (int i = 0; i < 5; i++) {
			LinearLayout linear = (LinearLayout) doctorLinear.getChildAt(i);
			if (i > 2) {
				AsyncCircleImageVIew imageView = (AsyncCircleImageVIew) linear.getChildAt(0);
				imageView.setTag(i);
				imageView.setOnClickListener(new OnClickImpl());
			} else {
				RelativeLayout imageView = (RelativeLayout) linear.getChildAt(0);
				imageView.setTag(i);
				imageView.setOnClickListener(new OnClickImpl());
				
			}
		}
		mListView.getListView().addHeaderView(headView);
	}

	private void getConsultData() {
		if(netType.equals("normal")){//默认为普通加载
			loadingView.showOnloading(); // 加载进度条
		}
		// Page, mode and refresh generation are captured before the thread starts, so a later
		// onRefresh or onLoadMore cannot change what this request sends or how its reply is
		// handled. Example: after pages 0 and 1 have loaded, PageIndex is 2, so onLoadMore asks
		// for curPage 2.
		final int page = PageIndex;
		final boolean isRefresh = "refresh".equals(netType);
		final int generation = refreshCount;
		new Thread() {
			@Override
			public void run() {
				super.run();
				String methodName = "getPsychologicalRequestList";
				String[] propertyname = { "arg0" };
				List<Object> propertyList = new ArrayList<Object>();
				JSONObject obj = new JSONObject();
				// 装载单一对象
				try {
					obj.put("curPage", page + "");
					obj.put("pageSize", "10");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String param = obj.toString();
				propertyList.add(param);
				// Blocking SOAP call; a null result is reported as message -1, the network-failure
				// case.
				SoapObject detail = Common.connect(Common.URL2, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						getActivity());
				if (detail != null) {
					String result = detail.getProperty(0).toString();
					Log.e("咨询列表信息", result);
					JSONObject json;
					// Holds only this response's page. The handler copies it into consultList
					// on the main thread.
					List<Map<String, String>> pageList = new ArrayList<Map<String, String>>();
					boolean failed = false;
					try {
						json = new JSONObject(result);
						String consultListString = json
								.getString("requestList");
						Log.e("consultListString", consultListString);
						JSONArray jsonArray = new JSONArray(consultListString);
						// Each entry must carry all ten keys. A missing key throws JSONException,
						// and the whole page is then reported as failed. The reply key h5url is
						// stored as h5Url.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj1 = jsonArray.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("requestId", obj1.getString("requestId"));
							map.put("nickName", obj1.getString("nickName"));
							map.put("createDate", obj1.getString("createDate"));
							map.put("userImg", obj1.getString("userImg"));
							map.put("status", obj1.getString("status"));
							map.put("title", obj1.getString("title"));
							map.put("h5Url", obj1.getString("h5url"));
							map.put("expertImg", obj1.getString("expertImg"));
							map.put("expertName", obj1.getString("expertName"));
							map.put("replyContent", obj1.getString("replyContent"));
							pageList.add(map);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						failed = true;
					} finally {
						// Exactly one message is sent per parsed reply: 101 appends, 102 replaces
						// after a refresh and -1 reports a parse error. arg1 carries the
						// generation so the handler can drop stale replies.
						int what = 101;
						//默认普通加载
						if(isRefresh){//普通下拉刷新
							what = 102;
						}
						if (failed) {
							what = -1;
						}
						Message msg = handler.obtainMessage(what, generation, 0, pageList);
						handler.sendMessage(msg);
					}
				} else {
					// This -1 carries no generation and no list. The handler shows the error view
					// for it whatever refreshCount is.
					Message msg = handler.obtainMessage(-1);
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Runs after every list reply. It stops the pull header and footer animations, shows how many
	 * rows the last page added and stamps the refresh time. After an error the count is 0, because
	 * consultDataList was already cleared; clearing it here keeps the next count to that page
	 * alone.
	 */
	private void onLoad() {
		mListView.setCount("更新了" + consultDataList.size() + "条心理咨询");
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(Common.getNowDateString());
		consultDataList.clear();
	}

	public class OnClickImpl implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The tag is the slot index set in initHeadView. If fewer experts were returned than
			// there are slots, the extra slots do nothing.
			int position = (Integer) v.getTag();
			if (position < expertList.size()) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ExpertDetailActivity.class);
				String rowId = expertList.get(position).get("expertId");
				intent.putExtra("expertId", rowId);
				Log.e("experImg", expertList.get(position).get("expertImg"));

				intent.putExtra(
						"expertContentImg",
						expertList.get(position).get(
								"expertContentImg"));
				startActivity(intent);
			}
		}
	}

	/**
	 * 请求顶部专家信息
	 */
	private void getExpertList() {
		// Each call appends to expertList. Message 100 is sent even after a parse error, so
		// experts parsed before the error are still shown.
		new Thread() {
			@Override
			public void run() {
				super.run();
				String methodName = "getPsychologicalExpertsList";
				String[] propertyname = { "arg0" };
				List<Object> propertyList = new ArrayList<Object>();
				propertyList.add("");
				SoapObject detail = Common.connect(Common.URL2, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						getActivity());
				if (detail != null) {
					String result = detail.getProperty(0).toString();
					Log.e("医生信息", result);
					JSONObject json;
					try {
						json = new JSONObject(result);
						String expertListString = json
								.getString("expertList");
						JSONArray jsonArr = new JSONArray(expertListString);
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject obj = jsonArr.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("expertId", obj.getString("expertId"));
							map.put("expertName", obj.getString("expertName"));
							map.put("expertImg", obj.getString("expertImg"));
							map.put("expertImgId", obj.getString("expertImgId"));
							map.put("expertId", obj.getString("expertId"));
							map.put("expertName", obj.getString("expertName"));
							map.put("expertContentImg", obj.getString("expertContentImg"));
							expertList.add(map);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					} finally {
						Message msg = handler.obtainMessage(100);
						handler.sendMessage(msg);
					}
				} else {
					// 网络未连接
					Message msg = handler.obtainMessage(-1);
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				int count = 0;
				// Fills at most five slots. Example: 3 experts fill slots 0 to 2 and leave slots 3
				// and 4 unchanged.
				if (expertList.size() <= 5) {
					count = expertList.size();
				} else {
					count = 5;
				}
				for (int i = 0; i < count; i++) {
					// Local cache path for the avatar, named by expertId under the SD card path;
					// it is passed to asyncLoadBitmapFromUrl along with the URL.
					String fileName = Common.getSDPath() + "/qingdaoPaper/doctor/small/"
					+ expertList.get(i).get("expertId") + ".PNG";
					LinearLayout linear = (LinearLayout) doctorLinear
							.getChildAt(i);
					if (i > 2) {
						AsyncCircleImageVIew imageView = (AsyncCircleImageVIew) linear
								.getChildAt(0);
						imageView.asyncLoadBitmapFromUrl(
								expertList.get(i).get("expertImg"), fileName);
					} else {
						RelativeLayout relative = (RelativeLayout) linear
								.getChildAt(0);
						AsyncCircleImageVIew imageView = (AsyncCircleImageVIew) relative
								.getChildAt(0);
						imageView.asyncLoadBitmapFromUrl(
								expertList.get(i).get("expertImg"), fileName);
					}
					TextView nameText = (TextView) linear.getChildAt(1);
					nameText.setText(expertList.get(i).get("expertName"));
				}
				break;
			case 101:
				// This reply was requested before the latest onRefresh, so it is dropped; an old
				// page is neither appended nor counted in PageIndex.
				if (msg.arg1 != refreshCount) {
					break;
				}
				loadingView.hide();
				consultDataList.addAll((List<Map<String, String>>) msg.obj);
				consultList.addAll(consultDataList);
				adapter.notifyDataSetChanged();
				// PageIndex advances only for an accepted page, so after a failed load the next
				// request asks for the same page again.
				PageIndex++;
				onLoad();
				break;
			case 102:// 刷新
				if (msg.arg1 != refreshCount) {
					break;
				}
				loadingView.hide();
				consultDataList.addAll((List<Map<String, String>>) msg.obj);
				// A refresh replaces the list with page 0 and sets PageIndex to 1, so the next
				// load-more asks for page 1.
				consultList.clear();
				consultList.addAll(consultDataList);
				adapter.notifyDataSetChanged();
				PageIndex++;
				onLoad();
				break;

			case -1:// 没网络的情况
				loadingView.showError();
				onLoad();
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		netType = "refresh";
		PageIndex = 0;
		refreshCount++;
		getConsultData();
	}

	@Override
	public void onLoadMore() {
		netType = "loadMore";
		getConsultData();
	}
}
