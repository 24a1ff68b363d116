/*
 * Shows one topic page: a header with a banner image, digest and title, followed by the topic's
 * articles grouped under tags in an expandable list that is kept fully open. onCreate builds the
 * header and the list, then getSpecialList fetches the topic over SOAP on a worker thread and
 * parses the JSON reply into one article list per tag. The worker hands its results to the main
 * thread through handler_net, which closes the progress dialog. The handler then either calls
 * updateView to fill the header, expand every group and add one tag button per group, or shows a
 * network error toast. Tapping an article opens a screen chosen by its attr value.
 */
package com.telvifen.news;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.bean.News;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.LJListView;
import com.telvifen.qingdaopaper.util.Options;
import com.telvifen.qingdaopaper.view.WordWrapView;
import com.telvifen.usercenter.util.SkinUtil;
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

public class SpecialActivity extends BaseGestureActivity
		implements LJListView.IXListViewListener {
	/**
	 * Runs parallel to group, so entry i holds the articles under tag group.get(i). The adapter
	 * reads these same list objects, so they change only on the main thread and are followed by
	 * notifyDataSetChanged.
	 */
	private List<List<News>> specialList = new ArrayList<List<News>>();
	private List<String> group = new ArrayList<String>();
	private View headView;
	private ExpandableListView specialNewsListView;
	private SpecialAdapter adapter;
	private ImageButton btnBack;
	private ImageView topImageView;
	private TextView digest;
	private TextView title;
	private TextView tvTitle;
	private RelativeLayout reLayout;
	private WordWrapView wwv;
	private String newsId;
	private int showDel;
	/**
	 * Holds the header values under "subTitle", "picLinks" and "briefabstract". The worker thread
	 * writes them and updateView reads them.
	 */
	private Map<String, String> dataMap = new HashMap<String, String>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private SkinUtil skinStyle;
	private ProgressDialog mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_activity);
		skinStyle = new SkinUtil(this);
		Intent intent = getIntent();
		// Sent as "articleId" in the request that getSpecialList builds.
		newsId = intent.getStringExtra("articleid");
		showDel = intent.getIntExtra("showDel", 0);
		options = Options.getListOptions();
		// The shared ImageLoader must be initialised before the adapter or updateView asks it to
		// display anything.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		initHeadView();
		initView();
		getSpecialList();
	}

	/**
	 * Inflated without a parent so initView can attach it as the list header, which is why
	 * initHeadView must run first.
	 */
	private void initHeadView() {
		headView = LayoutInflater.from(this).inflate(
				R.layout.special_headview, null);
		topImageView = (ImageView) headView.findViewById(R.id.special_topImage);
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) topImageView.getLayoutParams();
		int screenWidth = Common.getScreenSize(this)[0];
		para.width = screenWidth;
		// The banner is a third as tall as the screen is wide. For example, a width of 1080 px
		// gives a height of 360 px, and FIT_XY stretches the image to that box.
		para.height = screenWidth / 3;
		topImageView.setLayoutParams(para);
		topImageView.setScaleType(ImageView.ScaleType.FIT_XY);

		digest = (TextView) headView.findViewById(R.id.special_digest);
		title = (TextView) headView.findViewById(R.id.special_title);
		wwv = (WordWrapView) headView.findViewById(R.id.wordWrapView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate, so reLayout, btnBack and both title views are already bound. Skin
		// values other than 0 and 1 leave the colours unchanged.
		skinStyle.setBackgroundColor(reLayout, skinStyle.getSkinStyle());
		if (skinStyle.getSkinStyle() == 1) {
			btnBack.setImageResource(R.drawable.left_arrow_white);
			// title belongs to the inflated header, while tvTitle at the 0 branch is looked up in
			// the activity layout. Both use the same view id but sit in different view trees.
			title.setTextColor(-15000805);

		} else if (skinStyle.getSkinStyle() == 0) {
			btnBack.setImageResource(R.drawable.left_arrow);
			tvTitle.setTextColor(getResources().getColor(R.color.text_black));

		}
	}

	private void initView() {
		btnBack = (ImageButton) findViewById(R.id.special_back);
		tvTitle = (TextView) findViewById(R.id.special_title);
		reLayout = (RelativeLayout) findViewById(R.id.sp_relativelayout);

		specialNewsListView = (ExpandableListView) findViewById(R.id.special_list);
		// The header is added before setAdapter, the order that older Android ListViews require
		// for header views.
		specialNewsListView.addHeaderView(headView);
		specialNewsListView.setGroupIndicator(null);
		specialNewsListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Groups stay expanded; consume the click
						return true;
					}
				});
		specialNewsListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The id comes from SpecialAdapter.getChildId, which returns childPosition. It is
				// therefore the index within the group, and the list header does not shift it.
				int realPosition = (int) id;
				jump(groupPosition, realPosition);
				// Returning false leaves the click unconsumed by this listener.
				return false;
			}
		});
		adapter = new SpecialAdapter(group, specialList, this, imageLoader);
		specialNewsListView.setAdapter(adapter);
	}

	/**
	 * Chooses the target screen from the article's attr: "64" opens PhotoCollection with its
	 * topicId, "4" opens another SpecialActivity, "5" opens DirectActivity, and any other value
	 * opens NewsDetailActivity. Every target receives articleid and attr.
	 */
	private void jump(int group, int realPosition) {
		String attr = specialList.get(group).get(realPosition).getNewsAttr();
		Intent intent = new Intent();
		intent.putExtra("articleid", specialList.get(group).get(realPosition)
				.getNewsId());
		if ("64".equals(attr)) {
			intent.setClass(this, PhotoCollection.class);
			intent.putExtra("topicId", specialList.get(group)
					.get(realPosition).getTopicId());
		} else if ("4".equals(attr)) {
			intent.setClass(this, SpecialActivity.class);
		} else if ("5".equals(attr)) {
			intent.setClass(this, DirectActivity.class);
		} else {
			intent.setClass(this, NewsDetailActivity.class);
		}
		intent.putExtra("attr", specialList.get(group).get(realPosition)
				.getNewsAttr());

		startActivity(intent);
	}

	@SuppressLint("HandlerLeak")
	Handler handler_net = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The dialog closes whatever the outcome, before the message code is examined.
			if (mProgress != null) {
				mProgress.dismiss();
			}
			switch (msg.what) {
			case 100:
				updateView();
				break;
			case -1:
				Toast.makeText(SpecialActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	private void getSpecialList() {
		// Shown on the main thread before the worker starts, and dismissed only by handler_net.
		mProgress = ProgressDialog.show(this, "请稍候", "正在为您加载数据");
		new Thread() {
			@Override
			public void run() {
				super.run();
				String methodName = "getSpecialTopicInfo";
				String[] propertyname = { "arg0" };
				List<Object> propertyList = new ArrayList<Object>();
				JSONObject obj = new JSONObject();
				try {
					obj.put("articleId", newsId);
					obj.put("showDel", 0);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String param = obj.toString();
				propertyList.add(param);
				// Filled here and handed to the main thread, which alone changes the lists the
				// adapter shares.
				final List<String> groups = new ArrayList<String>();
				final List<List<News>> lists = new ArrayList<List<News>>();
				// A blocking network call made on this worker thread. A null result means there is
				// no reply and leads to message -1.
				SoapObject detail = Common.connect(Common.URL,
						methodName, Common.NAMESPACE, propertyname,
						propertyList, SpecialActivity.this);
				if (detail != null) {
					// The first property of the reply carries the whole topic as a JSON string.
					String result = detail.getProperty(0).toString();
					Log.e("zhuangti pinglun shu ", result);
					JSONObject json;
					try {
						json = new JSONObject(result);
						// "&amp" sequences in the banner link become "&" before the link reaches
						// the image loader.
						String piclinks = json.getString("picLinks").replace(
								"&amp", "&");

						dataMap.put("subTitle", json.getString("subTitle"));
						dataMap.put("picLinks", piclinks);
						dataMap.put("briefabstract",
								json.getString("briefabstract"));

						JSONArray jsonArray = new JSONArray(
								json.getString("manuscriptList"));
						// Each array element is one group, holding a "tag" and a "manuscript"
						// array of articles.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							JSONArray newsList = new JSONArray(jsonObject
									.getString("manuscript"));
							List<News> list = new ArrayList<News>();
							for (int j = 0; j < newsList.length(); j++) {
								JSONObject newsObject = newsList
										.getJSONObject(j);
								News news = new News();
								news.setTitle(newsObject.getString("subtitle"));
								news.setDigest(newsObject
										.getString("briefabstract"));
								news.setNewsAttr(newsObject.getString("attr"));
								news.setTopicId(newsObject.getString("topicId"));
								news.setCommentNum(newsObject
										.getString("commentCount"));
								if (newsObject.getString("piclinks") != null
										&& !"".equals(newsObject
												.getString("piclinks"))) {
									// Image links arrive in one string separated by three spaces.
									// An empty string gives a zero-length array, so the adapter
									// sees no images.
									news.setImageUrls(newsObject.getString(
											"piclinks").split("   "));
								} else {
									news.setImageUrls(new String[0]);
								}
								news.setNewFormat(newsObject.getString("free2"));
								news.setNewsId(newsObject
										.getString("articleid"));
								// A non-empty "comment" field marks the article as a survey, and
								// the adapter then shows its survey button.
								if (newsObject.getString("comment") != null
										&& !"".equals(newsObject
												.getString("comment"))) {
									news.setSurvey(true);
								} else {
									news.setSurvey(false);
								}
								list.add(news);
							}
							// The tag and its article list are added together once the whole
							// group parsed, so the two lists stay aligned.
							groups.add(jsonObject.getString("tag"));
							lists.add(list);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// This is sent even after a parse error. The dialog still closes, and
						// updateView shows the groups parsed before the failure. They join the
						// shared lists on the main thread just before updateView runs.
						handler_net.post(new Runnable() {
							@Override
							public void run() {
								group.addAll(groups);
								specialList.addAll(lists);
							}
						});
						Message msg = handler_net
								.obtainMessage(100);
						handler_net.sendMessage(msg);
					}
				} else {
					// Sent when no reply arrived. The handler shows a toast and updateView is not
					// run.
					Message msg = handler_net.obtainMessage(-1);
					handler_net.sendMessage(msg);
				}

			}
		}.start();
	}

	/**
	 * Runs on the main thread once the parsed groups have been appended. Each call adds new tag
	 * buttons to wwv, so it is meant to run once per load.
	 */
	private void updateView() {
		imageLoader.displayImage(dataMap.get("picLinks"), topImageView, options);
		String digestString = "摘要  " + dataMap.get("briefabstract");
		// The label image is sized from the digest font. For example, a text size of 42 px and a
		// line height of 56 px at a 5 dp = 15 px offset give an 84 × 41 px drawable.
		final int height = digest.getLineHeight() - Common.dip2px(this, 5);
		final int textWidth = (int) digest.getTextSize() * 2;
		// The first two characters are drawn as the digest label image
		DynamicDrawableSpan drawableSpan = new DynamicDrawableSpan(
				DynamicDrawableSpan.ALIGN_BASELINE) {

			@Override
			public Drawable getDrawable() {
				Drawable d = getResources().getDrawable(R.drawable.zhaiyao);
				d.setBounds(0, 0, textWidth, height);
				return d;
			}

		};
		SpannableString spanString = new SpannableString(digestString);
		// Span indices 0 to 2 cover the two-character prefix of digestString.
		spanString.setSpan(drawableSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		digest.setText(spanString);
		title.setText(dataMap.get("subTitle"));
		// The adapter is notified before groups are expanded so the list knows the new group
		// count. Every group is expanded because group clicks are consumed and can never reopen
		// one.
		adapter.notifyDataSetChanged();
		for (int i = 0; i < group.size(); i++) {
			specialNewsListView.expandGroup(i);
		}
		for (int i = 0; i < group.size(); i++) {
			TextView tv = new TextView(SpecialActivity.this);
			tv.setTextColor(getResources().getColor(R.color.zhaiyao_color));
			tv.setGravity(Gravity.CENTER);
			int padding = Common.dip2px(SpecialActivity.this, 10);
			tv.setPadding(padding * 4, 0, padding * 4, 0);
			tv.setBackgroundResource(R.drawable.special_button_bg);
			tv.setText(group.get(i));
			Display display = getWindowManager().getDefaultDisplay();
			// Each tag button is at least a third of 90% of the display width, less 20 dp and 40
			// px. For example, a width of 1080 px at density 3 gives (972 - 60 - 40) / 3 = 290 px.
			int width = (int) (display.getWidth() * .9);

			tv.setMinimumWidth((width - Common.dip2px(SpecialActivity.this, 20)
					- 40) / 3);
			// The group index is stored in the tag so the shared click handler knows which group
			// to jump to.
			tv.setTag(i);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					// Scrolls the list so that group's header is shown.
					specialNewsListView.setSelectedGroup(position);
				}
			});
			wwv.addView(tv);
		}
	}

	public void backAction(View view) {
		finish();
	}

	/**
	 * Required by LJListView.IXListViewListener; this screen does nothing on pull-to-refresh or
	 * load-more.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

}
