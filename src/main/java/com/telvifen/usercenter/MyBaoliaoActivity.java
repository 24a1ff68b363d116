/*
 * Shows the current user's tip-off list with pull-to-refresh and page-by-page loading. Each
 * request creates a GetMyTipOff for the page in pageIndex and posts its result to the handler. The
 * handler then clears or appends to the shared list depending on netType, updates the empty image
 * and the load-more switch, and calls onLoad to advance the page. The adapter holds the same list,
 * so notifyDataSetChanged shows these changes. Tapping a row opens MyBaoliaoDetail with that row's
 * "questionId".
 */
package com.telvifen.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.LJListView;
import com.telvifen.qingdaopaper.view.OnLoadingView;
import com.telvifen.usercenter.util.SkinUtil;
import com.calbebex.HZDailyqd.R;
import com.calbebex.psychology.webservice.GetMyTipOff;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的爆料
 */
public class MyBaoliaoActivity extends BaseGestureActivity implements
		LJListView.IXListViewListener {
	private RelativeLayout titleReLayout;
	private TextView titleTextView;
	private ImageButton backBtn;
	private LJListView myBaoliaoList;
	private MyBaoliaoAdapter adapter;
	private SkinUtil skinStyle;
	private ImageView ivEmpty;

	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private GetMyTipOff tipOff;
	private String userId;

	private SharedPreferences share;
	/**
	 * Holds the next page to request: starts at 1, is reset by refresh and reload, and is raised
	 * by onLoad after each successful page. For example, after page 1 loads it becomes 2, so
	 * load-more asks for page 2.
	 */
	private int pageIndex = 1;

	/**
	 * Only "refresh" makes the handler clear the list. "loadMore" and the initial "normal" append,
	 * so the first load appends to a still-empty list.
	 */
	private String netType = "normal";

	private OnLoadingView onLoadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybaoliao);
		skinStyle = new SkinUtil(this);
		share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		userId = share.getString("rowId", "");
		initView();
		onLoadingView.showOnloading();
		getBaoliaoList();

	}

	private void initView() {
		backBtn = (ImageButton) findViewById(R.id.mybaoliao_back);
		titleTextView = (TextView) findViewById(R.id.mybaoliao_title);
		titleReLayout = (RelativeLayout) findViewById(R.id.mybaoliao_rl_title);

		ivEmpty = (ImageView) findViewById(R.id.img_no_tipoff);
		ivEmpty.setVisibility(View.GONE);

		onLoadingView = (OnLoadingView) findViewById(R.id.onLoadingView);
		onLoadingView.setOnReloadClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onLoadingView.showOnloading();
				// Reload restarts at page 1 in refresh mode, so rows already shown are replaced
				// rather than duplicated.
				netType = "refresh";
				pageIndex = 1;
				getBaoliaoList();
			}
		});

		initListView();
	}

	private void initListView() {
		myBaoliaoList = (LJListView) super.findViewById(R.id.mybaoliaoList);
		myBaoliaoList.getListView().setDividerHeight(0);
		myBaoliaoList.getListView().setSelector(R.color.transparent);

		adapter = new MyBaoliaoAdapter(this, list);
		myBaoliaoList.setAdapter(adapter);
		myBaoliaoList.setPullLoadEnable(false, "");// 隐藏加载更多
		myBaoliaoList.setPullRefreshEnable(true);
		myBaoliaoList.setIsAnimation(false);
		myBaoliaoList.setXListViewListener(this);

		myBaoliaoList.getListView().setFooterDividersEnabled(false);
		myBaoliaoList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The click uses the item id, not the position. MyBaoliaoAdapter.getItemId returns
				// its position argument, so the id indexes list directly.
				int readPositon = (int) arg3;
				Intent intent = new Intent();
				intent.setClass(MyBaoliaoActivity.this, MyBaoliaoDetail.class);
				intent.putExtra("rowId", list.get(readPositon)
						.get("questionId").toString());
				startActivity(intent);
			}
		});

	}

	private void getBaoliaoList() {
		ivEmpty.setVisibility(View.GONE);
		// A new GetMyTipOff is made for each request, and the handler reads getDatalist from this
		// field, so results come from the most recently started request.
		tipOff = new GetMyTipOff(this);
		tipOff.setCurPage(pageIndex + "");
		tipOff.setUserId(userId);
		tipOff.doConnectInBackground(handler);
	}

	/**
	 * Only the success branch calls this, so a failed request leaves pageIndex unchanged and a
	 * retry asks for the same page.
	 */
	private void onLoad() {
		myBaoliaoList.stopLoadMore();
		myBaoliaoList.stopRefresh();
		adapter.notifyDataSetChanged();
		pageIndex++;
	}

	// 刷新
	@Override
	public void onRefresh() {
		pageIndex = 1;
		netType = "refresh";
		getBaoliaoList();
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		netType = "loadMore";
		getBaoliaoList();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The loading overlay is hidden for every message; the failure branch then replaces it
			// with the error state.
			onLoadingView.hide();
			switch (msg.what) {
			case 100:
				if ("refresh".equals(netType)) {
					list.clear();
				}
				list.addAll(tipOff.getDatalist());
				// The empty image depends on the whole accumulated list, not on the page just
				// received.
				if (list.size() == 0) {
					ivEmpty.setVisibility(View.VISIBLE);
				} else {
					ivEmpty.setVisibility(View.GONE);
				}
				// Both checks use the size of the page just received. For example, 7 rows hide
				// load-more, and 10 or more rows show it.
				if (tipOff.getDatalist().size() > 0) {
					myBaoliaoList.setPullLoadEnable(true, "");// 显示加载更多
				}
				if (tipOff.getDatalist().size() < 10) {
					myBaoliaoList.setPullLoadEnable(false, "");// 隐藏加载更多
				}
				onLoad();
				break;

			default:
				onLoadingView.showError();
				break;
			}

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The skin is applied again on each resume, so a skin change made on another screen shows
		// up on return. Only styles 1 and 0 change the back arrow and title colour; any other
		// value leaves them as the layout sets them.
		skinStyle.setBackgroundColor(titleReLayout, skinStyle.getSkinStyle());
		if (skinStyle.getSkinStyle() == 1) {
			backBtn.setImageResource(R.drawable.left_arrow_white);
			titleTextView.setTextColor(Color.WHITE);
		} else if (skinStyle.getSkinStyle() == 0) {
			backBtn.setImageResource(R.drawable.left_arrow_red);
			titleTextView.setTextColor(getResources().getColor(
					R.color.text_black));
		}
	}

	public void backAction(View view) {
		finish();
	}
}
