/*
 * Shows a paged list of user evaluations for one expert, with buttons that filter by rating. Each
 * request goes through the single shared EvaluteWebService: initData sets its paging and filter
 * fields and starts a background call. The handler then reads the results back from that same
 * object and either appends them to the adapter's backing list or replaces it. curPage, eavluation
 * and isFirstLoad are shared state: filter clicks and reload reset them to page 0 with a fresh
 * list, while scrolling to the end advances the page and keeps existing rows. The title count
 * comes from the launching intent, not from the response.
 */
package com.telvifen.psychology;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvifen.bean.Evaluate;
import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.LJListView;
import com.telvifen.qingdaopaper.view.OnLoadingView;
import com.telvifen.usercenter.util.DialogUtil;
import com.calbebex.HZDailyqd.R;
import com.calbebex.psychology.skins.SkinChange;
import com.calbebex.psychology.skins.SkinFactory;
import com.calbebex.psychology.webservice.EvaluteWebService;

import java.util.ArrayList;
import java.util.List;

public class EvaluateListActivity extends BaseGestureActivity {
	TextView tvTitle;
	ImageButton btnBack;
	LJListView evaluateList;
	EvaluateAdapter adapter;
	/**
	 * Backing list shared by reference with the adapter. The handler clears and fills it in place,
	 * so assigning a new list object here would leave the adapter showing stale rows.
	 */
	List<Evaluate> listEvaluate = new ArrayList<Evaluate>();
	/**
	 * One service instance is reused for every page and filter, and the handler reads getList and
	 * the counts from it, so they reflect the latest completed request.
	 */
	EvaluteWebService ESI = new EvaluteWebService(this);
	XListViewListener listener = new XListViewListener();
	/**
	 * Zero-based page index, sent as a string. onLoadMore increments it, and filter clicks and
	 * reload reset it to 0.
	 */
	private Integer curPage = 0;
	/**
	 * Page size sent with each request; the handler's "fewer than 10 rows" check relies on it
	 * staying "10".
	 */
	private String pageSize = "10";
	private String expertId;
	/**
	 * Current filter value, kept so load-more pages use the same filter as the first page: "" for
	 * the all button, "0", "1" or "2" for the other three.
	 */
	private String eavluation = "";
	/**
	 * True when the next response should replace the list rather than be appended to it.
	 */
	private boolean isFirstLoad = true;
	private String count = "";
	private RelativeLayout relayout;
	private Button btnAll;
	private Button btnGood;
	private Button btnMid;
	private Button btnNormal;
	private OnLoadingView loadingView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluate_list_activity);
		// The intent must carry extras with "expertId" and "count"; getExtras() is null for an
		// intent without extras, and this call would then throw.
		expertId = getIntent().getExtras().getString("expertId");
		count = getIntent().getExtras().getString("count");
		initView();
		// The loading overlay stays until the handler hides it on success or switches it to the
		// error view.
		loadingView.showOnloading();
		initData(curPage+"", pageSize, expertId, eavluation);
	}
	public void initView(){
		relayout = (RelativeLayout) findViewById(R.id.psytt_rl_titlebar);
		SkinChange skin = SkinFactory.getCurrentSkin(this);
		relayout.setBackgroundColor(skin.getTitleBarColor());
		loadingView = (OnLoadingView) findViewById(R.id.loadingView);
		loadingView.setOnReloadClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reload starts over from the first page with the current filter, and isFirstLoad
				// makes the response replace whatever rows were shown.
				curPage = 0;
				isFirstLoad = true;
				initData(curPage+"", pageSize, expertId, eavluation);
			}
		});
		btnAll = (Button) findViewById(R.id.rbAll);
		btnAll.setSelected(true);
		btnGood = (Button) findViewById(R.id.rbGood);
		btnMid = (Button) findViewById(R.id.rbMiddle);
		btnNormal = (Button) findViewById(R.id.rbNormal);
		// Each button gets its own listener instance holding all four buttons, so any click can
		// clear the others' selected state.
		btnAll.setOnClickListener(new OnclickListener(btnAll, btnGood, btnMid, btnNormal));
		btnGood.setOnClickListener(new OnclickListener(btnAll, btnGood, btnMid, btnNormal));
		btnMid.setOnClickListener(new OnclickListener(btnAll, btnGood, btnMid, btnNormal));
		btnNormal.setOnClickListener(new OnclickListener(btnAll, btnGood, btnMid, btnNormal));
		evaluateList = (LJListView) findViewById(R.id.evaluate_list);
		adapter = new EvaluateAdapter(listEvaluate);
		evaluateList.setIsAnimation(false);
		// Only load-more paging is used, and pull-to-refresh stays off.
		evaluateList.setPullRefreshEnable(false);
		evaluateList.setXListViewListener(listener);
		evaluateList.setPullLoadEnable(true, "");
		evaluateList.setAdapter(adapter);
		evaluateList.getListView().setSelector(R.color.transparent);
		tvTitle = (TextView) findViewById(R.id.psytt_tv_title);
		tvTitle.setTextColor(SkinFactory.getCurrentSkin(this).getTitleTextColor());
		btnBack = (ImageButton) findViewById(R.id.psytt_ibtn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setImageResource(SkinFactory.getCurrentSkin(this)
				.getBackButtonImageResource());
	}
	public void backAction(View view){
		this.finish();
	}

	public class EvaluateAdapter extends BaseAdapter{

		private List<Evaluate> evaluteList;
		public EvaluateAdapter(List<Evaluate> eList) {
			this.evaluteList = eList;
		}
		@Override
		public int getCount() {
			return evaluteList.size();
		}

		@Override
		public Object getItem(int position) {
			return evaluteList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(EvaluateListActivity.this).inflate(
						R.layout.evaluate_list_adapter, null);
				ViewHolder holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			// The holder is read from the tag for both fresh and recycled views, and every field
			// is rebound so nothing from the row's previous position remains.
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.tvContent.setText(evaluteList.get(position).getUserContent());
			holder.tvTime.setText(evaluteList.get(position).getUserTime());
			holder.tvUserIcon.asyncLoadBitmapFromUrl(evaluteList.get(position).getUserIcon(), null);
			holder.tvUserName.setText(evaluteList.get(position).getUserName());
			return convertView;
		}
		
	}
	public class ViewHolder{
		TextView tvUserName;
		AsyncCircleImageVIew tvUserIcon;
		TextView tvTime;
		TextView tvContent;
		public ViewHolder(View view){
			tvUserName = (TextView) view.findViewById(R.id.tvUserName);
			tvUserIcon = (AsyncCircleImageVIew) view.findViewById(R.id.userIcon);
			tvTime = (TextView) view.findViewById(R.id.tvTime);
			tvContent = (TextView) view.findViewById(R.id.tvContent);
		}
	}
	public class XListViewListener implements LJListView.IXListViewListener{

		@Override
		public void onRefresh() {
		}

		@Override
		public void onLoadMore() {
			// Advances the page and clears isFirstLoad so the handler appends. For example, after
			// the first page (0) the first load-more requests page "1" with the same filter.
			curPage += 1;
			isFirstLoad = false;
			initData(curPage+"", pageSize, expertId, eavluation);
		}
		
	}
	/**
	 * The parameters shadow the fields of the same names, so the values passed here, not the
	 * fields, go to the service. Callers pass curPage+"" to turn the Integer page into a string.
	 */
	public void initData(String curPage, String pageSize, String expertId, String eavluation){
		ESI.setCurPage(curPage);
		ESI.setPageSize(pageSize);
		ESI.setExpertId(expertId);
		ESI.setEavluation(eavluation);
		// The result arrives later as a Message on handler; nothing here waits for it.
		ESI.doConnectInBackground(handler);
	}
	public class OnclickListener implements View.OnClickListener{
		Button btnAll, btnGood, btnMid, btnNormal;
		public OnclickListener(Button btnAll, Button btnGood,
				Button btnMid, Button btnnormal) {
			this.btnAll = btnAll;
			this.btnGood = btnGood;
			this.btnMid = btnMid;
			this.btnNormal = btnnormal;
		}

		@Override
		public void onClick(View v) {
			// Any filter button restarts paging at page 0 with a list that will be replaced. It
			// also re-enables load-more, in case the previous filter's last page turned it off.
			curPage = 0;
			isFirstLoad = true;
			evaluateList.setPullLoadEnable(true, "");
			// Each case stores the filter value for later pages, marks only the clicked button as
			// selected, and requests the first page with that value.
			switch (v.getId()) {
			case R.id.rbAll:
				eavluation = "";
				btnAll.setSelected(true);
				btnGood.setSelected(false);
				btnMid.setSelected(false);
				btnNormal.setSelected(false);
				initData(curPage+"", pageSize, expertId, "");
				break;
			case R.id.rbGood:
				eavluation = "0";
				btnAll.setSelected(false);
				btnGood.setSelected(true);
				btnMid.setSelected(false);
				btnNormal.setSelected(false);
				initData(curPage+"", pageSize, expertId, "0");
				break;
			case R.id.rbMiddle:
				eavluation = "1";
				btnAll.setSelected(false);
				btnGood.setSelected(false);
				btnMid.setSelected(true);
				btnNormal.setSelected(false);
				initData(curPage+"", pageSize, expertId, "1");
				break;
			case R.id.rbNormal:
				eavluation = "2";
				btnAll.setSelected(false);
				btnGood.setSelected(false);
				btnMid.setSelected(false);
				btnNormal.setSelected(true);
				initData(curPage+"", pageSize, expertId, "2");
				break;
			}
		}
		
	}
	/**
	 * Handles replies from ESI on the thread that created the activity, so it may touch views. A
	 * what code of 100 is handled as success, and any other code switches the overlay to its error
	 * view.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				loadingView.hide();
				// On a first page (initial load, reload or filter change) old rows are dropped
				// before the new ones are added; on load-more they are kept.
				if (isFirstLoad)
					listEvaluate.clear();
				Log.e("count", count);
				tvTitle.setText("评价("+count+")");
				listEvaluate.addAll(ESI.getList());
				adapter.notifyDataSetChanged();
				// The three filter labels are overwritten with the per-category counts from the
				// latest response.
				btnGood.setText("(" + ESI.getGoodCount() + ")");
				btnMid.setText("(" + ESI.getMidCount() + ")");
				btnNormal.setText("(" + ESI.getBadCount() + ")");
				// A short page ends paging. For example, 4 rows (any of 1 to 9) disables load-more
				// silently; 0 rows shows the "no more" toast and disables it; a full 10 rows
				// leaves it enabled for the next page.
				if(ESI.getList().size()<10&&ESI.getList().size()!=0)
				{evaluateList.setPullLoadEnable(false, "");}
				else if(ESI.getList().size()==0)
				{DialogUtil.showToast(EvaluateListActivity.this, "没有更多了");
				evaluateList.setPullLoadEnable(false, "");}
				// Clears the footer's loading state whichever branch ran.
				evaluateList.stopLoadMore();
				evaluateList.stopRefresh();
				break;		
			default:
				loadingView.showError();
				break;
			}
		};
	};
}
