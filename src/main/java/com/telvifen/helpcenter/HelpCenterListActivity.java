/*
 * Shows a paged, filterable list of help-center questions fetched over SOAP, with a category
 * popup, a reply-state radio group, a search header and a floating ask button that opens a
 * two-button popup. Every reload goes through getHelpCenterList, which builds a JSON request on a
 * worker thread, parses the returned array into one page of maps and posts it to handler_psy. The
 * handler copies the page into consultList on the main thread and calls onLoad, which advances
 * AskListViewListener.pageIndex for the next request. pageIndex and netType live in that listener
 * and are read by the worker thread, the handler and the UI callbacks. Filter changes reset
 * pageIndex to 0 and clear consultList before fetching again.
 */
package com.telvifen.helpcenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.ImageUtil;
import com.telvifen.qingdaopaper.util.LJListView;
import com.telvifen.qingdaopaper.util.LJListView.IXListViewListener;
import com.telvifen.qingdaopaper.view.OnLoadingView;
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

/**
 * 功能：帮助中心
 */
public class HelpCenterListActivity extends BaseGestureActivity implements OnClickListener, OnScrollListener {

	private LinearLayout allLinear;

	private RelativeLayout contentRelative; // 主内容区

	private RelativeLayout helpRelativeLayout;

	private ImageView bgView; // 模糊背景

	private Button askBtn; // 我要咨询的 按钮

	private Button baoliao; // 爆料
	private Button consult; // 咨询

	private PopupWindow bottomPo;

	private LinearLayout helpAllLinear;
	private ImageView helpAskRight;

	private Button btnAll; // 全部
	private ImageButton btnBack; // 返回按钮
	private TextView tvTitle; // 标题

	private PopupWindow topModePo; // 类别
	private ModeAdapter modeAdapter;

	private LJListView mCustomerListView;

	private OnLoadingView loadingView;

	private QuestionAdapter mAdapter;

	/**
	 * Backing list for QuestionAdapter; it is changed only on the main thread, and
	 * notifyDataSetChanged must follow each change so the list view stays in step.
	 */
	private List<Map<String, Object>> consultList = new ArrayList<Map<String, Object>>();
	/**
	 * Staging buffer. Each worker thread in getHelpCenterList fills its own page list, and
	 * handler_psy stores it here and copies it into consultList on the main thread. onLoad empties
	 * it after every delivered page, so it holds at most one page at a time.
	 */
	private List<Map<String, Object>> consultDataList = new ArrayList<Map<String, Object>>();

	private ListView modeList;

	private String btnName;

	private RadioGroup replyStateGroup;

	/**
	 * Index into the parallel arrays names, codes, resIds and resClick; 0 is the entry whose code
	 * is empty.
	 */
	public int selectItem;

	private String selectState;

	private AskListViewListener listener;

	private String mode = ""; // 问题模式 为空表示全部
	/**
	 * Sent as replyStatus in each request; the radio group sets it to "1" or "0", and picking a
	 * category resets it to "1".
	 */
	private String replyState = "1";
	private String searchQuery = ""; // 搜索内容

	private View searchHeaderView;

	private int[] resIds;

	private int[] resClick;

	private String[] names;

	private String[] codes;

	private SkinUtil skinStyle;

	private String type;

	private String userId;

	@SuppressLint("HandlerLeak")
	Handler handler_psy = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Only the -1 message carries no obj, so on an error the staging list keeps its last
			// contents, which onLoad has already emptied.
			if (msg.obj != null) {
				consultDataList = (List<Map<String, Object>>) msg.obj;
			}
			switch (msg.what) {
			case -1:

				// The full-screen error view with its reload button is used only while netType is
				// still "normal". After a pull gesture has changed netType, a failure shows a
				// toast instead and the list keeps its rows.
				if (listener.netType.equals("normal")) {
					loadingView.showError();
				} else {
					Toast.makeText(HelpCenterListActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
				}

				mCustomerListView.stopRefresh();
				mCustomerListView.stopLoadMore();

				break;
			case 100:
				loadingView.hide();

				mCustomerListView.stopRefresh();
				mCustomerListView.stopLoadMore();

				// An empty fresh page stops further pull-to-load. The "no results" toast is
				// skipped for load-more requests, since those only reached the end of the data.
				if (consultDataList.size() == 0) {
					mCustomerListView.setPullLoadEnable(false, "");

					if (!listener.netType.equals("loadMore")) {
						mCustomerListView.setVisibility(View.VISIBLE);
						Toast.makeText(HelpCenterListActivity.this, "没有相关帮问", Toast.LENGTH_SHORT).show();
					}

					break;
				}

				// A fresh page replaces the old rows. After clearing, the case has no break and
				// falls through into 101 to append the page.
				if (!listener.netType.equals("loadMore")) {
					scrollToFirstItem();
				}
				consultList.clear();
			// Reached directly for load-more pages and by fall-through from 100. Both paths append
			// the staged page and then call onLoad to advance the page counter.
			case 101:
				if (consultDataList.size() == 0) {
					mCustomerListView.stopRefresh();
					mCustomerListView.stopLoadMore();
					mCustomerListView.setPullLoadEnable(false, "");
					break;
				}
				consultList.addAll(consultDataList);
				mAdapter.notifyDataSetChanged();
				// Example: the first page is requested with curPage 0, and after it is shown
				// onLoad raises pageIndex to 1, so the next load-more asks for curPage 1.
				onLoad();
				break;

			default:
				break;
			}
		}

	};
	WindowManager wm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpcenterlist_activity);

		skinStyle = new SkinUtil(this);

		SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		userId = sp.getString("rowId", "");

		// These four arrays run in parallel, thirteen entries each, indexed by category position.
		// Index 0 has an empty code, which the mode field treats as all questions.
		resIds = new int[] { R.drawable.ask_all, R.drawable.list_jiaotong, R.drawable.list_jiaoyu, R.drawable.list_huanbao, R.drawable.list_laozi, R.drawable.list_chengguan, R.drawable.list_xiaofei, R.drawable.list_zhufang, R.drawable.list_shebao, R.drawable.list_yiliao, R.drawable.list_lvyou, R.drawable.list_yanglao, R.drawable.list_shian };
		resClick = new int[] { R.drawable.quanbu_red, R.drawable.list_jiaotong_red, R.drawable.list_jiaoyu_red, R.drawable.list_huanbao_red, R.drawable.list_laozi_red, R.drawable.list_chengguan_red, R.drawable.list_xiaofei_red, R.drawable.list_zhufang_red, R.drawable.list_shebao_red, R.drawable.list_yiliao_red, R.drawable.list_lvyou_red, R.drawable.list_yanglao_red, R.drawable.list_shian_red };
		names = new String[] { "全部", "交通", "教育", "环保", "劳资", "城管", "消费", "住房", "社保", "医疗", "旅游", "养老", "食安" };
		codes = new String[] { "", "A0601", "A0602", "A0603", "A0604", "A0605", "A0606", "A0607", "A0608", "A0609", "A0610", "A0611", "A0612" };

		// The caller must supply these extras. getExtras() is dereferenced directly, and
		// searchQuery is later compared with equals in the worker thread.
		mode = getIntent().getExtras().getString("mode"); // 接收参数
		btnName = getIntent().getExtras().getString("item");
		selectItem = getIntent().getExtras().getInt("selectItem");
		selectState = getIntent().getExtras().getString("all");
		searchQuery = getIntent().getExtras().getString("search");
		// initView must run before the first fetch, because getHelpCenterList reads
		// listener.netType and the listener is created inside initView.
		initView();
		getHelpCenterList(searchQuery);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skin style 1 uses white icons and text on the top bar and style 0 uses dark ones. Any
		// other value leaves the current look unchanged.
		skinStyle.setBackgroundColor(helpRelativeLayout, skinStyle.getSkinStyle());
		if (skinStyle.getSkinStyle() == 1) {
			btnBack.setImageResource(R.drawable.left_arrow_white);
			tvTitle.setTextColor(Color.WHITE);
			helpAskRight.setImageResource(R.drawable.sanjiao_baise_xiala);
			btnAll.setTextColor(Color.WHITE);
		} else if (skinStyle.getSkinStyle() == 0) {
			btnBack.setImageResource(R.drawable.left_arrow_red);
			tvTitle.setTextColor(getResources().getColor(R.color.text_black));
			helpAskRight.setImageResource(R.drawable.helpask_right);
			btnAll.setTextColor(getResources().getColor(R.color.text_black));
		}

		// Returning to this screen hides any blur left over from a popup and restores the floating
		// ask button.
		bgView.setVisibility(View.GONE); // 消除模糊
		askBtn.setVisibility(View.VISIBLE);

	}

	private void initView() {

		loadingView = (OnLoadingView) findViewById(R.id.loadingView);
		// The reload button repeats the request with the current filters. netType is still
		// "normal" here, because this view only shows an error in that state.
		loadingView.setOnReloadClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getHelpCenterList(searchQuery);
			}
		});

		helpAllLinear = (LinearLayout) findViewById(R.id.help_allLinear);
		helpAllLinear.setOnClickListener(this);
		btnAll = (Button) findViewById(R.id.help_all);
		btnAll.setText(btnName);

		helpAskRight = (ImageView) findViewById(R.id.helpask_right);

		tvTitle = (TextView) findViewById(R.id.help_title);
		btnBack = (ImageButton) findViewById(R.id.help_back);

		helpRelativeLayout = (RelativeLayout) super.findViewById(R.id.help_topRelative);
		askBtn = (Button) super.findViewById(R.id.helpCenter_ask);
		askBtn.setOnClickListener(this);

		bgView = (ImageView) super.findViewById(R.id.help_bgView); // 模糊背景的 View
		// 类别
		allLinear = (LinearLayout) super.findViewById(R.id.help_allLinear);
		contentRelative = (RelativeLayout) super.findViewById(R.id.help_contentRelative);

		replyStateGroup = (RadioGroup) super.findViewById(R.id.help_radioGroup);
		// Changing the reply state discards loaded rows and restarts from page 0, so pages from
		// different states never mix in consultList.
		replyStateGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.help_redio_repled) {
					replyState = "1";
				} else if (checkedId == R.id.help_redio_survey) {
					Log.d("debug", "点击正在调查");
					replyState = "0";
				}

				listener.pageIndex = 0;
				consultList.clear();
				mAdapter.notifyDataSetChanged();
				scrollToFirstItem();
				getHelpCenterList(searchQuery);

			}
		});

		mCustomerListView = (LJListView) super.findViewById(R.id.helpcenter_list);

		mAdapter = new QuestionAdapter(this, consultList);
		mCustomerListView.setAdapter(mAdapter);
		mCustomerListView.setPullLoadEnable(true, "");
		mCustomerListView.setPullRefreshEnable(true);
		mCustomerListView.setIsAnimation(false);
		mCustomerListView.getListView().setDividerHeight(0);
		// Created after the adapter but before the first fetch. Its pageIndex and netType fields
		// are the shared paging state for the whole screen.
		listener = new AskListViewListener();

		// 加载搜索栏 header
		searchHeaderView = LayoutInflater.from(HelpCenterListActivity.this).inflate(R.layout.help_search_bar, null);
		EditText btn = (EditText) searchHeaderView.findViewById(R.id.button1);
		// The search bar is added as a list header and sits at list position 1, which
		// scrollToSearch and scrollToFirstItem rely on.
		mCustomerListView.getListView().addHeaderView(searchHeaderView);

		// Passes the current category, label, index and selection state to the search screen so it
		// can search within the same filter.
		btn.setOnClickListener(new OnClickListener() { // 搜索框的点击事件
					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						intent.putExtra("mode", mode);
						intent.putExtra("item", btnName);
						intent.putExtra("selectItem", selectItem);
						intent.putExtra("all", selectState);
						intent.setClass(HelpCenterListActivity.this, HelpSearchActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.search_helper_in, R.anim.search_helper_out);
					}

				});

		// The scroll callbacks decide when to reveal the search header; see onScrollStateChanged.
		mCustomerListView.setOnScrollListener(this); // 滚动效果，用来控制搜索框的收展

		mCustomerListView.setXListViewListener(listener);
		mCustomerListView.setOnItemClickListener(new OnItemClickListener() { // 内容的点击事件
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The row id, not the click position, is cast to an index into
						// consultList. The result therefore depends on what QuestionAdapter
						// returns as item ids.
						int realPosition = (int) id;
						Intent intent = new Intent();
						intent.setClass( HelpCenterListActivity.this, HelpCenterDetailActivity.class);
						intent.putExtra("questionId", consultList.get(realPosition).get("questionId").toString());
						intent.putExtra("mode", mode);
						startActivity(intent);
					}

				});
		mCustomerListView.getListView().setSelector(R.color.transparent);
		// Records the drag direction from finger-down to finger-up. onScrollStateChanged uses it
		// to reveal the search header only after a downward drag.
		mCustomerListView.setOnTouchListener(new View.OnTouchListener() { // 判断是上滑还是下滑
					float lastY = 0;

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							lastY = event.getY();
							break;
						case MotionEvent.ACTION_UP:
							if (event.getY() > lastY) { // 下滑
								isDown = true;
							} else {
								isDown = false;
							}
							break;

						}

						// Returning false leaves the event unconsumed, so the list still scrolls
						// and handles clicks and pull gestures.
						return false;
					}
				});

	}

	/**
	 * Fetches the page given by listener.pageIndex with the current mode and replyState on a new
	 * thread. The parsed page is posted to handler_psy as message 100 or 101, or -1 is sent when
	 * no response arrives.
	 */
	private void getHelpCenterList(final String msg) {
		// The full-screen spinner appears only while netType is "normal". Refresh and load-more
		// requests rely on the list's own indicators instead.
		if (listener.netType.equals("normal")) {
			loadingView.showOnloading();
		}
		new Thread() {
			public void run() {
				super.run();
				String methodName = "getHelpCenterList";
				String[] propertyname = new String[] { "arg0" };

				Log.e("mode的值", mode);
				JSONObject obj = new JSONObject();
				try {
					// curPage is read when the thread runs, so a page counter reset just before
					// the call is already in effect.
					obj.put("curPage", listener.pageIndex + ""); // 用来进行上拉加载
					obj.put("type", mode);
					obj.put("replyStatus", replyState);
					obj.put("userId", "");
					obj.put("questionId", "");
					obj.put("loginUserId", userId);

					// The text sent is the msg argument, but whether any text is sent depends on
					// the searchQuery field being non-empty.
					if (!searchQuery.equals("")) {
						obj.put("message", msg);
					} else {
                		obj.put("message", "");	
					}

				} catch (JSONException e1) {

					e1.printStackTrace();
				}
				List<Object> propertyList = new ArrayList<Object>();
				propertyList.add(obj.toString()); // 传递参数
				final List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();

				// This blocking network call runs off the main thread. A null result is treated as
				// a connection failure and sent as -1.
				SoapObject detail = Common.connect(Common.URL3, methodName, Common.NAMESPACE, propertyname, propertyList, HelpCenterListActivity.this);

				if (detail != null) {
					String result = detail.getProperty(0).toString();
					Log.e("帮问列表", result);
					JSONArray jsonArr;
					try {
						jsonArr = new JSONArray(result);
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject json = jsonArr.getJSONObject(i);

							Map<String, Object> map = new HashMap<String, Object>();
							map.put("commentNum", json.getString("commentNum"));
							map.put("replyList", json.getString("replyList"));
							map.put("questionId", json.getString("questionId"));
							map.put("nickName", json.getString("nickName"));
							map.put("questionContent", json.getString("questionContent"));
							map.put("createDate", json.getString("createDate"));
							map.put("userImg", json.getString("userImg"));
							map.put("userImgId", json.getString("userImgId"));
							// askId is stored with get rather than getString, so it keeps whatever
							// JSON type the server sent.
							map.put("askId", json.get("askId"));
							map.put("replyStatus", json.getString("replyStatus"));

							String medialistString = json.getString("mediaList");

							// An empty string or the literal text "null" stores a null mediaList.
							// Otherwise the string is parsed as a nested JSON array of media maps.
							if (medialistString == null || "".equals(medialistString) || "null".equals(medialistString)) {
								map.put("mediaList", null);
							} else {
								JSONArray mediaArray = new JSONArray(json.getString("mediaList"));
								List<Map<String, String>> mediaList = new ArrayList<Map<String, String>>();
								for (int j = 0; j < mediaArray.length(); j++) {
									JSONObject media = mediaArray.getJSONObject(j);
									Log.e("media内容", media.toString());
									Map<String, String> map2 = new HashMap<String, String>();
									map2.put("mediaId", media.getString("mediaId"));
									map2.put("media", media.getString("media"));
									map2.put("mediaType", media.getString("mediaType"));
									map2.put("mediaBig", media.getString("mediaBig"));
									mediaList.add(map2);
								}
								map.put("mediaList", mediaList);
							}

							page.add(map);
						}

					} catch (JSONException e) {
						// A parse error stops the loop, but the rows parsed before it are still
						// posted below as a normal page.
						e.printStackTrace();
					}

					// The message code follows netType at the moment parsing ends. Only "loadMore"
					// appends; every other state replaces the list.
					if (listener.netType.equals("loadMore")) {
						handler_psy.obtainMessage(101, page).sendToTarget();
					} else {
						handler_psy.obtainMessage(100, page).sendToTarget();
					}

				} else {

					handler_psy.sendEmptyMessage(-1);
				}

			};
		}.start();
	}

	/**
	 * Called after each page is added. It advances the page counter, ends any refresh or load-more
	 * animation and empties the staging list.
	 */
	private void onLoad() {
		listener.pageIndex++;
		mCustomerListView.stopRefresh();
		mCustomerListView.stopLoadMore();
		mCustomerListView.setRefreshTime("刚刚");

		consultDataList.clear();
	}

	@Override
	public void onClick(View v) {
		// The category label and its surrounding row open the same popup. The ask button opens the
		// bottom popup instead.
		switch (v.getId()) {
		case R.id.helpCenter_ask:
			bottomPoShow();
			break;
		case R.id.help_allLinear:
		case R.id.help_all:
			if (v.getId() == R.id.help_all) {
				Log.e("弹出selectItem的值", selectItem + "");
			}
			// initTopModePo builds a new popup before each toggle, so the selected-item highlight
			// reflects the current selectItem.
			initTopModePo();
			if (topModePo.isShowing()) {
				topModePo.dismiss();
			} else {
				topModePo.showAsDropDown(allLinear, 0, 0);
				if (skinStyle.getSkinStyle() == 1) {
					helpAskRight.setImageResource(R.drawable.sanjiao_white_shouqi);
				} else if (skinStyle.getSkinStyle() == 0) {
					helpAskRight.setImageResource(R.drawable.sanjiao_red_shouqi);
				}
				showBlurBG();
			}

			break;
		}
	}

	/**
	 * Covers the screen with an image, hides the ask button and shows a full-screen popup. Its two
	 * buttons slide up into place, stacked above the ask button.
	 */
	private void bottomPoShow() {
		bgView.setVisibility(View.VISIBLE);
		bgView.setImageResource(R.drawable.cover2);
		askBtn.setVisibility(View.INVISIBLE);
		View view = LayoutInflater.from(HelpCenterListActivity.this).inflate(R.layout.helplist_bottom_po, null);
		baoliao = (Button) view.findViewById(R.id.helplist_po_baoliao);
		consult = (Button) view.findViewById(R.id.helplist_po_consult);
		bottomPo = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// A background drawable together with setOutsideTouchable lets a touch outside the content
		// dismiss the popup, which then restores the cover and ask button.
		bottomPo.setBackgroundDrawable(new BitmapDrawable());
		bottomPo.setOutsideTouchable(true);
		bottomPo.setFocusable(true);
		bottomPo.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				bgView.setVisibility(View.GONE);
				askBtn.setVisibility(View.VISIBLE);
			}
		});
		bottomPo.showAtLocation(contentRelative, Gravity.FILL, 0, 0);

		// measure(0, 0) uses an unspecified spec, so getMeasuredHeight returns the button's
		// natural height even before layout.
		askBtn.measure(0, 0);
		// Example: with an ask button 120 px tall, this button slides up 170 px. Its bottom margin
		// is then set to the same 170, so it stays in place once the animation is cleared.
		TranslateAnimation animation1 = new TranslateAnimation(0, 0, 0, (askBtn.getMeasuredHeight() + 50) * -1);
		animation1.setDuration(500);
		baoliao.startAnimation(animation1);
		animation1.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				RelativeLayout.LayoutParams para;
				para = (RelativeLayout.LayoutParams) baoliao.getLayoutParams();
				// The translation only moves the drawing, so the margin is set to the same
				// distance to make the layout match before clearAnimation snaps the view back.
				para.bottomMargin = askBtn.getMeasuredHeight() + 50;
				baoliao.setLayoutParams(para);
				baoliao.clearAnimation();
			}
		});

		baoliao.measure(0, 0);
		// This button stacks above the first one. With heights of 120 and 100 px it moves up 270
		// px and keeps a 270 px bottom margin.
		TranslateAnimation animation2 = new TranslateAnimation(0, 0, 0, (askBtn.getMeasuredHeight() + baoliao.getMeasuredHeight() + 50) * -1);
		animation2.setDuration(500);
		consult.startAnimation(animation2);
		animation2.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				RelativeLayout.LayoutParams para;
				para = (RelativeLayout.LayoutParams) consult.getLayoutParams();
				para.bottomMargin = askBtn.getMeasuredHeight() + baoliao.getMeasuredHeight() + 50;
				consult.setLayoutParams(para);
				consult.clearAnimation();
			}
		});

	}

	/**
	 * Requires bottomPoShow to have run, because it uses bottomPo, consult and baoliao. It
	 * dismisses the popup and puts both buttons back at a zero bottom margin.
	 */
	public void cancleAction(View view) {
		Log.d("debug", "取消点击");
		bottomPo.dismiss();

		RelativeLayout.LayoutParams para;
		para = (RelativeLayout.LayoutParams) consult.getLayoutParams();
		para.bottomMargin = 0;
		consult.setLayoutParams(para);

		para = (RelativeLayout.LayoutParams) baoliao.getLayoutParams();
		para.bottomMargin = 0;
		baoliao.setLayoutParams(para);

		askBtn.setVisibility(View.VISIBLE);

	}

	public void baoliaoAction(View view) {
		bottomPo.dismiss();
		Intent intent = new Intent();
		intent.setClass(HelpCenterListActivity.this, BaoliaoCenter.class);
		startActivity(intent);
	}

	/**
	 * Re-reads the stored user id instead of using the field, so a login made since onCreate is
	 * seen here.
	 */
	public void askAction(View view) {
		bottomPo.dismiss();
		SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		String userId = sp.getString("rowId", "");

		if (!Common.getLoginState(userId)) {
			LoginDialog loginDialog=new LoginDialog(this, 0);
			loginDialog.show();
		} else {
			Intent intent = new Intent();
			// The category code of the current selection becomes the type passed to the consult
			// screen. It is empty when the first entry is selected.
			type=codes[selectItem];
			intent.putExtra("type", type);
			intent.setClass(HelpCenterListActivity.this, ConsultActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * Same toggle as the category branch of onClick, but it leaves the arrow icon unchanged.
	 */
	public void allTagAction(View v) {
		initTopModePo();
		if (topModePo.isShowing()) {
			topModePo.dismiss();
		} else {
			topModePo.showAsDropDown(allLinear, 0, 0);
			showBlurBG();
		}
	}

	// 监听返回按钮
	public void backAction(View view) {
		finish();
	}

	/**
	 * 初始化帮问类别弹出框
	 */
	private void initTopModePo() {

		// Builds a fresh category list each time, with the adapter marking selectItem as chosen.
		View view = LayoutInflater.from(HelpCenterListActivity.this).inflate(R.layout.help_topwindow, null);

		modeList = (ListView) view.findViewById(R.id.help_top_modeList);
		modeList.setDivider(null);
		modeAdapter = new ModeAdapter(this, resIds, names, selectItem, resClick);
		modeList.setAdapter(modeAdapter);
		modeAdapter.notifyDataSetChanged();

		modeList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				topModePo.dismiss();

				// Position 0 is recorded as "all" and any other position as "one". This value is
				// forwarded to the search screen.
				if (position == 0) {
					selectState = "all";
				} else {
					selectState = "one";
				}

				btnAll.setText(names[position]);
				// 以下是数据刷新的功能
				mode = codes[position];
				type=mode;
				Log.e("mode", mode);
				selectItem = position;
				// A new category resets the reply state to "1" and the page counter to 0, then
				// clears the rows before fetching.
				replyState = "1";
				modeAdapter.notifyDataSetChanged();
				listener.pageIndex = 0;
				consultList.clear();
				mAdapter.notifyDataSetChanged();

				getHelpCenterList(searchQuery);

			}
		});

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int heightPixels = dm.heightPixels;

		// The popup is focusable but not outside-touchable, so it closes through back, a list
		// selection or the toggle handlers.
		topModePo = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		topModePo.setBackgroundDrawable(new BitmapDrawable());
		topModePo.setOutsideTouchable(false);
		topModePo.setFocusable(true);
		// Closing the popup removes the blurred background and restores the collapsed arrow for
		// the active skin.
		topModePo.setOnDismissListener(new OnDismissListener() { // 弹出消失后
					@Override
					public void onDismiss() {
						bgView.setVisibility(View.GONE); // 消除模糊
						if (skinStyle.getSkinStyle() == 1) {
							helpAskRight.setImageResource(R.drawable.sanjiao_baise_xiala);
						} else if (skinStyle.getSkinStyle() == 0) {
							helpAskRight.setImageResource(R.drawable.helpask_right);
						}

					}
				});
	}

	/**
	 * 根据position获得ListView的item view
	 */
	public View getViewByPosition(int position, ListView listView) {
		// Example: with first visible position 5 and 4 children, positions 5 to 8 return child
		// views 0 to 3. Position 10 is built fresh by the adapter and is not attached to the list.
		int firstListItemPosition = listView.getFirstVisiblePosition();
		int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

		if ((position < firstListItemPosition) || (position > lastListItemPosition)) {
			return listView.getAdapter().getView(position, null, listView);
		} else {
			final int childIndex = position - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	// 截屏模糊
	private void showBlurBG() {
		// 获得当前窗口
		WindowManager windowManager = HelpCenterListActivity.this.getWindowManager();
		windowManager.getDefaultDisplay();
		int w = contentRelative.getWidth();
		int h = contentRelative.getHeight();

		// 设置需要截取的view
		Bitmap Bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// Destroying the cache first forces getDrawingCache to redraw the content area as it looks
		// now, not return an older capture.
		contentRelative.setDrawingCacheEnabled(true);
		contentRelative.destroyDrawingCache();
		Bitmap bitmap1 = contentRelative.getDrawingCache();
		// If the capture fails, the background view is still shown with whatever image it already
		// holds.
		if (bitmap1 != null) {
			Log.d("debug", "截屏成功");
			bgView.setImageBitmap(ImageUtil.blurBitmap(this, bitmap1, 10));
		}
		bgView.setVisibility(View.VISIBLE);

	}

	/**
	 * Receives pull-to-refresh and pull-to-load events from LJListView. Its public fields are the
	 * shared paging state read by the worker thread and the handler.
	 */
	class AskListViewListener implements IXListViewListener {
		public int pageIndex = 0;
		public String netType = "normal";

		@Override
		public void onRefresh() {
			// 下拉刷新
			pageIndex = 0;
			netType = "refresh";

			getHelpCenterList(searchQuery);
			// Pull-to-load is switched back on because an empty page earlier may have disabled it.
			mCustomerListView.setPullLoadEnable(true, "");

		}

		/**
		 * Keeps the current pageIndex, which onLoad has already set to the next unfetched page.
		 */
		@Override
		public void onLoadMore() {
			// 上拉加载新数据
			netType = "loadMore";
			getHelpCenterList(searchQuery);
		}

	}

	/**
	 * Starts at 2 so that no reveal happens before the first onScroll call reports a real
	 * position.
	 */
	int lastFirstVisibleItem = 2;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastFirstVisibleItem = firstVisibleItem;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			// Reveals the search header only when position 1 is topmost, the last drag went
			// downward and the header is not already marked as shown.
			if (lastFirstVisibleItem == 1 && isDown && !isSearchShowing) {

				Log.d("debug", "显示搜索框");
				scrollToSearch();
			}

		}

	}

	private void scrollToFirstItem() {
		// Position 2 is the first row after the search header, so this scrolls the header just off
		// the top.
		mCustomerListView.getListView().smoothScrollToPositionFromTop(2, 0);
		isSearchShowing = false;
	}

	private void scrollToSearch() {
		// Clearing isDown here means the next reveal needs another downward drag.
		mCustomerListView.getListView().smoothScrollToPosition(1);
		isSearchShowing = true;
		isDown = false;
	}

	boolean isSearchShowing = false; // 搜索框是否可见
	boolean isDown = false; // 是上滑还是下滑

}
