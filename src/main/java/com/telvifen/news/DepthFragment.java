/*
 * Shows a paged list of news items for one tag and opens a detail screen matching each item's
 * attribute. Pull-to-refresh and load-more both call getSdNewsList, which queries a SOAP service
 * on a background thread with the tag and current page. The parsed items go back through
 * handler_net, which appends them to depthList or replaces it, then redraws. onLoad then stops the
 * list indicators and advances PageIndex. The view is built once in onCreateView and reused after
 * that.
 */
package com.telvifen.news;

import android.annotation.SuppressLint;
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.bean.News;
import com.telvifen.news.adapter.DepthAdapter;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.LJListView;
import com.telvifen.qingdaopaper.util.LJListView.IXListViewListener;
import com.calbebex.HZDailyqd.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

public class DepthFragment extends Fragment implements IXListViewListener{
	private View mFragmentView;
	private LJListView depthListView;
	private DepthAdapter adapter;
	/**
	 * Next page to request, starting at 1. onRefresh resets it to 1, and onLoad advances it only
	 * after a non-empty batch.
	 */
	private int PageIndex=1;
	/**
	 * Filled from the response's rowsPerPage field and passed to the adapter as its display type.
	 */
	private int type;
	/**
	 * Backs the adapter and is read by jump, so it must only change on the handler's thread before
	 * notifyDataSetChanged.
	 */
	private List<News> depthList=new ArrayList<News>();
	/**
	 * Holds only the most recent batch, so onLoad can report its size and decide whether to
	 * advance the page.
	 */
	private ArrayList<News> dataList=new ArrayList<News>();
	/**
	 * Tag sent as newsTag in every request; setCode must be called before the first load.
	 */
	private String code;
	//表示当前网络请求是否是刷新操作，刷新时（refresh）,默认状态为等同于加载更多
	private String netType="normal";

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser && isVisibleToUser) {
			// When the view already exists but the list is empty, the built-in refresh is
			// triggered after one second.
			if (mFragmentView != null && depthList.size() == 0) {
				mFragmentView.postDelayed(new Runnable() {
					@Override
					public void run() {
						depthListView.onFresh();
					}
				}, 1000L);

			}
			// Before the view has been created, page PageIndex is requested directly instead.
			if (mFragmentView == null) {
				getSdNewsList();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	public void setCode(String code){
		this.code=code;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mFragmentView == null) {
			mFragmentView = inflater.inflate(R.layout.depath_fragment, null,
					false);
			initView(mFragmentView);

		} else {
			// The cached view may still belong to a previous container, so it is detached first so
			// it can be added again.
			ViewGroup parentViewGroup = (ViewGroup) mFragmentView.getParent();
			if (parentViewGroup != null) {
				parentViewGroup.removeView(mFragmentView);
			}
		}
		 return mFragmentView;
	}

	private void initView(final View view) {
		depthListView=(LJListView) view.findViewById(R.id.depth_list);
		adapter=new DepthAdapter(getActivity(),depthList);
		depthListView.setAdapter(adapter);
         //去掉分割线
		depthListView.getListView().setDividerHeight(0);
		depthListView.setPullLoadEnable(true, "");
		// 下拉刷新
		depthListView.setPullRefreshEnable(true);
		// 设置滚动时候列表时候暂停加载图片
		depthListView.setIsAnimation(false);
		// 设置XListView的监听器
		depthListView.setXListViewListener(this);
		depthListView
				.setOnItemClickListener(new OnItemClickListener() {
					//ListView的item的点击监听
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long id) {
						// The row id is used as the index into depthList.
						jump((int) id, itemView);
					}

				});

	}

	private void jump(int position, View view) {
		String attr=depthList.get(position).getNewsAttr();
		TextView title =  (TextView) view.findViewById(R.id.depth_adapter_titile);
		TextView diges = (TextView) view
				.findViewById(R.id.depth_adapter_digest);
		// Dims the title and digest of the tapped row to mark it as read.
		title.setTextColor(getResources().getColor(R.color.news_second));
		diges.setTextColor(getResources().getColor(R.color.news_second));
		Intent intent = new Intent();
		intent.putExtra("articleid", depthList.get(position).getNewsId());
		// Attribute "64" opens a photo collection and also passes the topic id. "4" and "5" open
		// their own activities, and every other value opens the standard detail screen.
		if ("64".equals(attr))
		{
			intent.setClass(getActivity(), PhotoCollection.class);
			intent.putExtra("topicId", depthList.get(position).getTopicId());
		}
		else if ("4".equals(attr))
		{
			intent.setClass(getActivity(), SpecialActivity.class);
		}
		else if ("5".equals(attr))
		{
			intent.setClass(getActivity(), DirectActivity.class);
		}
		else
		{
			intent.setClass(getActivity(), NewsDetailActivity.class);
		}
		
		intent.putExtra("attr", depthList.get(position).getNewsAttr());
		getActivity().startActivity(intent);
	}

	@SuppressLint("HandlerLeak")
	Handler handler_net = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 100 appends the batch for load-more. 101 replaces the whole list after a refresh.
			// 102 only stops the indicators. -1 reports a failed connection.
			case 100:
				dataList = (ArrayList<News>) msg.obj;
				depthList.addAll(dataList);
				adapter.setAdapterType(type);
				adapter.notifyDataSetChanged();
				onLoad();
				break;
			case 101:
				dataList = (ArrayList<News>) msg.obj;
				depthList.clear();
				depthList.addAll(dataList);
				adapter.setAdapterType(type);
				adapter.notifyDataSetChanged();
				onLoad();
				break;
			case 102:
				onLoad();
				break;
			case -1:
				onLoad();
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络异常，请检查网络连接",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	private void getSdNewsList() {
		// Both values are copied before the thread starts, so a later refresh or load-more cannot
		// change this request's mode or page.
		final String requestType = netType;
		final int requestPage = PageIndex;
		new Thread() {
			public void run() {
				super.run();
				String methodName = "getNewsListByTag";
				String[] propertyname = { "arg0" };
				List<Object> propertyList = new ArrayList<Object>();
				final ArrayList<News> list = new ArrayList<News>();
				JSONObject obj = new JSONObject();
				
					try {
						
						// The page is sent as a string, for example
						// {"curPage":"2","newsTag":code}.
						obj.put("curPage", requestPage+"");
						obj.put("newsTag", code);
						
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
 
				
				String param = obj.toString();

				propertyList.add(param);
				SoapObject detail = Common.connect(Common.URL, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						getActivity());
				if (null != detail) {
					String result = detail.getProperty(0).toString();
					Log.e("调查", result);
					
					try {
						JSONObject json = new JSONObject(result);
						// Parsing throws JSONException on a missing key. Any items added before
						// the exception are still sent by the finally block.
						type= Integer.parseInt(json.getString("rowsPerPage"));
						JSONArray jsonArray = new JSONArray(json.getString("manuscriptList"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							News news = new News();
							news.setTitle(jsonObject.getString("subtitle"));
							news.setDigest(jsonObject.getString("cabstract"));
							news.setCommentNum(jsonObject.getString("commentCount"));
							news.setNewsAttr(jsonObject.getString("attr"));
							news.setPubDate(jsonObject.getString("pubtime"));
							if (jsonObject.getString("piclinks")!=null&&!"".equals(jsonObject.getString("piclinks"))) {
								// Image links are separated by three spaces. An empty value gives
								// an empty array instead.
								news.setImageUrls(jsonObject.getString("piclinks").split("   "));
							}else{
								news.setImageUrls(new String[0]);
							}
							news.setNewFormat(jsonObject.getString("free2"));
							news.setNewsId(jsonObject.getString("articleid"));
							// An item counts as a survey whenever its comment field is non-empty.
							if (jsonObject.getString("comment")!=null&&!"".equals(jsonObject.getString("comment"))) {
								news.setSurvey(true);
							}else {
								news.setSurvey(false);
							}
							news.setTopicId(jsonObject.getString("topicId"));
							news.setSelfMedia(jsonObject.getString("selfMediaName"));
							list.add(news);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}finally{
						
						//为区分是刷新操作进行的网络请求，还是普通加载更多，因此增加操作的标识
						int what=100;
						if("refresh".equals(requestType)){
							what=101;
						}
						Message msg = handler_net.obtainMessage(what, list);
						handler_net.sendMessage(msg);
					}
				} else {
					// A null SOAP result is treated as a network failure and shows the toast.
					Message msg = handler_net.obtainMessage(-1);
					handler_net.sendMessage(msg);
				}
			}
		}.start();
	}
	/**
	 * Runs after every outcome, including a failed request, so the refresh and load-more
	 * indicators always stop. The hint must be set before dataList is cleared, since it reports
	 * how many items the last request returned. PageIndex advances only when items were returned,
	 * so after a refresh (page 1) the next load-more asks for page 2.
	 */
	private void onLoad() {
		depthListView
				.setHint("更新了" + dataList.size() + "条新闻");
		depthListView.stopRefresh();
		depthListView.stopLoadMore();
		depthListView.setRefreshTime(Common.getNowDateString());
		if (dataList.size() > 0) {
			PageIndex++;
		}
		dataList.clear();
	}
	@Override
	public void onRefresh() {
		// Starting again from page 1 in refresh mode makes the handler replace the list. If 10
		// items come back, onLoad moves PageIndex to 2.
		netType="refresh";
		PageIndex=1;
		getSdNewsList();
	}
	@Override
	public void onLoadMore() {
		// Keeps the current PageIndex, which onLoad already advanced after the previous non-empty
		// batch.
		netType="loadMore";
		getSdNewsList();
	}

}
