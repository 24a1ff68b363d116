/*
 * Shows one help-center question: a worker thread calls the getHelpCenterList web service, parses
 * the first element of its JSON reply into dataMap and mediaList, and posts to loadingHandler,
 * which fills the views on the main thread. Collecting, rating satisfaction, commenting and the
 * full-screen photo viewer each run their own background work and report back through a Handler by
 * message code. dataMap is written on the loading thread and read on the main thread, and the view
 * and click code that reads it expects a successful load to have filled it first. Sharing and the
 * comment list hand the question id and loaded fields to other screens.
 */
package com.telvifen.helpcenter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.comment.CommentListActivity;
import com.telvifen.qingdaopaper.info.LoginActivity;
import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.CommentDialog;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.ImageHintUtil;
import com.telvifen.qingdaopaper.util.Options;
import com.telvifen.qingdaopaper.util.ThirdShare;
import com.telvifen.qingdaopaper.view.MyGridView;
import com.telvifen.qingdaopaper.view.OnLoadingView;
import com.telvifen.qingdaopaper.view.TouchImageView;
import com.telvifen.usercenter.util.DialogUtil;
import com.calbebex.HZDailyqd.R;
import com.calbebex.psychology.webservice.CancelCollection;
import com.calbebex.psychology.webservice.Collect;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

/**
 * 帮问详细列表界面
 */
public class HelpCenterDetailActivity extends BaseGestureActivity {
	/**
	 * The comment dialog opened most recently, either by the write-comment button or by
	 * commentAction; handler case 101 dismisses it when the submit result arrives.
	 */
	private CommentDialog cDialog;
	private RelativeLayout imagePagerHolder;
	ViewPager imagePager;
	ImagePagerAdapter imagePagerAdapter;
	TextView tvImageLabel;
	private int currentPosition; // 记录当前显示图片在list的位置
	/**
	 * Filled on the loading thread. Most values are strings, but isCollected, type and
	 * questionnaireResult are stored as raw JSON values and mediaList as the list itself, so
	 * readers call toString() rather than casting.
	 */
	private Map<String, Object> dataMap = new HashMap<String, Object>();
	/**
	 * Each entry holds mediaId, media, mediaBig and mediaType; each load appends to it, and the
	 * photo grid and the image pager both read it by index.
	 */
	private List<Map<String, String>> mediaList = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> questionnaireList = new ArrayList<Map<String, String>>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private AsyncCircleImageVIew usericon;
	private TextView userNameText;
	private TextView dateText;
	private TextView contentText;
	private TextView replayText;
	private TextView commentNumber;
	/**
	 * Parallel to bitmaps and mediaList: index i in each list refers to the same photo.
	 */
	List<View> imageViews = new ArrayList<View>(); // 滑动的图片集合
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private CheckBox satisfacition;
	private CheckBox normal;
	private CheckBox unsatisfacition;
	private PicGridAdapter picAdapter;
	private MyGridView photoGrid;
	private String questionId;// 问题的id
	private String mode;// 来自哪里
	private String userId;// 用户的id
	private SharedPreferences share;
	private Button btnComment;
	private String replyStatus; // 是否回答
	private String questionnaireId;// 调查问卷id
	private String satisStatus; // 评论分数
	private OnLoadingView onloadingView;
	private RelativeLayout replayRelative;// 回复部分容器
	private CheckBox ckNormal;// 满意度普通
	private CheckBox ckSatis;// 满意度满意
	private CheckBox ckUnsatis;// 满意度不满意
	private String questionnaireResult = "";
	private Button btnCommentNumber;// 评论数量
	private View bgView;
	private CheckBox ckCollect;
	private String askId;// 提问者id

	private Collect collect;
	private CancelCollection cancelCollection;
	private boolean isChecked;
	/**
	 * Mirrors the server's collect state: set from the loaded isCollected field and by the two
	 * collect handlers, and it decides whether a checkbox click collects or cancels.
	 */
	private boolean isCollected = false;
	/**
	 * 收藏回调
	 */
	Handler collectHandler = new Handler() {
		// Runs on the main thread after the collect request. Only code 103 counts as success; in
		// every case the checkbox is reset to isCollected, so a failed click does not leave the
		// box toggled.
		public void handleMessage(Message msg) {
			if (msg.what == 103) {
				// 显示收藏提示
				ImageHintUtil ihu = new ImageHintUtil();
				ihu.showHintWindow(HelpCenterDetailActivity.this, bgView);
				isCollected = true;
			} else {
				DialogUtil.showToast(HelpCenterDetailActivity.this,
						"网络异常，请检查网络连接");
			}
			ckCollect.setChecked(isCollected);
		}

	};
	/**
	 * 取消收藏回调
	 */
	Handler cancelCollectHandler = new Handler() {
		// Same pattern as collectHandler: code 103 clears isCollected and shows the cancel hint,
		// and anything else keeps the old state and reports a network problem.
		public void handleMessage(Message msg) {
			if (msg.what == 103) {
				// 显示取消收藏提示
				ImageHintUtil ihu = new ImageHintUtil();
				ihu.showHintCancelWindow(HelpCenterDetailActivity.this, bgView);
				isCollected = false;
			} else {
				DialogUtil.showToast(HelpCenterDetailActivity.this,
						"网络异常，请检查网络连接");
			}
			ckCollect.setChecked(isCollected);
		}

	};
	/**
	 * Created only by sendReply4Answer; handler dismisses it on every message it receives,
	 * whichever request sent that message.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * Main-thread receiver for the rating, comment and image-loading threads. Codes: 101 comment
	 * result, 102 one photo downloaded, 105 rating result, -2 photo failure, -1 no connection.
	 * Case 100 repeats loadingHandler's.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mProgressDialog != null)
				mProgressDialog.dismiss();
			switch (msg.what) {
			case 100:
				onloadingView.hide();
				questionnaireResult = dataMap.get("questionnaireResult")
						.toString();
				askId = dataMap.get("askId").toString();
				String ifOverBaseReplyNum = dataMap.get("ifOverBaseReplyNum")
						.toString();
				if (questionnaireResult == null) {
					ckNormal.setEnabled(false);
					ckSatis.setEnabled(false);
					ckUnsatis.setEnabled(false);
				} else if (questionnaireResult.equals("0")) {// 满意度满意
					Log.e("满意度", "满意");
					ckSatis.setChecked(true);
					ckNormal.setChecked(false);
					ckUnsatis.setChecked(false);
				} else if (questionnaireResult.equals("1")) {// 普普通通
					ckNormal.setChecked(true);
					ckSatis.setChecked(false);
					ckUnsatis.setChecked(false);
				} else if (questionnaireResult.equals("2")) {// 不满意
					ckNormal.setChecked(false);
					ckSatis.setChecked(false);
					ckUnsatis.setChecked(true);
				}
				// 评论数
				if (ifOverBaseReplyNum.equals("1")) {
					btnCommentNumber.setText(dataMap.get("commentNum")
							.toString());
				} else {
					btnCommentNumber
							.setBackgroundResource(R.drawable.comment_dot);
				}
				updateView();
				break;
			case 101:
				// 返回码
				int state = msg.arg1;
				String OverBaseReplyNum = dataMap.get("ifOverBaseReplyNum")
						.toString();
				if (cDialog != null)
					cDialog.dismiss();
				if (state == 0) {
					// Count shown after a successful comment is the stored commentNum plus one,
					// e.g. "5" gives 6.
					int number = Integer.parseInt(dataMap.get("commentNum")
							.toString()) + 1;
					dataMap.put("commentNum", number + "");
					// The button shows the number only when the server marked the count as over
					// its base; otherwise it keeps the comment_dot background set at load time.
					if (OverBaseReplyNum.equals("1")) {
						btnCommentNumber.setText(number + "");
					}
					Toast.makeText(HelpCenterDetailActivity.this, "评论成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(HelpCenterDetailActivity.this, "服务器异常",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 102:
				// Sent once per downloaded photo, so every view is reset from bitmaps each time;
				// indexes not yet downloaded still show the placeholder.
				for (int i = 0; i < imageViews.size(); i++) {
					((ImageView) imageViews.get(i)).setImageBitmap(bitmaps
							.get(i));
				}
				imagePagerAdapter.notifyDataSetChanged();
				break;
			case -2:
				Toast.makeText(HelpCenterDetailActivity.this, "网络异常，图片加载失败",
						Toast.LENGTH_SHORT).show();
				Log.d("DailyQD", "图片加载失败");
				break;
			case -1:
				Toast.makeText(HelpCenterDetailActivity.this, "网络异常，请检查网络连接",
						Toast.LENGTH_SHORT).show();
				break;
			case 105:
				// 返回码
				if (msg.arg1 == 0) {
					// arg2 carries the rating that was sent (0, 1 or 2); storing it makes
					// checkBoxClick treat the question as already rated.
					questionnaireResult = String.valueOf(msg.arg2);
					Toast.makeText(HelpCenterDetailActivity.this, "满意度评价成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(HelpCenterDetailActivity.this, "满意度评价失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpcenter_detail);
		questionId = getIntent().getStringExtra("questionId");// 问题的id
		mode = getIntent().getStringExtra("mode");// 来自哪里
		share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// 异步加载图片的配置
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = Options.getListOptions();
		// Empty when nobody is logged in; the collect and cancel requests get it again on each
		// click.
		userId = share.getString("rowId", "");// 用户为id
		collect = new Collect(HelpCenterDetailActivity.this);
		collect.setRowId(questionId);
		collect.setUserId(userId);
		// The collect request targets this question with the fixed type "6"; the cancel request
		// below targets the same id.
		collect.setType("6");

		cancelCollection = new CancelCollection(HelpCenterDetailActivity.this);
		cancelCollection.setArticleId(questionId);
		cancelCollection.setUserId(userId);

		// initView must run first: the load shows onloadingView, and the handlers write to views
		// that initView looks up.
		initView();
		getHelpCenterList();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 点击收藏按钮响应此方法
	 * 
	 */
	public void collectHelp() {
		// The request goes out in the background; its outcome arrives at collectHandler or
		// cancelCollectHandler, which update isCollected.
		if (isCollected) {
			cancelCollection.doConnectInBackground(cancelCollectHandler);
		} else {
			collect.doConnectInBackground(collectHandler);
		}
	}

	/**
	 * 把json格式字符串解析成map的集合
	 * */
	public List<Map<String, String>> makeJson(String jsString,
			List<Map<String, String>> mediaInfoList) {
		// Appends to the given list and returns that same list. Each array element must have
		// mediaId, media and mediaBig; on a JSON error the entries added before the failure stay
		// in the list.
		try {
			JSONArray array = new JSONArray(jsString);
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = new JSONObject(array.getString(i));
				Map<String, String> map = new HashMap<String, String>();
				map.put("mediaId", json.getString("mediaId"));
				map.put("media", json.getString("media"));
				map.put("mediaBig", json.getString("mediaBig"));
				mediaInfoList.add(map);
			}
			return mediaInfoList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mediaInfoList;
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		onloadingView = (OnLoadingView) findViewById(R.id.loadingView);
		// Retry reruns the whole load, which appends to mediaList and questionnaireList again.
		onloadingView.setOnReloadClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getHelpCenterList();
			}
		});
		btnCommentNumber = (Button) findViewById(R.id.helpdetail_commentlist);
		ckCollect = (CheckBox) findViewById(R.id.helpdetail_collect);
		ckCollect.setVisibility(View.VISIBLE);
		ckCollect.setOnCheckedChangeListener(null);
		// A click listener is used instead of a checked-change listener: the box toggles itself on
		// click, and the collect handlers then set it back to isCollected.
		ckCollect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The login id is read again on every click, so a login made after this screen
				// opened is used, and it is copied into both request objects.
				userId = share.getString("rowId", "");
				collect.setUserId(userId);
				cancelCollection.setUserId(userId);
				// An empty id or the literal text "null" counts as not logged in; the login dialog
				// opens and the box is unchecked again.
				if (!userId.equals("") && !userId.equals("null")
						&& userId != null) {
					collectHelp();
				} else {
					LoginDialog dialog = new LoginDialog(
							HelpCenterDetailActivity.this, 0);
					dialog.show();
					ckCollect.setChecked(false);
				}
			}
		});

		btnComment = (Button) findViewById(R.id.writeComment);
		ckNormal = (CheckBox) super.findViewById(R.id.helpdetail_so);
		ckSatis = (CheckBox) super.findViewById(R.id.helpdetail_great);
		ckUnsatis = (CheckBox) super.findViewById(R.id.helpdetail_unsatisfied);
		usericon = (AsyncCircleImageVIew) super
				.findViewById(R.id.helpdetail_usericon);
		userNameText = (TextView) super.findViewById(R.id.helpdetail_userName);
		dateText = (TextView) super.findViewById(R.id.helpdetail_date);
		contentText = (TextView) super.findViewById(R.id.helpdetail_content);
		replayText = (TextView) super.findViewById(R.id.helpdetail_reply);
		commentNumber = (TextView) super
				.findViewById(R.id.helpdetail_commentNumber);
		bgView = super.findViewById(R.id.helpdetail_bgview);
		appraiseRelative = (LinearLayout) super
				.findViewById(R.id.helpdetail_appraiseLinear);
		replayRelative = (RelativeLayout) super
				.findViewById(R.id.helpdetail_replyRelatvice);
		// satisfacition, normal and unsatisfacition are the same three check boxes already held as
		// ckSatis, ckNormal and ckUnsatis.
		satisfacition = (CheckBox) findViewById(R.id.helpdetail_great);
		normal = (CheckBox) findViewById(R.id.helpdetail_so);
		unsatisfacition = (CheckBox) findViewById(R.id.helpdetail_unsatisfied);
		photoGrid = (MyGridView) super.findViewById(R.id.helpdetail_photoGrid);
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The pager is built on the first photo tap, after loading has filled mediaList,
				// so it gets one page per photo.
				if (imagePagerHolder == null)
					initImagePager();
				imagePagerHolder.setVisibility(View.VISIBLE);

				currentPosition = position;
				imagePager.setCurrentItem(position);
				// Tapping the third of five photos gives position 2 and the label "3/5".
				tvImageLabel.setText((position + 1) + "/" + mediaList.size());
			}
		});
		btnComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cDialog = new CommentDialog(HelpCenterDetailActivity.this,
						listener);
				cDialog.show();
			}
		});
		// updateView calls notifyDataSetChanged after loading fills mediaList, which makes the
		// grid show the photos.
		picAdapter = new PicGridAdapter(this, mediaList);
		photoGrid.setAdapter(picAdapter);
	}

	/**
	 * 满意度单选事件
	 */
	public void checkBoxClick(View view) {
		// A JSON null arrives as the text "null" and is treated as not yet rated. A question that
		// is already rated, clicked by someone other than the asker, matches none of the branches
		// below.
		if ("null".equals(questionnaireResult))
			questionnaireResult = "";
		if (!"".equals(questionnaireResult) && userId.equals(askId)) {
			// 已经回答过；
			Toast.makeText(HelpCenterDetailActivity.this, "您已经评价过了",
					Toast.LENGTH_SHORT).show();
			// Stored ratings 0, 1 and 2 map to great, so-so and unsatisfied; the click is undone
			// by restoring the boxes to the saved rating.
			int checkNum = Integer
					.parseInt(questionnaireResult);
			switch (checkNum) {
			case 0:
				ckNormal.setChecked(false);
				ckSatis.setChecked(true);
				ckUnsatis.setChecked(false);
				break;

			case 1:
				ckNormal.setChecked(true);
				ckSatis.setChecked(false);
				ckUnsatis.setChecked(false);
				break;

			case 2:
				ckNormal.setChecked(false);
				ckSatis.setChecked(false);
				ckUnsatis.setChecked(true);
				break;

			default:
				break;
			}
		} else if ("".equals(questionnaireResult)
				&& !Common.getLoginState(userId)) {
			// 没回答，未登录
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		} else if ("".equals(questionnaireResult) && !userId.equals(askId)) {
			// 没回答 已登录，不是提问者
			Toast.makeText(HelpCenterDetailActivity.this, "您不是提问者，无法评价",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(questionnaireResult) && userId.equals(askId)) {
			// 没回答 提问人
			switch (view.getId()) {
			case R.id.helpdetail_great:
				ckNormal.setChecked(false);
				ckSatis.setChecked(true);
				ckUnsatis.setChecked(false);
				// The boxes are checked before the request, and questionnaireResult changes only
				// when case 105 reports success.
				sendReply4Answer(0);
				break;

			case R.id.helpdetail_so:
				ckNormal.setChecked(true);
				ckSatis.setChecked(false);
				ckUnsatis.setChecked(false);
				sendReply4Answer(1);
				break;

			case R.id.helpdetail_unsatisfied:
				ckNormal.setChecked(false);
				ckSatis.setChecked(false);
				ckUnsatis.setChecked(true);
				sendReply4Answer(2);
				break;

			default:
				break;
			}
		}
	}

	private void sendReply4Answer(final int state) {
		// Shown before the thread starts; the first handler message dismisses it. The reply is 105
		// with arg1 set to the server code (or -1 if unparsable) and arg2 set to the rating, or -1
		// when there is no connection.
		mProgressDialog = ProgressDialog.show(this, "请稍候", "正在为您加载数据");
		new Thread() {
			public void run() {
				super.run();
				// 1.调用webService
				// 方法名
				String methodName = "sendReply4Answer";
				String[] propertyname = { "arg0" };
				JSONObject obj = new JSONObject();
				try {
					obj.put("rowId", questionId);// 问题id
					obj.put("userId", userId);// 评价人id
					// The item id and the empty questionnaireId are the same in every rating
					// request; only the question, the user and the rating change.
					obj.put("itemId", "A0401");
					obj.put("type", state);
					obj.put("questionnaireId", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<Object> propertyList = new ArrayList<Object>();
				propertyList.add(obj.toString());
				// 调用公共方法
				SoapObject detail = Common.connect(Common.URL3, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						HelpCenterDetailActivity.this);
				if (detail != null) {// 网络连接正常
					// 2.获取到响应数据
					String result = detail.getProperty(0).toString();
					Log.e("result", result);
					try {
						JSONObject dataDetail = new JSONObject(result);
						int replyStatement = Integer.parseInt(dataDetail
								.getString("result"));

						// 3.把响应码传递给主线程
						Message msg = handler.obtainMessage(105);
						msg.arg1 = replyStatement;
						msg.arg2 = state;
						msg.sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = handler.obtainMessage(105);
						msg.arg1 = -1;
						msg.sendToTarget();
					}
				} else {
					Message msg = handler.obtainMessage(-1);
					msg.sendToTarget();
				}

			}
		}.start();
	}

	/**
	 * 显示图片的视图事件
	 * */
	private void initImagePager() {
		// Placeholders are created first so the pager has a page for every photo before any
		// download ends. Three photos give three TouchImageViews and three placeholder bitmaps.
		imagePagerHolder = (RelativeLayout) findViewById(R.id.hd_rl_isHolder);
		tvImageLabel = (TextView) findViewById(R.id.hd_tv_imagelabel);
		imagePager = (ViewPager) findViewById(R.id.hd_imagePager);

		for (int i = 0; i < mediaList.size(); i++) {
			TouchImageView iv = new TouchImageView(this);
			bitmaps.add(BitmapFactory.decodeResource(getResources(),
					R.drawable.new_normal_default));
			iv.setImageBitmap(bitmaps.get(i));
			imageViews.add(iv);
			Log.d("debug", "添加图片");
		}
		new Thread() {
			public void run() {
				for (int i = 0; i < mediaList.size(); i++) {
					try {
						Log.d("debug", "加载：" + i + mediaList.get(i).get("mediaBig"));
						// Replaces one placeholder at a time and posts 102 after each. A failed
						// download posts -2 and leaves that index showing the placeholder.
						bitmaps.set(
								i,
								Common.getBitmap(mediaList.get(i).get(
										"mediaBig")));
						handler.sendEmptyMessage(102);
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(-2);
					}
				}
			};
		}.start();

		imagePagerAdapter = new ImagePagerAdapter(imageViews);
		imagePager.setAdapter(imagePagerAdapter);

		imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Page index 0 of 3 shows "1/3".
				tvImageLabel
						.setText((arg0 + 1) + "/" + mediaList.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		}); // 设置一个监听器，当ViewPager中的页面改变时调用
	}

	/**
	 * 获取详细帮问的接口
	 */
	private void getHelpCenterList() {
		// Loads the question on a worker thread. The reply goes to loadingHandler: 100 when
		// the reply was parsed, -1 otherwise.
		onloadingView.showOnloading();
		new Thread() {
			public void run() {
				super.run();
				// 1.调用webService
				// 方法名
				String methodName = "getHelpCenterList";
				String[] propertyname = { "arg0" };
				JSONObject obj = new JSONObject();
				try {
					// Always asks for page "0" of the list, filtered by this question id and sent
					// with the current user id.
					obj.put("curPage", "0");
					obj.put("loginUserId", userId);
					obj.put("questionId", questionId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<Object> propertyList = new ArrayList<Object>();
				propertyList.add(obj.toString());
				// 调用公共方法
				SoapObject detail = Common.connect(Common.URL3, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						HelpCenterDetailActivity.this);
				if (detail != null) {// 网络连接正常
					// 2.获取到响应数据
					String result = detail.getProperty(0).toString();
					// Stays -1 until every field has parsed. The finally block sends it either
					// way, so a JSONException part way through still reaches loadingHandler, with
					// dataMap possibly only partly filled.
					int what = -1;
					try {
						JSONArray array = new JSONArray(result);
						// Only the first element of the reply array is used.
						JSONObject json = array.getJSONObject(0);
						Log.e("json", json.toString());
						dataMap.put("commentNum", json.getString("commentNum"));// 评论数量
						dataMap.put("replyList", json.getString("replyList"));// 回复列表
						dataMap.put("questionId",
								json.getString("questionId"));// 问题id
						dataMap.put("nickName", json.getString("nickName"));// 昵称
						dataMap.put("questionContent",
								json.getString("questionContent"));// 问题内容
						dataMap.put("createDate",
								json.getString("createDate"));// 创建时间
						dataMap.put("userImg", json.getString("userImg"));// 用户头像
						dataMap.put("userImgId", json.getString("userImgId"));// 用户头像Id
						dataMap.put("askId", json.getString("askId"));// 提问人ID
						dataMap.put("replyStatus",
								json.getString("replyStatus"));// 回答状态
						dataMap.put("ifOverBaseReplyNum",
								json.getString("ifOverBaseReplyNum"));// 评论数是否超过基数
						dataMap.put("isCollected", json.get("isCollected"));// 收藏状态

						// Set on the worker thread; only the value "1" counts as collected.
						isCollected = ("1".equals(dataMap.get("isCollected")
								.toString()));

						dataMap.put("type", json.get("type"));// 问答类型

						dataMap.put("questionnaireResult",
								json.get("questionnaireResult"));
						// 满意度是否评价过
						Log.e("aaaaaaaaaaaaaaaaaaa",
								json.getString("questionnaireResult"));

						// mediaList
						if (json.getString("mediaList") != null
								&& !"null".equals(json.getString("mediaList"))) {
							JSONArray mediaArray = new JSONArray(
									json.getString("mediaList"));
							for (int j = 0; j < mediaArray.length(); j++) {
								JSONObject media = mediaArray.getJSONObject(j);
								Map<String, String> map2 = new HashMap<String, String>();
								map2.put("mediaId", media.getString("mediaId"));
								map2.put("media", media.getString("media"));
								map2.put("mediaBig", media.getString("mediaBig"));
								map2.put("mediaType", media.getString("mediaType"));
								mediaList.add(map2);
							}
						}
						// The same list object is stored, so dataMap and the grid adapter see the
						// same entries.
						dataMap.put("mediaList", mediaList);

						// questionnaire
						JSONObject questionObject = new JSONObject(
								json.getString("questionnaire"));
						JSONArray questionArray = new JSONArray(
								questionObject.getString("questionnaireItems"));
						for (int i = 0; i < questionArray.length(); i++) {
							JSONObject questionItem = questionArray
									.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("image", questionItem.getString("img"));
							map.put("title", questionItem.getString("title"));
							questionnaireList.add(map);
						}
						what = 100;
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						//网络连接正常的情况下
						Message msg = loadingHandler.obtainMessage(what);
						loadingHandler.sendMessage(msg);
					}
				} else {
					Message msg = loadingHandler.obtainMessage(-1);
					loadingHandler.sendMessage(msg);
				}
			}

		}.start();
	}

	/**
	 * The rating row. It is visible only when a reply exists and the stored login nickname equals
	 * the question's nickname.
	 */
	private LinearLayout appraiseRelative;

	/**
	 * 页面动态数据填充
	 */
	private void updateView() {
		// Read from the "loginUseranme" preference key, spelled as written; comparing it with the
		// question's nickname decides whether the rating row is shown.
		String nickName = share.getString("loginUseranme", "");// 获取当前用户昵称

		userNameText.setText(dataMap.get("nickName").toString());
		dateText.setText(dataMap.get("createDate").toString());
		replyStatus = dataMap.get("replyStatus")
				.toString();
		usericon.asyncLoadBitmapFromUrl(dataMap.get("userImg").toString(), "");
		// The reply area is shown only when replyList is not an empty string.
		if (!"".equals(dataMap.get("replyList").toString())) {
			replayRelative.setVisibility(View.VISIBLE);// 回复容器显示
			replayText.setText(dataMap.get("replyList").toString());
			if (!nickName.equals(dataMap.get("nickName").toString())) {
				appraiseRelative.setVisibility(View.GONE);// 评价隐藏
			} else {
				appraiseRelative.setVisibility(View.VISIBLE);// 评价显示
			}
		} else {
			replayRelative.setVisibility(View.GONE);// 回复容器隐藏
			appraiseRelative.setVisibility(View.GONE);// 评价隐藏
		}
		contentText.setText(dataMap.get("questionContent").toString());
		// The count is hidden when it is "0" or when Common.isNull returns "" for it; the text is
		// still set afterwards.
		if ("0".equals(dataMap.get("commentNum"))
				|| ("".equals(Common.isNull(dataMap.get("commentNum")
						.toString())))) {
			commentNumber.setVisibility(View.INVISIBLE);
		}
		commentNumber.setText(dataMap.get("commentNum").toString());
		getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		Log.e("帮问nickName", nickName);
		picAdapter.notifyDataSetChanged();
		// Brings the collect box in line with the isCollected value parsed on the loading thread.
		ckCollect.setChecked(isCollected);
	}

	/**
	 * 弹出评论框
	 */
	public void commentAction(View view) {
		cDialog = new CommentDialog(this, listener);
		cDialog.show();
	}

	/**
	 * CommentDialog hands the typed text to submitAction, which starts commitComment; the result
	 * returns to handler case 101.
	 */
	private CommentDialog.CommentClickListener listener = new CommentDialog.CommentClickListener() {

		@Override
		public void submitAction(String comment) {
			commitComment(comment);
		}
	};

	/**
	 * 提交评论接口调用
	 * 
	 * @param commitString
	 *            : 评论
	 */
	private void commitComment(final String commitString) {
		// Sends the comment as replyType 0 against the question id. The reply is 101 with the
		// server code (or -1 if unparsable), or -1 when there is no connection.
		new Thread() {
			public void run() {
				super.run();
				// 1.调用webService
				// 方法名
				String methodName = "sendReply4Question";
				String[] propertyname = { "arg0" };
				JSONObject obj = new JSONObject();
				try {
					obj.put("userId", userId);// 评论人ID
					obj.put("replyId", questionId);// 评论问题id
					obj.put("replyType", 0);
					obj.put("message", commitString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<Object> propertyList = new ArrayList<Object>();
				propertyList.add(obj.toString());

				// 调用公共方法
				SoapObject detail = Common.connect(Common.URL3, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						HelpCenterDetailActivity.this);
				if (detail != null) {// 网络连接正常
					// 2.获取到响应数据
					String result = detail.getProperty(0).toString();
					try {
						JSONObject json = new JSONObject(result);
						int state = Integer.parseInt(json.getString("result"));
						// 3.把响应码传递给主线程
						Message msg = handler.obtainMessage(101);
						msg.arg1 = state;
						msg.sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = handler.obtainMessage(101);
						msg.arg1 = -1;
						msg.sendToTarget();
					}
				} else {
					Message msg = handler.obtainMessage(-1);
					handler.sendMessage(msg);
				}
			}

		}.start();
	}

	/**
	 * 评论列表点击事件
	 */
	public void commentListAction(View view) {
		// Passes the question id, the loaded comment count and the creation date, so it reads
		// dataMap and relies on a load that has finished.
		Intent intent = new Intent();
		intent.setClass(this, CommentListActivity.class);
		intent.putExtra("rowId", questionId);
		intent.putExtra("intentType", "帮问");
		intent.putExtra("title", "");
		intent.putExtra("commentNum", dataMap.get("commentNum").toString());
		intent.putExtra("createDate", dataMap.get("createDate").toString());
		startActivity(intent);
	}

	/**
	 * 自带分享
	 * */
	public void shareAction(View view) {
		// Opens the share window anchored on bgView, with the Sina option hidden.
		ThirdShare shares = new ThirdShare(this);
		shares.hideSina();
		shares.showShowWindow(bgView);
	}

	public void thirdShareAction(View view) {
		ThirdShare shares = new ThirdShare(this);
		String url = "http://client.example/app/helpcenter/helpCenterShareAction!helpCenterShare.action?mid="
				+ questionId;
		String title = "青岛日报客户端帮问平台";
		// The view tag is an Integer offset by one: after adding one, 0 is Sina, 1 QQ, 2 WeChat
		// moments, 3 WeChat and 4 Qzone. A tag of 2 gives 3 and shares to WeChat; any other value
		// shares nothing.
		int tag = (Integer) view.getTag() + 1;
		if (tag == 0) {
			shares.shareToSina(this, snsPostListener, url, title, dataMap
					.get("questionContent").toString());
		} else if (tag == 1) {
			shares.sharetoQQ(this, snsPostListener, url, title, dataMap.get(
					"questionContent").toString());
		} else if (tag == 2) {
			shares.shareToWeixinCircle(this, snsPostListener, url, title,
					dataMap.get("questionContent").toString());

		} else if (tag == 3) {
			shares.shareToWeiXin(this, snsPostListener, url, title,
					dataMap.get("questionContent").toString());

		} else if (tag == 4) {
			shares.shareToZone(this, snsPostListener, url, title, dataMap.get(
					"questionContent").toString());

		}
	}

	/**
	 * Shows a wait toast when posting starts; onComplete does nothing.
	 */
	private SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {
			Toast.makeText(HelpCenterDetailActivity.this, "请稍候...",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity arg2) {
		}

	};

	/**
	 * 屏幕返回键处理事件
	 * */
	public void backAction(View view) {
		// When the photo viewer is open, back closes only the viewer; otherwise the screen
		// finishes.
		if (imagePagerHolder != null
				&& imagePagerHolder.getVisibility() == View.VISIBLE) {
			imagePagerHolder.setVisibility(View.GONE);
		} else {
			finish();
		}
	}

	/**
	 * 屏幕返回键处理事件
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed (returns true), whether it closes the viewer or finishes the
		// screen; other keys go to the base class.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (imagePagerHolder != null
					&& imagePagerHolder.getVisibility() == View.VISIBLE) {
				imagePagerHolder.setVisibility(View.GONE);
			} else {
				finish();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 网络图片加载视图
	 * */
	public static class ImagePagerAdapter extends PagerAdapter {
		/**
		 * Holds the activity's imageViews list; each page key is the view itself, so
		 * isViewFromObject compares identity.
		 */
		List<View> viewLists;

		public ImagePagerAdapter(List<View> lists) {
			viewLists = lists;
		}

		@Override
		public int getCount() {
			return viewLists.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(viewLists.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(viewLists.get(position), 0);
			// The view is added at child index 0 and returned as the key for this position.
			return viewLists.get(position);
		}
	}

	/**
	 * Receives the getHelpCenterList result. Any code other than 100 shows the loading view's
	 * error state, whose reload click (set in initView) runs the load again.
	 */
	public Handler loadingHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				onloadingView.hide();
				// A JSON null questionnaireResult becomes the text "null" here, which matches none
				// of the branches below and which checkBoxClick later treats as not rated.
				questionnaireResult = dataMap.get("questionnaireResult")
						.toString();
				askId = dataMap.get("askId").toString();
				String ifOverBaseReplyNum = dataMap.get("ifOverBaseReplyNum")
						.toString();
				if (questionnaireResult == null) {
					ckNormal.setEnabled(false);
					ckSatis.setEnabled(false);
					ckUnsatis.setEnabled(false);
				} else if (questionnaireResult.equals("0")) {// 满意度满意
					Log.e("满意度", "满意");
					ckSatis.setChecked(true);
					ckNormal.setChecked(false);
					ckUnsatis.setChecked(false);
				} else if (questionnaireResult.equals("1")) {// 普普通通
					ckNormal.setChecked(true);
					ckSatis.setChecked(false);
					ckUnsatis.setChecked(false);
				} else if (questionnaireResult.equals("2")) {// 不满意
					ckNormal.setChecked(false);
					ckSatis.setChecked(false);
					ckUnsatis.setChecked(true);
				}
				// 评论数
				if (ifOverBaseReplyNum.equals("1")) {
					btnCommentNumber.setText(dataMap.get("commentNum")
							.toString());
				} else {
					btnCommentNumber
							.setBackgroundResource(R.drawable.comment_dot);
				}
				updateView();
				break;
			default:
				onloadingView.showError();
				break;
			}
		}
	};
}
