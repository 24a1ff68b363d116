/*
 * Runs a news search screen that shows one of three lists at a time: hot words, saved search
 * history, or paged search results, switched by showHotWord, showHistory and showSearchResult. A
 * search saves its keyword into the "searchHistory" preferences, then loadSearchResult calls the
 * web service on a worker thread and posts a result code to handler. The handler appends each page
 * on the main thread and advances curPage, and scrolling idle at the last row asks for the next
 * page while loading is false. A layout listener swaps history and hot words as the soft keyboard
 * appears or hides, and tapping a result opens a screen chosen by its attr value.
 */
package com.telvifen.leftmenu;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.news.NewsDetailActivity;
import com.telvifen.news.PhotoCollection;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.usercenter.util.SkinUtil;
import com.calbebex.HZDailyqd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

/**
 * The activity is its own scroll listener for searchListView. loadSearchResult attaches it, and an
 * empty later page detaches it, which stops further paging.
 */
public class NewsSearchActivity extends BaseGestureActivity implements AbsListView.OnScrollListener {
	/**
	 * SearchURL serves keyword searches (getNewsListByKeyWords); TopURL serves the hot word list
	 * (getHotWordTop10).
	 */
	static final String SearchURL = "http://client.news.example/app/webservice/FeedBackWebService";
	static final String TopURL = "http://client.news.example/app/webservice/HelpCenterWebService";
	ImageButton backButton;
	EditText keywordsEditText;
	Button serachButton;
	Button clearHistoryButton;
	TextView hotLabel;
	View line;
	// 热词列表
	List<HashMap<String, Object>> hotWordItems = new ArrayList<HashMap<String, Object>>();
	ListView hotWordListView;
	// 搜索历史列表
	ListView historyListView;
	/**
	 * Backed by historyItems, which loadSearchHistory refills in place, so a notifyDataSetChanged
	 * call is enough to refresh it.
	 */
	SimpleAdapter historyAdapter;
	List<HashMap<String, Object>> historyItems;
	// 搜索结果列表
	ListView searchListView;
	/**
	 * searchItems holds every page loaded so far for the current keyword and is emptied only when
	 * a new search starts in searchNews.
	 */
	NewsSearchAdapter searchAdapter;
	List<HashMap<String, Object>> searchItems;
	// 搜索关键字
	String keywords;
	// 当前加载的页号
	private int curPage;
	// 滚动条末条
	private int lastVisibleIndex;
	/**
	 * At most one dialog is kept; loadSearchResult dismisses any earlier one before showing a new
	 * one.
	 */
	private ProgressDialog mProgressDialog;
	// 是否正在加载搜索结果
	private boolean loading;
	// 顶部标题
	TextView tvNS;
	// 当前的皮肤样式
	private SkinUtil skinStyle;

	// 父窗口
	private RelativeLayout nsRelativeLayout;
	private ImageButton btnBack; // 返回按钮

	/**
	 * Recomputed on every layout pass as the visible frame's top plus 44dp, and used only for
	 * keyboard detection.
	 */
	private int titlebar_height = 0; // 标题栏高度

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that creates the activity. Worker threads post to it, and list and view updates run on that
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message codes: -2 means the server returned an empty page, -1 means the connection
			// failed, 100 carries a page (msg.obj) to append to searchItems, and 101 means
			// hotWordItems is filled.
			switch (msg.what) {
			case -2:
				loading = false;
				if (mProgressDialog != null)
					mProgressDialog.dismiss();
				// curPage above 1 means at least one page is already shown, so an empty reply
				// marks the end of results. Removing the scroll listener stops further page
				// requests until the next search attaches it again.
				if (curPage > 1) {
					Toast.makeText(NewsSearchActivity.this, "没有更多结果", Toast.LENGTH_SHORT).show();
					searchListView.setOnScrollListener(null);
				} else {
					Toast.makeText(NewsSearchActivity.this, "没有搜索到相关新闻", Toast.LENGTH_SHORT).show();
				}
				break;
			case -1:
				loading = false;
				if (mProgressDialog != null)
					mProgressDialog.dismiss();
				Toast.makeText(NewsSearchActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
				break;
			case 100:
				loading = false;
				if (mProgressDialog != null)
					mProgressDialog.dismiss();
				// msg.obj is the page list built by the worker; it is appended here rather than in
				// the worker.
				searchItems.addAll((List<HashMap<String, Object>>) msg.obj);
				showSearchResult();

				searchAdapter.setKeyword(keywords);
				searchAdapter.notifyDataSetChanged();
				// curPage advances only after a page arrives, so a failed or empty request is
				// retried with the same page number. Example: the first search asks for page 1,
				// and after it arrives curPage is 2 for the next scroll.
				curPage++;
				break;
			case 101:
				// The hot word adapter is created only once the words have arrived. It binds the
				// "word" key to the same row layout and text view that history rows use.
				SimpleAdapter hotWordAdapter = new SimpleAdapter(NewsSearchActivity.this, hotWordItems,
						R.layout.news_search_history_item, new String[] { "word" },
						new int[] { R.id.ns_item_tv_history });
				hotWordListView.setAdapter(hotWordAdapter);
				hotWordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
						String value = ((HashMap<String, Object>) adapterView.getItemAtPosition(i)).get("word")
								.toString();
						keywordsEditText.setText(value);
						searchNews();
					}
				});
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_search);
		// Both lists must exist before initView, because loadSearchHistory clears historyItems and
		// the adapters wrap these same list objects.
		historyItems = new ArrayList<HashMap<String, Object>>();
		searchItems = new ArrayList<HashMap<String, Object>>();
		curPage = 1;
		skinStyle = new SkinUtil(this);
		initView();
		initListener();
		getHotWordTop10();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The skin is reapplied on every resume, so a style changed on another screen shows on
		// return. Style 1 uses white arrow and title, style 0 uses dark ones, and other values
		// leave the icons unchanged.
		skinStyle.setBackgroundColor(nsRelativeLayout, skinStyle.getSkinStyle());
		if (skinStyle.getSkinStyle() == 1) {
			btnBack.setImageResource(R.drawable.left_arrow_white);
			tvNS.setTextColor(Color.WHITE);
		} else if (skinStyle.getSkinStyle() == 0) {
			btnBack.setImageResource(R.drawable.left_arrow);
			tvNS.setTextColor(getResources().getColor(R.color.text_black));
		}
	}

	private void initView() {
		tvNS = (TextView) findViewById(R.id.tvNS);
		btnBack = (ImageButton) findViewById(R.id.ns_btn_back);
		// 父窗口
		nsRelativeLayout = (RelativeLayout) findViewById(R.id.news_search_relativelayout);
		// 搜索内容
		keywordsEditText = (EditText) findViewById(R.id.ns_et_keywords);
		serachButton = (Button) findViewById(R.id.ns_btn_search);
		// backButton and btnBack are looked up from the same view id, so both fields refer to one
		// view.
		backButton = (ImageButton) findViewById(R.id.ns_btn_back);
		clearHistoryButton = (Button) findViewById(R.id.ns_btn_clearHistory);
		historyListView = (ListView) findViewById(R.id.ns_lv_history);
		searchListView = (ListView) findViewById(R.id.ns_lv_search);
		// Runs after clearHistoryButton is found, because it may hide that button, and before the
		// history adapter is built.
		loadSearchHistory();
		// 加载搜索历史
		historyAdapter = new SimpleAdapter(this, historyItems, R.layout.news_search_history_item,
				new String[] { "history" }, new int[] { R.id.ns_item_tv_history });
		historyListView.setAdapter(historyAdapter);
		// 加载搜索内容
		searchAdapter = new NewsSearchAdapter(this, searchItems, R.layout.news_search_item,
				new String[] { "newsTitle", "publishDate" },
				new int[] { R.id.ns_item_tv_title, R.id.ns_item_tv_date });
		searchListView.setAdapter(searchAdapter);
		// 加载热词
		hotLabel = (TextView) findViewById(R.id.ns_tv_hot_label);
		line = findViewById(R.id.ns_line);
		hotWordListView = (ListView) findViewById(R.id.ns_lv_hot);
		// 虚拟键盘的搜索按钮Listener
		keywordsEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				// Only the keyboard's search action is consumed; other actions return false and
				// keep their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
					}
					searchNews();
					flag = true;
				}
				return flag;
			}
		});
	};

	private void initListener() {
		serachButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				searchNews();
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		clearHistoryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clearing the editor removes every history key; the list then falls back to
				// results if any are loaded, otherwise to hot words.
				SharedPreferences sp = getSharedPreferences("searchHistory", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.clear();
				editor.commit();
				historyItems.clear();
				historyAdapter.notifyDataSetChanged();
				if (searchListView.getAdapter().getCount() > 0 )
				{
					// 显示搜索结果 
					showSearchResult() ;
				}
				else
				{
					// 显示自动热词
					showHotWord();
				}
			}
		});
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// searchNews saves the word again, so tapping an entry moves it to the newest
				// position in the history.
				keywords = ((HashMap<String, Object>) adapterView.getItemAtPosition(i)).get("history").toString();
				curPage = 1;
				keywordsEditText.setText(keywords);
				searchNews();
			}
		});
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				String rowId = ((HashMap<String, Object>) adapterView.getItemAtPosition(i)).get("rowId").toString();
				// The tapped position is passed to jump, which uses it directly as an index into
				// searchItems, the list behind searchAdapter.
				jump(i);
			}
		});

		// 监听布局变化，判断软键盘是否弹出
		final RelativeLayout detailMainRL = (RelativeLayout) findViewById(R.id.ns_rl_main);
		ViewTreeObserver viewTreeObserver = detailMainRL.getViewTreeObserver();
		// Fires on every layout pass. heightDiff is the root height minus the layout height and
		// titlebar_height. Example: with a root of 1920, titlebar_height of 204 and the layout
		// 1716 tall, the difference is 0 (keyboard hidden); if the keyboard shrinks the layout to
		// 916, the difference is 800 (keyboard shown).
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
				titlebar_height = r.top + Common.dip2px(NewsSearchActivity.this, 44);

				Log.d("debug", "状态栏高度：" + r.top);
				Log.d("debug", "标题栏高度：" + titlebar_height);

				int heightDiff = detailMainRL.getRootView().getHeight() - (detailMainRL.getHeight() + titlebar_height);

				// On hiding, the view switches to hot words only if history was showing, so
				// visible results stay in place.
				if (heightDiff <= 200) {
					// 键盘收起
					if (historyListView.getVisibility() == View.VISIBLE) {
						showHotWord();
					}
				} else {
					// 键盘弹出
					if (historyAdapter.getCount() > 0) {
						showHistory();
					}
				}
				Log.d("debug", "diff = " + heightDiff);
			}
		});
	}

	// 执行搜索
	public void searchNews() {
		String searchWord = keywordsEditText.getText().toString();
		if (!searchWord.equals("")) {
			// 保存搜索字段
			SharedPreferences sp = getSharedPreferences("searchHistory", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// History is kept as contiguous keys history1..historyN, with the newest in the
			// highest slot. The scan stops at the first missing or empty key, so num ends one past
			// the last used slot, and j records the last slot equal to the new word.
			int num = 1;
			boolean flag = false;
			int j = -1;
			while (!sp.getString("history" + num, "").equals("")) {
				if (sp.getString("history" + num, "").equals(searchWord)) {
					j = num;
					flag = true;
				}
				num++;
			}
			// 若当前搜索字段与历史记录有相同
			if (flag) {
				// 删除记录
				num--;
				for (int i = j; i < num; i++) {
					editor.putString("history" + i, sp.getString("history" + (i + 1), ""));
				}
				// 插入该条记录
				editor.putString("history" + num, searchWord);
			} else if (num > 10) {
				// 历史记录已到10条，删除一条再插入一条
				for (int i = 1; i < num; i++) {
					editor.putString("history" + i, sp.getString("history" + (i + 1), ""));
				}
				editor.putString("history" + (num - 1), searchWord);
			} else
				// 历史记录不足10条，直接插入
				editor.putString("history" + num, searchWord);
			editor.commit();
			// Reloading rebuilds historyItems newest first from what was just committed.
			loadSearchHistory();
			historyAdapter.notifyDataSetChanged();
			// 执行搜索
			keywords = keywordsEditText.getText().toString();
			curPage = 1;
			searchItems.clear();
			searchAdapter.notifyDataSetChanged();
			loadSearchResult();
		} else {
			Toast.makeText(NewsSearchActivity.this, "请填写搜索内容", Toast.LENGTH_SHORT).show();
		}
	}

	// 加载搜索历史
	private void loadSearchHistory() {
		// 载入搜索历史
		historyItems.clear();
		SharedPreferences sp = getSharedPreferences("searchHistory", Context.MODE_PRIVATE);
		int num = 1;
		// Reading stops at the first empty or missing slot, so any entries after a gap are not
		// shown.
		while (!sp.getString("history" + num, "").equals("")) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("history", sp.getString("history" + num, ""));
			historyItems.add(map);
			num++;
		}
		// Only hides the clear button; showHistory is what makes it visible again. Reversing puts
		// the highest slot, the most recent search, first.
		if (historyItems.size() == 0) {
			clearHistoryButton.setVisibility(View.GONE);
		} else
			Collections.reverse(historyItems);
	}

	// 获取热词Top10
	private void getHotWordTop10() {
		hotWordItems.clear();
		new Thread() {
			@Override
			public void run() {
				String methodName = "getHotWordTop10";
				String[] propertyname = { "arg0" }; // 声明请求属性名字
				List<Object> propertyList = new ArrayList<Object>();// 声明请求数据对象
				JSONObject obj = new JSONObject();
				// The request argument is an empty JSON object, and the reply's first property is
				// parsed as a JSON array of words.
				propertyList.add(obj.toString());// 初始化请求数据包
				SoapObject detail = Common.connect(TopURL, methodName, Common.NAMESPACE, propertyname, propertyList,
						NewsSearchActivity.this);// 进行连接
				if (detail != null) {
					String result = detail.getProperty(0).toString();
					Log.d("debug", result);
					try {
						JSONArray jsonArray = new JSONArray(result);
						for (int i = 0; i < jsonArray.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("word", jsonArray.getString(i));
							hotWordItems.add(map);
						}
						// Posted only after all words are parsed; a parse error posts nothing, so
						// no hot word adapter is set.
						handler.obtainMessage(101).sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					handler.obtainMessage(-1).sendToTarget();
				}
			}
		}.start();
	}

	// 加载搜索结果
	private void loadSearchResult() {
		// loading is raised on the main thread before the worker starts, so onScrollStateChanged
		// cannot start a second request for the same page.
		loading = true;
		if (mProgressDialog != null)
			mProgressDialog.dismiss();
		mProgressDialog = ProgressDialog.show(this, "", "正在读取");
		mProgressDialog.setCanceledOnTouchOutside(true); // 触摸对话框以外的区域关闭对话框
		// Reattaches the scroll listener that an earlier end of results may have removed.
		searchListView.setOnScrollListener(this);
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
		new Thread() {
			@Override
			public void run() {
				String methodName = "getNewsListByKeyWords";
				String[] propertyname = { "arg0" }; // 声明请求属性名字
				List<Object> propertyList = new ArrayList<Object>();// 声明请求数据对象
				JSONObject obj = new JSONObject(); // 声明请求数据json
				try {
					SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
					// An empty string is sent as userId when no rowId is stored under "userinfo".
					String userid = sp.getString("rowId", "");
					obj.put("userId", userid);
					obj.put("deviceNumber", "");
					obj.put("keyWords", keywords);
					// curPage is read when the worker runs; the handler increments it only after
					// this page's reply.
					obj.put("curPage", curPage);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String param = obj.toString();
				propertyList.add(param);// 将请求数据param放入propertyList数组
				SoapObject detail = Common.connect(SearchURL, methodName, Common.NAMESPACE, propertyname, propertyList,
						NewsSearchActivity.this);// 进行连接
				if (detail != null) {
					String result = detail.getProperty(0).toString();
					Log.d("debug", result);
					try {
						JSONArray jsonArray = new JSONArray(result);
						// An empty array posts -2, which the handler shows as no results or as the
						// end of the list, depending on curPage.
						if (jsonArray.length() != 0) {
							List<HashMap<String, Object>> pageItems = new ArrayList<HashMap<String, Object>>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								HashMap<String, Object> map = new HashMap<String, Object>();
								// getString throws JSONException when any of these fields is
								// missing. The catch below then reports a failure to the handler.
								map.put("rowId", jsonObject.getString("rowId"));
								map.put("newsTitle", jsonObject.getString("newsTitle"));
								map.put("publishDate", Common.getFormatTimeString(jsonObject.getString("publishDate")));
								map.put("attr", jsonObject.getString("attr"));
								map.put("topicId", jsonObject.getString("topicId"));
								pageItems.add(map);
							}
							handler.obtainMessage(100, pageItems).sendToTarget();
						} else {
							handler.obtainMessage(-2).sendToTarget();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.obtainMessage(-1).sendToTarget();
					}
				} else {
					handler.obtainMessage(-1).sendToTarget();
				}
			}
		}.start();
	}

	// 上拉加载更多
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Counts the rows up to and including the last visible one. Example: first visible 15 and
		// 5 visible gives 20, which matches a 20-item adapter when the bottom row is on screen.
		lastVisibleIndex = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A new page is requested only when the list comes to rest with its last row visible and
		// no request is in flight.
		if (!loading && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == searchAdapter.getCount()) {
			loadSearchResult();
		}
	}

	/**
	 * Items whose attr is "64" open PhotoCollection with the title and topicId; all others open
	 * NewsDetailActivity. Both get the rowId as articleid, the attr, and survey and move set to
	 * false.
	 */
	private void jump(int realPosition) {
		HashMap<String, Object> map = searchItems.get(realPosition);
		String attr = map.get("attr").toString();
		Intent intent = new Intent();
		if (attr.equals("64")) {
			intent.setClass(NewsSearchActivity.this, PhotoCollection.class);
			intent.putExtra("title", map.get("newsTitle").toString());
			intent.putExtra("topicId", map.get("topicId").toString());
		} else {
			intent.setClass(NewsSearchActivity.this, NewsDetailActivity.class);
		}
		intent.putExtra("articleid", map.get("rowId").toString());
		intent.putExtra("attr", attr);
		intent.putExtra("survey", false);
		intent.putExtra("move", false);
		startActivity(intent);
	}

	/**
	 * The three show methods each make one list visible and hide the other two; the label text
	 * tells history from hot words.
	 */
	private void showHistory() {
		historyListView.setVisibility(View.VISIBLE);
		hotWordListView.setVisibility(View.GONE);
		searchListView.setVisibility(View.GONE);
		hotLabel.setText("历史搜索");
		hotLabel.setVisibility(View.VISIBLE);
		line.setVisibility(View.VISIBLE);
		clearHistoryButton.setVisibility(View.VISIBLE);
	}

	private void showHotWord() {
		hotWordListView.setVisibility(View.VISIBLE);
		historyListView.setVisibility(View.GONE);
		searchListView.setVisibility(View.GONE);
		hotLabel.setText("大家都在搜");
		hotLabel.setVisibility(View.VISIBLE);
		line.setVisibility(View.VISIBLE);
		clearHistoryButton.setVisibility(View.GONE);
	}

	/**
	 * Results hide the label, the divider and the clear button as well, so the result list stands
	 * alone.
	 */
	private void showSearchResult() {
		searchListView.setVisibility(View.VISIBLE);
		hotWordListView.setVisibility(View.GONE);
		historyListView.setVisibility(View.GONE);
		clearHistoryButton.setVisibility(View.GONE);
		hotLabel.setVisibility(View.GONE);
		line.setVisibility(View.GONE);
	}
}
