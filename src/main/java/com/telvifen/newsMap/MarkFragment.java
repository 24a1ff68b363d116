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
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.telvifen.newsMap.util.NewsMapUtil;
import com.telvifen.newsMap.util.SceneryMarkItem;
import com.telvifen.qingdaopaper.HZ_DailyqdApplication;
import com.telvifen.qingdaopaper.util.LJListView;
import com.telvifen.qingdaopaper.util.Options;
import com.telvifen.qingdaopaper.view.OnLoadingView;
import com.calbebex.HZDailyqd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class MarkFragment extends Fragment
{
	private View fragmentView;
	
	/**
	 * Holds the last instance made by getInstance.
	 */
	private static MarkFragment markFragment;
	private TextView locationTextView;
	private LJListView markListView;
	private MarkAdapter markAdapter;
	private OnLoadingView onLoadingView;
	private MarkListViewListener listener;
	
	private double placeX;
	private double placeY;
	private LatLng myLatLng;
	//搜索点前进范围
	final double DISTANCE = 1.0;
	/**
	 * The second corner used only when isArea is true.
	 */
	private double placeX2;
	private double placeY2;
	private boolean isArea = false;
	/**
	 * Shown in parentheses after the label; it starts from the "count" argument and is replaced by
	 * the "total" the handler receives.
	 */
	private String totalNum = "0";
	
	/**
	 * markList backs the adapter; dataList only holds one fetched page until the handler merges it
	 * and onLoad clears it.
	 */
	private List<SceneryMarkItem> markList = new ArrayList<SceneryMarkItem>();
	private List<SceneryMarkItem> dataList = new ArrayList<SceneryMarkItem>();
	/**
	 * Guards getMarkList, onStart and onRefresh against starting a second request.
	 */
	private boolean fetching = false;
	
	public static MarkFragment getInstance(Bundle bundle)
	{
		markFragment = new MarkFragment();
		markFragment.setArguments(bundle);	
		return markFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		fragmentView = inflater.inflate(R.layout.newsmap_mark_fragment, null);
		initView(fragmentView);
		placeX = this.getArguments().getDouble("placeX");
		placeY =  this.getArguments().getDouble("placeY");
		placeX2 = this.getArguments().getDouble("placeX2");
		placeY2 =  this.getArguments().getDouble("placeY2");
		// getInt returns 0 when "count" is missing, giving "0".
		totalNum = new StringBuilder().append(this.getArguments().getInt("count")).toString();
		isArea = this.getArguments().getBoolean("isArea");
		
		HZ_DailyqdApplication app = (HZ_DailyqdApplication)getActivity().getApplication();
		// The user's position from the application, used by getView to compute each row's
		// distance.
		myLatLng = new LatLng(app.latitude, app.longitude);
		return fragmentView;
	}
	
	private void initView(View view)
	{
		locationTextView = (TextView) view.findViewById(R.id.nmmf_tv_location);
		locationTextView.setText(this.getArguments().getString("location"));
		markListView = (LJListView) view.findViewById(R.id.nmmf_lv_list);
		markListView.getListView().setSelector(getResources().getDrawable(android.R.color.transparent));
		// Load-more stays off until a page with results arrives and onLoad turns it on.
		markListView.setPullLoadEnable(false, "");
		markListView.setPullRefreshEnable(true);
		markListView.setIsAnimation(false);
		markListView.getListView().setHeaderDividersEnabled(false);
		markListView.getListView().setFooterDividersEnabled(false);
		listener = new MarkListViewListener();
		markListView.setXListViewListener(listener);
		markAdapter = new MarkAdapter(this.getActivity(), markList);
		markListView.setAdapter(markAdapter);
		
		markListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id)
			{
				// The item comes from the adapter; its rowId and title become MarkActivity's
				// extras.
				SceneryMarkItem mp = (SceneryMarkItem) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), MarkActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("rowId", mp.getRowId());
				bundle.putString("title", mp.getTitle());
				bundle.putString("location", mp.getTitle());
				intent.putExtras(bundle);
				startActivity(intent);
			}
			
		});
		
		onLoadingView = (OnLoadingView) view.findViewById(R.id.onLoadingView);
		onLoadingView.setOnReloadClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onLoadingView.showOnloading();
				// A reload restarts from page 1 through onRefresh.
				listener.onRefresh();
			}
		});
		
	}
	/**
	 * 第二次进入不会在刷新
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		// Fetches only when nothing is shown and no request is running, so a list that is already
		// loaded is kept.
		if(markList.size() == 0 && !fetching)
		{
			dataList.clear();
			markList.clear();
			onLoadingView.showOnloading();
			getMarkList();
		}		
	}
	
	private void getMarkList()
	{
		if(fetching)
		{
			return;
		}
		fetching = true;
		new Thread()
		{
			public void run()
			{
				//根据点或面获取标注列表
				if(isArea)
				{
					// Both helpers run on this worker thread, write into dataList and report to
					// handler.
					NewsMapUtil.getAreaSceneryMarkList(MarkFragment.this.getActivity(), dataList, listener.pageIndex, placeX, placeY, placeX2, placeY2, handler );
				}
				else
				{
					NewsMapUtil.getSceneryMarkList(MarkFragment.this.getActivity(), dataList, listener.pageIndex, placeX, placeY, DISTANCE, handler );
				}
			}

		}.start();
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Cleared for every message, success or failure, so a retry can start.
			fetching = false;
			switch (msg.what)
                    {
                        // Any other what value is treated as a failure.
                        case 1001:
                        	onLoadingView.hide();
                        	
								// Pages add up: after three load-more rounds of 10 rows, markList
								// holds 30.
								markList.addAll(dataList);
                        	
							markAdapter.notifyDataSetChanged();
							
							if(msg.obj != null)
							{
								Log.d("debug", msg.obj.toString());
								// When present, obj must be a Bundle carrying "total" as a string.
								totalNum = ((Bundle)msg.obj).getString("total");
							}
							
							locationTextView.setText(MarkFragment.this.getArguments().getString("location") + "(" + totalNum + ")");
							// Must run after addAll, because onLoad reads dataList's size and then
							// clears it.
							listener.onLoad();
                            break;
                        default:
                            markListView.stopRefresh();
                            markListView.stopLoadMore();
                            onLoadingView.showError();
                            break;
                    }
		}
	};
	
	class MarkListViewListener implements LJListView.IXListViewListener
	{
		/**
		 * Example: page 1 returns 10 items, so pageIndex becomes 2 and load-more is enabled; an
		 * empty page leaves pageIndex as it is and disables load-more.
		 */
		public int pageIndex = 1;
		public String netType = "normal";
		
		private void onLoad()
		{
			Log.d("debug", "当前页面:" + pageIndex);
			if(dataList.size() > 0)
			{
				pageIndex++;
				markListView.setPullLoadEnable(true, "");
			}
			else
			{
				markListView.setPullLoadEnable(false, "");
			}
			//通知刷新
			markListView.stopRefresh();
			markListView.stopLoadMore();
			//设置刷新时间
			markListView.setRefreshTime("刚刚");
			dataList.clear();
		}
		
		public void onRefresh()
		{
			if(fetching)
			{
				return;
			}
			// A refresh resets to page 1 and empties the shown list before fetching.
			pageIndex = 1;
			markList.clear();
			markAdapter.notifyDataSetChanged();
			markListView.setPullLoadEnable(true, "");
			netType = "refresh";
			getMarkList();
		}

		/**
		 * Fetches the current pageIndex, which onLoad already moved past the last loaded page;
		 * getMarkList ignores the call while a request is running.
		 */
		public void onLoadMore()
		{
			netType = "loadMore";
			getMarkList();
		}
		
	}
	//ListView适配器
	class MarkAdapter extends BaseAdapter
	{
		Context context;
		List<SceneryMarkItem> items;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options;
		
		public MarkAdapter(Context context, List<SceneryMarkItem> items)
		{
			this.context = context;
			this.items = items;
			// The shared ImageLoader gets a default configuration before rows load images.
			this.imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options = Options.getListOptions();
		}
		
		public int getCount()
		{
			return items.size();
		}
		
		public Object getItem(int position)
		{
			return items.get(position);
		}
		
		public long getItemId(int position)
		{
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if(convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.newsmap_mark_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			SceneryMarkItem smi = items.get(position);
			// Content over 32 characters is cut to 32 plus "..." and stored back in the item. A
			// 40-character text becomes 35 characters, and later redraws cut it back to the same
			// 35.
			if(smi.getContent().length() > 32)
			{
				smi.setContent(new StringBuilder().append(smi.getContent().substring(0, 32)).append("...").toString());
			}
			holder.content.setText(smi.getContent());
			holder.title.setText(smi.getTitle());
			holder.distance.setText(new StringBuilder().append(smi.getDistance(myLatLng)).toString());
			imageLoader.displayImage(smi.getImage(), holder.image, options);
			
			
			return convertView;
		}

		/**
		 * Stored in the row's tag so recycled rows reuse the found child views.
		 */
		class ViewHolder
		{
			TextView content;
			TextView title;
			ImageView image; 
			TextView distance;
			public ViewHolder(View view)
			{
				content = (TextView) view.findViewById(R.id.nmmi_tv_content);
				title = (TextView) view.findViewById(R.id.nmmi_tv_title);
				image = (ImageView) view.findViewById(R.id.nmmi_iv_image);
				distance = (TextView) view.findViewById(R.id.nmmi_tv_distance);
			}
		}

	}
}
