/*
 * Lists questions for the logged-in reporter in a pull-to-refresh list, ten per page, and opens a
 * reply screen for a tapped question. onCreate reads the user id from stored preferences, builds
 * the list in initView and then requests the first page; loadData depends on initView having
 * created the listener, whose pageIndex drives paging. Each result comes back through loadHandler,
 * which appends rows to the list shared with the adapter and advances the page. Refresh and the
 * error view's reload both clear the list and restart from page zero.
 */
package com.telvifen.helpcenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvifen.qingdaopaper.util.LJListView;
import com.telvifen.qingdaopaper.view.OnLoadingView;
import com.telvifen.usercenter.util.SkinUtil;
import com.calbebex.HZDailyqd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ReporterHelpActivity extends Activity {

	@ViewInject(id = R.id.help_back)
	ImageButton btnBack;

	@ViewInject(id = R.id.help_title)
	// 标题
	TextView tvTitle;

	@ViewInject(id = R.id.helpcenter_list)
	LJListView lvList;

	@ViewInject(id = R.id.loadingView)
	OnLoadingView loadingView;

	@ViewInject(id = R.id.help_topRelative)
	RelativeLayout helpRelativeLayout;

	GetHelpCenterListForNewsman getHelpCenterListForNewsman;

	private QuestionAdapter mAdapter;
	private List<Map<String, Object>> consultList = new ArrayList<Map<String, Object>>();
	private AskListViewListener listener;

	private SkinUtil skinStyle;
	//userId
	private String userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reporter_help);
		FinalActivity.initInjectedView(this);
		skinStyle = new SkinUtil(this);
		//userId
		SharedPreferences mySharedPreferences = getSharedPreferences("userinfo",Activity.MODE_PRIVATE);
		// An empty string is used when no user id has been stored.
		userId=mySharedPreferences.getString("rowId", "");
		initView();
		loadingView.showOnloading();
		loadData();
	}

	@Override
	protected void onResume() {
		// 皮肤选择
		super.onResume();
		skinStyle.setBackgroundColor(helpRelativeLayout, skinStyle.getSkinStyle());
		// Skin style 1 uses a white back arrow and title, and style 0 a red arrow and black title;
		// other values leave both as they were.
		if (skinStyle.getSkinStyle() == 1) {
			btnBack.setImageResource(R.drawable.left_arrow_white);
			tvTitle.setTextColor(Color.WHITE);
		} else if (skinStyle.getSkinStyle() == 0) {
			btnBack.setImageResource(R.drawable.left_arrow_red);
			tvTitle.setTextColor(getResources().getColor(R.color.text_black));
		}
	}

	private void initView() {
		mAdapter = new QuestionAdapter(this, consultList);
		lvList.setAdapter(mAdapter);
		// 加载更多
		lvList.setPullLoadEnable(true, "");
		// 刷新
		lvList.setPullRefreshEnable(true);
		// 取消动画
		lvList.setIsAnimation(false);

		lvList.getListView().setDividerHeight(0);
		lvList.getListView().setSelector(R.color.transparent);
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is the row's map from the adapter; its questionId is passed to the
				// reply screen under the same key.
				String questionId = ((Map<String, Object>) parent.getItemAtPosition(position)).get("questionId")
						.toString();
				Intent i = new Intent(ReporterHelpActivity.this, ReporterReplyActivity.class);
				i.putExtra("questionId", questionId);
				startActivity(i);
			}

		});

		listener = new AskListViewListener();
		lvList.setXListViewListener(listener);

		loadingView.setOnReloadClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reload repeats what onRefresh does: page zero, an empty list, then a new
				// request.
				listener.pageIndex = 0;
				listener.netType = "refresh";
				consultList.clear();
				mAdapter.notifyDataSetChanged();
				loadData();
			}
		});
	}

	private void loadData() {
		// A new request object is built per load, and loadHandler later reads its list, so this
		// field must still point at the latest request when the reply arrives.
		getHelpCenterListForNewsman = new GetHelpCenterListForNewsman(this);
		getHelpCenterListForNewsman.setLoginUserId(userId);
		getHelpCenterListForNewsman.setPageSize(10);
		getHelpCenterListForNewsman.setCurPage(listener.pageIndex);
		getHelpCenterListForNewsman.doConnectInBackground(loadHandler);
	}

	/**
	 * 获取最新数据 Handler
	 */
	Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both loading indicators are stopped whatever the result.
			lvList.stopLoadMore();
			lvList.stopRefresh();
			if (msg.what == 100) {
				loadingView.hide();
				// A short page means there is nothing more to load: six rows returned turns
				// load-more off, while ten keeps it on.
				if (getHelpCenterListForNewsman.getList().size() < 10) {
					lvList.setPullLoadEnable(false, "");
				} else {
					lvList.setPullLoadEnable(true, "");
				}
				consultList.addAll(getHelpCenterListForNewsman.getList());
				// The next load-more asks for the page after the one just shown.
				listener.pageIndex++;
				int newsNum = consultList.size();
				// 更新数据
				mAdapter.notifyDataSetChanged();
			} else {
				loadingView.showError();
			}
		};
	};

	public void backAction(View v) {
		finish();
	}

	/**
	 * ListView的监听
	 */
	class AskListViewListener implements LJListView.IXListViewListener {
		public int pageIndex = 0;
		public String netType = "normal";

		@Override
		public void onRefresh() {
			// Clearing before loading keeps the page-zero rows from being appended after the old
			// ones.
			pageIndex = 0;
			netType = "refresh";
			// 刷新清空数据
			consultList.clear();
			mAdapter.notifyDataSetChanged();
			loadData();
		}

		@Override
		public void onLoadMore() {
			/**
			 * 加载更多
			 */
			netType = "loadMore";
			// pageIndex is not changed here; the handler already advanced it after the last
			// successful page.
			loadData();
		}
	}
}
