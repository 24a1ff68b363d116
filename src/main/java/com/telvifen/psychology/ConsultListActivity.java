/*
 * Shows the current user's consultation list with pull-to-refresh, paged loading and a status
 * filter popup, and opens a reply screen for the tapped row. The user id is read from preferences
 * into the request object. The filter popup and the list listener both write paging or status
 * fields into that same request object before each fetch. A fetch shows a progress dialog and runs
 * in the background. Its result comes back through a handler that appends rows to the shared
 * consults list and turns load-more on or off. Refreshes clear the list and restart from page 0;
 * load-more continues from the page after the last one loaded.
 */
package com.telvifen.psychology;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvifen.bean.ConsultReply;
import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.LJListView;
import com.telvifen.usercenter.util.DialogUtil;
import com.calbebex.HZDailyqd.R;
import com.calbebex.psychology.skins.SkinChange;
import com.calbebex.psychology.skins.SkinFactory;
import com.calbebex.psychology.webservice.GetPsychologicalAskMeListWSI;

import java.util.ArrayList;
import java.util.List;

public class ConsultListActivity extends BaseGestureActivity {
	RelativeLayout rlTitleBar;
	ImageButton ibtnBack;
	TextView tvTitle;
	Button btnPop;

	LJListView listView;// 列表组件
	ConsultListListener listener;// 下拉，更新及回调接口实现类对象
	ConsultListAdapter adapter;// 列表数据适配器
	List<ConsultReply> consults = new ArrayList<ConsultReply>();// 集合
	GetPsychologicalAskMeListWSI getPsychologicalAskMeListWSI;
	ProgressDialog mProgressDialog;
	// 弹出层
	ConsultPopWindow popWindow;
	Drawable popup, popdown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consult_list_activity);

		getPsychologicalAskMeListWSI = new GetPsychologicalAskMeListWSI(this);

		// An empty string is used as the user id when no "rowId" has been stored.
		SharedPreferences sp = this.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		getPsychologicalAskMeListWSI.setUserId(sp.getString("rowId", ""));

		// initView must run first because it creates listener, which onRefresh then uses to fetch
		// page 0.
		initView();
		listener.onRefresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1001 matches the request code used when a row is tapped, so the list reloads from page 0
		// after a reply screen returns RESULT_OK.
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			listener.onRefresh();
		}
	}

	private void initView() {
		rlTitleBar = (RelativeLayout) findViewById(R.id.psytt_rl_titlebar);
		ibtnBack = (ImageButton) findViewById(R.id.psytt_ibtn_back);
		ibtnBack.setVisibility(View.VISIBLE);
		tvTitle = (TextView) findViewById(R.id.psytt_tv_title);
		tvTitle.setText("咨询列表");
		btnPop = (Button) findViewById(R.id.psytt_btn_pop);
		btnPop.setVisibility(View.VISIBLE);

		SkinChange skin = SkinFactory.getCurrentSkin(this);

		popdown = this.getResources().getDrawable(skin.getPopArrowDownRes());// 这一步必须要做,否则不会显示.
		popdown.setBounds(0, 0, popdown.getMinimumWidth(),
				popdown.getMinimumHeight());

		popup = this.getResources().getDrawable(skin.getPopArrowUpRes());// 这一步必须要做,否则不会显示.
		popup.setBounds(0, 0, popdown.getMinimumWidth(),
				popdown.getMinimumHeight());

		rlTitleBar.setBackgroundColor(skin.getTitleBarColor());
		ibtnBack.setImageResource(skin.getBackButtonImageResource());
		tvTitle.setTextColor(skin.getTitleTextColor());
		btnPop.setTextColor(skin.getTitleTextColor());
		btnPop.setCompoundDrawables(null, null, popdown, null);

		// Toggles the popup and swaps the arrow icon. popWindow is assigned later in initView,
		// which is before any click can arrive.
		btnPop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popWindow.isShowing()) {
					popWindow.dismiss();
					btnPop.setCompoundDrawables(null, null, popdown, null);
				} else {
					popWindow.showAsDropDown(btnPop);
					btnPop.setCompoundDrawables(null, null, popup, null);
				}
			}
		});

		listView = (LJListView) findViewById(R.id.cla_listview);
		listView.setPullLoadEnable(true, "");
		listView.setPullRefreshEnable(true);
		listView.setIsAnimation(false);
		listView.getListView().setFooterDividersEnabled(false);
		listView.getListView().setSelector(R.color.news_selector);

		listener = new ConsultListListener();
		listView.setXListViewListener(listener);

		adapter = new ConsultListAdapter();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ConsultReply item = (ConsultReply) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(ConsultListActivity.this,
						ConsultReplayActivity.class);
				Bundle bundle = new Bundle();
				// The reply screen receives the consultation's id under "rowId".
				bundle.putString("rowId", item.getId());
				intent.putExtras(bundle);
				ConsultListActivity.this.startActivityForResult(intent, 1001);
			}
		});

		popWindow = new ConsultPopWindow(this,
				new ConsultPopWindow.ConsultPopWindowsListener() {

					@Override
					public void onItemSelected(int position) {
						// Positions follow the popup's item order: 0 "全部" sends an empty status, 1
						// "等待" sends "1", and any other position sends "0". Each choice refetches
						// from page 0 with the new status.
						switch (position) {
						case 0:
							btnPop.setText("全部");
							getPsychologicalAskMeListWSI.setStatus("");
							listener.onRefresh();
							break;
						case 1:
							btnPop.setText("等待");
							getPsychologicalAskMeListWSI.setStatus("1");
							listener.onRefresh();
							break;
						default:
							btnPop.setText("已答复");
							getPsychologicalAskMeListWSI.setStatus("0");
							listener.onRefresh();
							break;
						}
					}
				});

		// Resets the arrow to point down on every dismissal, whether from an item click or from
		// the button toggle.
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				btnPop.setCompoundDrawables(null, null, popdown, null);
			}
		});
	}

	public void backAction(View view) {
		finish();
	}

	class ConsultListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return consults.size();
		}

		@Override
		public Object getItem(int position) {
			return consults.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through a ViewHolder stored in the view's tag. Every branch below sets
		 * each property it touches, so a reused row keeps no state from its previous item.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(ConsultListActivity.this)
						.inflate(R.layout.consult_list_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ConsultReply item = (ConsultReply) getItem(position);

			holder.tvName.setText(item.getName());
			holder.tvDate.setText(item.getDate());

			String filename = item.getId();
			// Null, empty and the literal text "null" all fall back to the default user icon.
			// Otherwise the image is loaded from its URL with a local path built by appending the
			// id directly, e.g. id "42" gives SD path + "/qingdaopaper/consult42".
			if (item.getImage() == null || item.getImage().equals("")
					|| item.getImage().equals("null")) {
				holder.acivIcon
						.setImageResource(R.drawable.usercenter_usericon);
			} else {
				holder.acivIcon.asyncLoadBitmapFromUrl(
						item.getImage(),
						Common.getSDPath() + "/qingdaopaper/consult"
								+ filename);
			}

			// Answered rows show text with no background. Unanswered rows show the psy_look
			// background with empty text.
			if (item.isReply()) {
				holder.btnLook.setBackgroundDrawable(null);
				holder.btnLook.setText("已答复");
			} else {
				holder.btnLook
						.setBackgroundResource(R.drawable.psy_look);
				holder.btnLook.setText("");
			}

			if (item.isEvacate()) {
				holder.tvIsEvalucate.setVisibility(View.VISIBLE);
			} else {
				holder.tvIsEvalucate.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	/**
	 * Caches the row's child views so getView does not look them up again for a recycled row.
	 */
	static class ViewHolder {
		AsyncCircleImageVIew acivIcon;
		TextView tvName;
		TextView tvDate;
		Button btnLook;
		TextView tvIsEvalucate;

		public ViewHolder(View view) {
			acivIcon = (AsyncCircleImageVIew) view
					.findViewById(R.id.cli_aciv_icon);
			tvName = (TextView) view.findViewById(R.id.cli_tv_name);
			tvDate = (TextView) view.findViewById(R.id.cli_tv_date);
			btnLook = (Button) view.findViewById(R.id.cli_btn_look);
			tvIsEvalucate = (TextView) view.findViewById(R.id.cli_tv_isevalucate);
		}
	}

	/**
	 * 下拉部件回调接口实现
	 * 
	 */
	class ConsultListListener implements LJListView.IXListViewListener {
		/**
		 * pageIndex is the page the next fetch will request. onLoad increments it only after a
		 * successful fetch, so a failed request retries the same page.
		 */
		int pageIndex = 0;// 初始化页数
		int pageSize = 10;// 初始化条数

		@Override
		public void onRefresh() {// 下拉刷新
			// Clearing and notifying before the fetch empties the visible list at once, so old
			// rows are not shown alongside the new first page.
			pageIndex = 0;
			consults.clear();
			adapter.notifyDataSetChanged();
			loadData();
		}

		@Override
		public void onLoadMore() {// 上拉加载更多
			loadData();
		}

		/**
		 * 加载数据
		 */
		public void loadData() {
			// The dialog is stored in a field so the handler can dismiss it when the response
			// arrives.
			mProgressDialog = DialogUtil.showProgressDialog(
					ConsultListActivity.this, "正在加载...", false);
			getPsychologicalAskMeListWSI.setCurPage(listener.pageIndex);// 设置页码
			getPsychologicalAskMeListWSI.setPageSize(listener.pageSize);// 设置条数
			getPsychologicalAskMeListWSI.doConnectInBackground(handler);// 发送信息获取数据
		}

		/**
		 * 获取数据后加入到列表中刷新
		 */
		public void onLoad() {
			listView.stopRefresh();
			listView.stopLoadMore();
			// Rows are appended, so after a refresh the list holds only the new page. The
			// page-size check uses this page's count, not the total. Example: page 0 returns 10
			// rows, so load-more stays on and pageIndex becomes 1; page 1 then returns 4 rows,
			// giving 14 in total, and load-more is switched off.
			consults.addAll(getPsychologicalAskMeListWSI.getConsults());
			if (consults.size() == 0) {
				DialogUtil.showToast(ConsultListActivity.this, "没有查询到数据");
				listView.setPullLoadEnable(false, "");// 设置加载到底
			} else if (getPsychologicalAskMeListWSI.getConsults().size() < pageSize) {// 当加载数据不足指定数目时
				listView.setPullLoadEnable(false, "");// 设置加载到底
			} else {
				listView.setPullLoadEnable(true, "");
			}
			adapter.notifyDataSetChanged();
			listener.pageIndex++;
		}

		/**
		 * Created with the no-argument constructor while initView runs, so messages are handled on
		 * the UI thread, where the list views may be touched.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (mProgressDialog != null)
					mProgressDialog.dismiss();
				listView.stopRefresh();
				listView.stopLoadMore();
				// Only message code 100 counts as success. Any other code shows a network error
				// and leaves the list and pageIndex unchanged.
				if (msg.what == 100) {
					onLoad();
				} else {
					DialogUtil.showToast(ConsultListActivity.this,
							"网络异常，请检查网络连接");
				}
			}
		};
	}
}
