/*
 * Shows a pull-to-refresh list of posts, either within a fixed radius of one point or inside the
 * rectangle between two points, with the mode, coordinates, title text and starting count all read
 * from the fragment arguments. getPostList starts a worker thread that asks NewsMapUtil to fill
 * dataList and then reply through handler. On the main thread, handler appends dataList to
 * postList, which backs PostAdapter, and PostListViewListener.onLoad then advances the page and
 * empties dataList. The fetching flag is set before a request and cleared by handler, so onStart,
 * refresh, load-more and the reload button cannot start overlapping requests.
 */
package com.telvifen.newsMap;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvifen.newsMap.util.NewsMapMicroPasteItem;
import com.telvifen.newsMap.util.NewsMapUtil;
import com.telvifen.qingdaopaper.util.LJListView;
import com.telvifen.qingdaopaper.util.Options;
import com.telvifen.qingdaopaper.view.OnLoadingView;
import com.telvifen.usercenter.util.DialogUtil;
import com.calbebex.HZDailyqd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class PostFragment extends Fragment {
	
	private View fragmentView;//fragment对应的view
	private LJListView postListView;
	private PostListViewListener listener;
	private PostAdapter postAdapter;
	private OnLoadingView onLoadingView;
	/**
	 * Radius passed to NewsMapUtil.getPostList in nearby mode; area mode uses both corner points
	 * instead.
	 */
	final double DISTANCE = 1;
	/**
	 * In nearby mode placeX/placeY is the centre; in area mode it is one corner and
	 * placeX2/placeY2 is the other.
	 */
	private double placeX;
	private double placeY;
	private double placeX2;
	private double placeY2;
	private TextView locationTextView;

	private boolean isArea = false;//是否是请求区域

	/**
	 * Shown in parentheses after the location; it starts from the "count" argument and is replaced
	 * by "total" from a successful response.
	 */
	private String totalNum = "0";

	//填充的post数据
	private List<NewsMapMicroPasteItem> postList = new ArrayList<NewsMapMicroPasteItem>();
	/**
	 * One page of results from the worker thread: handler copies it into postList, onLoad clears
	 * it, and its size decides whether another page is offered.
	 */
	private List<NewsMapMicroPasteItem> dataList = new ArrayList<NewsMapMicroPasteItem>();
	/**
	 * Set in getPostList and cleared only in handler, for success and failure alike.
	 */
	private boolean fetching = false;
	
	/**该方法用于初始化fragment，并传递相应的参数
	 */
	public static PostFragment getInstance(Bundle args) {
		// The arguments must hold placeX, placeY, placeX2, placeY2, count, isArea and location;
		// the same Bundle is later forwarded to the detail screen.
		PostFragment f= new PostFragment();
		f.setArguments(args);
		return f;
	}

	/**
	 * onCreateView overwrites this from the "isArea" argument each time it runs.
	 */
	public void setIsArea(boolean isArea) {
		this.isArea = isArea;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
		// The inflated view and its loaded list are kept across view recreation instead of being
		// rebuilt.
		if(fragmentView == null) {
			fragmentView = inflater.inflate(R.layout.newsmap_post_fragment, null);
			initView(fragmentView);
		}
		// A View can have only one parent, so the reused view is detached from its old container
		// before the framework adds it to the new one.
		ViewGroup parent = (ViewGroup) fragmentView.getParent();
		if(parent != null) {
			parent.removeView(fragmentView);
		}

		// Missing keys read as 0.0, 0 or false; for example, no "count" gives totalNum "0".
		placeX = getArguments().getDouble("placeX");
		placeY = getArguments().getDouble("placeY");
		placeX2 = getArguments().getDouble("placeX2");
		placeY2 = getArguments().getDouble("placeY2");
		totalNum = getArguments().getInt("count") + "";
		isArea = getArguments().getBoolean("isArea");
		
		return fragmentView;
	};
	
	private void initView(View view) {
		locationTextView = (TextView)view.findViewById(R.id.npf_tv_location);
		Log.d("data",getArguments().getString("location"));
		locationTextView.setText(getArguments().getString("location"));
		postListView = (LJListView)view.findViewById(R.id.npf_lv_list);
		postListView.getListView().setSelector(getResources().getDrawable(android.R.color.transparent));
		// Load-more stays off until onRefresh or onLoad turns it on after a page arrives.
		postListView.setPullLoadEnable(false, "");
		postListView.setPullRefreshEnable(true);
		postListView.setIsAnimation(false);
		postListView.getListView().setHeaderDividersEnabled(false);
    	postListView.getListView().setFooterDividersEnabled(false);
		listener = new PostListViewListener();
		postListView.setXListViewListener(listener);
		postAdapter = new PostAdapter(getActivity(), postList);
		postListView.setAdapter(postAdapter);
		postListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// Opens the detail screen with the clicked post's rowId added to the fragment
				// arguments.
				NewsMapMicroPasteItem mp = (NewsMapMicroPasteItem) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), MicroPasteDetailActivity.class);
				Bundle bundle = getArguments();
				bundle.putString("rowId", mp.getRowId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		onLoadingView = (OnLoadingView)view.findViewById(R.id.onLoadingView);
		onLoadingView.setOnReloadClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shows the loading view again and restarts from page 1 through onRefresh.
				onLoadingView.showOnloading();
				listener.onRefresh();
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Fetches only when nothing is shown and no request is running, so coming back to the
		// fragment keeps the loaded list.
		if (postList.size() == 0 && !fetching) {
			dataList.clear();
			postList.clear();
			onLoadingView.showOnloading();
			getPostList();
		}
	}
	
	
	private void getPostList() {
		if (fetching) {
			return;
		}
		fetching = true;
		
		// The network call runs off the main thread, and its result comes back only through
		// handler.
		new Thread() {

			@Override
			public void run() {
				if (isArea) {
					Log.d("debug","获取范围内微贴");
					NewsMapUtil.getAreaPostList(getActivity(), dataList, listener.pageIndex, placeX, placeY, placeX2, placeY2, handler);
				} else {
					Log.d("debug","获取身边微贴");
					NewsMapUtil.getPostList(getActivity(), dataList, listener.pageIndex, placeX, placeY, DISTANCE, handler);
				}
			}
		}.start();
	}
	
	/**
	 * Runs on the thread that created the fragment and applies each page's result to the views and
	 * lists.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			fetching = false;
			switch (msg.what) {
			// 1001 means success; any other code is treated as a failure.
			case 1001://数据加载成功
				onLoadingView.hide();
				postListView.setVisibility(View.VISIBLE);
				// Pages are appended, so results accumulate until onRefresh clears postList.
				postList.addAll(dataList);
				postAdapter.notifyDataSetChanged();
				// The total arrives as a Bundle in msg.obj; for example, total "12" and location
				// "Park" give the title "Park(12)".
				if (msg.obj != null) {
					Log.d("data",msg.obj.toString());
					totalNum = ((Bundle)msg.obj).getString("total");
				}
				locationTextView.setText(getArguments().getString("location") + "(" + totalNum + ")");
				// Must follow addAll, because onLoad clears dataList.
				listener.onLoad();
				break;

			default:
				postListView.stopRefresh();
				postListView.stopLoadMore();
				// A failed load-more keeps the list and shows a toast; a failed first load or
				// refresh hides the list and shows the error view.
				if (listener.netType.equals("loadMore")) {
					DialogUtil.showToast(getActivity(), "网络异常，请检查网络连接");
				} else {
					onLoadingView.showError();
					postListView.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
	
	class PostListViewListener implements LJListView.IXListViewListener {

		/**
		 * 1-based number of the next page to request.
		 */
		public int pageIndex = 1;
		//normal为普通，loadMore为加载更多时异常
		public String netType = "normal"; 
		@Override
		public void onRefresh() {
			// Ignored while a request is running, so the list is not cleared under a pending
			// reply.
			if (fetching) {
				return;
			}
			pageIndex = 1;
			postList.clear();
			postAdapter.notifyDataSetChanged();
			postListView.setPullLoadEnable(true, "");
			netType = "refresh";
			getPostList();
		}

		@Override
		public void onLoadMore() {
			// There is no guard here; getPostList itself returns early while fetching.
			netType = "loadMore";
			getPostList();
		}
		
		private void onLoad() {
			Log.d("debug", "当前页面:" + pageIndex);
			// A non-empty page moves to the next one and keeps load-more on; for example, 10 items
			// on page 1 make pageIndex 2. An empty page turns load-more off.
			if (dataList.size() > 0) {
				pageIndex++;
				postListView.setPullLoadEnable(true, "");
			} else {
				postListView.setPullLoadEnable(false, "");
			}
			postListView.stopRefresh();
			postListView.stopLoadMore();
			postListView.setRefreshTime("刚刚");
			// Cleared so that the next page's items are not added a second time.
			dataList.clear();
		}
	}
	
	/**
	 * Renders postList, which it holds by reference, so the fragment calls notifyDataSetChanged
	 * after each change.
	 */
	class PostAdapter extends BaseAdapter {

		Context context;
		List<NewsMapMicroPasteItem> items;
		protected ImageLoader imageLoader= ImageLoader.getInstance();
		DisplayImageOptions options;  
		
		
		public PostAdapter(Context context, List<NewsMapMicroPasteItem> list) {
			this.context = context;
			this.items = list;
			//初始化图片组件
	        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	        //图片加载工具初始化
	        options = Options.getListOptions();
		}
		@Override
		public int getCount() {
			
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Reuses recycled rows and caches their child views in a ViewHolder tag to avoid
			// repeated lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.newsmap_post_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			//填充数据
			NewsMapMicroPasteItem mp = items.get(position);
			holder.content.setText(mp.getContent());
			holder.author.setText("作者：" + mp.getAuthor());
			holder.commentNum.setText(mp.getReplyNum());
			// No images hides both image areas; three or more show the first three in a row; one
			// or two show only the first in the single large view.
			if (mp.getImage().size() == 0) {
				holder.image.setVisibility(View.GONE);
				holder.llImage3.setVisibility(View.GONE);
			} else if (mp.getImage().size() >= 3){//如果大于3张图，就显示3张的
				holder.image.setVisibility(View.GONE);
				holder.llImage3.setVisibility(View.VISIBLE);
				imageLoader.displayImage(mp.getImage().get(0), holder.image1, options);
				imageLoader.displayImage(mp.getImage().get(1), holder.image2, options);
				imageLoader.displayImage(mp.getImage().get(2), holder.image3, options);
			} else {//显示1张图片
				holder.image.setVisibility(View.VISIBLE);
				holder.llImage3.setVisibility(View.GONE);
				imageLoader.displayImage(mp.getImage().get(0), holder.image, options);
			}
			
			return convertView;
		}
		
		class ViewHolder {
			TextView content;
			TextView author;
			ImageView image;
			LinearLayout llImage3;
			ImageView image1;
			ImageView image2;
			ImageView image3;
			TextView commentNum;
			public ViewHolder(View view) {
				content = (TextView)view.findViewById(R.id.npi_tv_content);
				author = (TextView)view.findViewById(R.id.npi_tv_author);
				image = (ImageView)view.findViewById(R.id.npi_iv_image);
				commentNum = (TextView)view.findViewById(R.id.npi_tv_commentNum);
				llImage3 = (LinearLayout)view.findViewById(R.id.npi_ll_image3);
				image1 = (ImageView)view.findViewById(R.id.npi_iv_1);
				image2 = (ImageView)view.findViewById(R.id.npi_iv_2);
				image3 = (ImageView)view.findViewById(R.id.npi_iv_3);
			}
		}
	}
	
}
