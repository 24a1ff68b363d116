/*
 * Shows one help-center question to a reporter and lets them post a reply. onCreate reads the
 * question id from the intent and the user's rowId from the "userinfo" preferences, builds the
 * views, then getHelpCenterList fetches the question over SOAP on a worker thread. That thread
 * fills dataMap and posts message 100 with the parsed pictures, or -1 on failure, to
 * loadingHandler. On the main thread the handler adds the pictures to mediaList, hides the loading
 * view and refreshes the header and grid. Tapping a grid picture opens a full-screen ViewPager
 * over the same mediaList, which the back actions close before they finish the screen, and
 * submitAction sends the reply through AnswerForNewsmanWSI.
 */
package com.telvifen.helpcenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.view.MyGridView;
import com.telvifen.qingdaopaper.view.OnLoadingView;
import com.telvifen.qingdaopaper.view.TouchImageView;
import com.telvifen.usercenter.util.DialogUtil;
import com.telvifen.usercenter.util.SkinUtil;
import com.calbebex.HZDailyqd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

public class ReporterReplyActivity extends Activity {

	@ViewInject(id = R.id.help_back)
	ImageButton btnBack;

	@ViewInject(id = R.id.help_title)
	TextView tvTitle;

	@ViewInject(id = R.id.help_submit)
	ImageButton btnSubmit;

	/**
	 * Sent as loginUserId in both the fetch and the reply; it is an empty string when the
	 * preferences hold no rowId.
	 */
	private String userId;
	/**
	 * Taken from the intent extra and sent as questionId in the fetch and as mid in the reply.
	 */
	private String questionId;

	@ViewInject(id = R.id.arr_et_reply)
	EditText etReply;

	@ViewInject(id = R.id.arr_tv_name)
	TextView tvName;

	@ViewInject(id = R.id.arr_tv_time)
	TextView tvTime;

	@ViewInject(id = R.id.arr_tv_content)
	TextView tvContent;

	@ViewInject(id = R.id.arr_aciv_icon)
	AsyncCircleImageVIew acivIcon;

	@ViewInject(id = R.id.arr_gv_photo)
	MyGridView gvPhoto;

	@ViewInject(id = R.id.loadingView)
	OnLoadingView loadingView;

	private PicGridAdapter picAdapter;

	private RelativeLayout imagePagerHolder;
	ViewPager imagePager;
	ImagePagerAdapter imagePagerAdapter;
	TextView tvImageLabel;

	/**
	 * Holds one TouchImageView per picture, created once by initImagePager; ImagePagerAdapter
	 * serves them by position, so view i shows mediaList entry i.
	 */
	List<View> imageViews = new ArrayList<View>();

	private SkinUtil skinStyle;

	/**
	 * Refers to the same view as the injected loadingView field; all spinner, error and reload
	 * calls go through this reference.
	 */
	private OnLoadingView onloadingView;

	private SharedPreferences share;

	/**
	 * Written by the fetch thread and read by updateView, which runs only after message 100, and
	 * that message is sent after all the puts.
	 */
	private Map<String, Object> dataMap = new HashMap<String, Object>();

	@ViewInject(id = R.id.help_topRelative)
	RelativeLayout helpRelativeLayout;

	private int currentPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reporter_reply);
		FinalActivity.initInjectedView(this);
		skinStyle = new SkinUtil(this);
		questionId = getIntent().getStringExtra("questionId");
		share = this.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// Created here and used later by ImagePagerAdapter to load the full-size pictures into the
		// pager pages.
		finalBitmap = FinalBitmap.create(this);
		userId = share.getString("rowId", "");

		// initView must run before getHelpCenterList, because the fetch begins by calling
		// onloadingView, which initView assigns.
		initView();
		getHelpCenterList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applied on every resume: skin style 1 gives a white arrow and title, 0 a red arrow
		// and black title, and any other value only sets the background.
		skinStyle.setBackgroundColor(helpRelativeLayout, skinStyle
				.getSkinStyle());
		if (skinStyle.getSkinStyle() == 1) {
			btnBack.setImageResource(R.drawable.left_arrow_white);
			tvTitle.setTextColor(Color.WHITE);
			btnSubmit.setImageResource(R.drawable.ask_right);

		} else if (skinStyle.getSkinStyle() == 0) {
			btnBack.setImageResource(R.drawable.left_arrow_red);
			tvTitle.setTextColor(getResources().getColor(R.color.text_black));
			btnSubmit.setImageResource(R.drawable.duihao_huise);
		}
	}

	/**
	 * Changed only on the main thread, inside loadingHandler; the grid adapter, the pager labels
	 * and ImagePagerAdapter all read it by position.
	 */
	private List<Map<String, String>> mediaList = new ArrayList<Map<String, String>>();

	// 解析JSON方法

	public List<Map<String, String>> makeJson(String jsString,
			List<Map<String, String>> mediaInfoList) {
		try {
			JSONArray array = new JSONArray(jsString);

			for (int i = 0; i < array.length(); i++) {
				// Each element is read as a string and parsed again, so each element must itself
				// be a JSON object.
				JSONObject json = new JSONObject(array.getString(i));
				Map<String, String> map = new HashMap<String, String>();
				map.put("mediaId", json.getString("mediaId")); // 多媒体id
				map.put("media", json.getString("media")); // 多媒体缩略
				map.put("mediaBig", json.getString("mediaBig")); // 多媒体高清
				mediaInfoList.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mediaInfoList;
	}

	private void initView() {
		onloadingView = (OnLoadingView) findViewById(R.id.loadingView);
		// The reload action repeats the whole fetch, spinner included.
		onloadingView.setOnReloadClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getHelpCenterList();
			}
		});

		gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pager is built on the first tap, with one page for each picture loaded at
				// that moment.
				if (imagePagerHolder == null)
					initImagePager();
				imagePagerHolder.setVisibility(View.VISIBLE);
				currentPosition = position;
				imagePager.setCurrentItem(position);
				// Tapping the third of five pictures gives position 2 and the label "3/5".
				tvImageLabel.setText((position + 1) + "/" + mediaList.size());

			}
		});
		picAdapter = new PicGridAdapter(this, mediaList);
		gvPhoto.setAdapter(picAdapter);
	}

	/*
	 * 大图预览
	 */
	private void initImagePager() {
		imagePagerHolder = (RelativeLayout) findViewById(R.id.hd_rl_isHolder);
		tvImageLabel = (TextView) findViewById(R.id.hd_tv_imagelabel);
		imagePager = (ViewPager) findViewById(R.id.hd_imagePager);

		for (int i = 0; i < mediaList.size(); i++) {
			TouchImageView iv = new TouchImageView(this);
			imageViews.add(iv);
		}
		imagePagerAdapter = new ImagePagerAdapter(imageViews);
		imagePager.setAdapter(imagePagerAdapter);

		// Keeps the "n/total" label in step while the user swipes.
		imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				tvImageLabel
						.setText((arg0 + 1) + "/" + mediaList.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 网络请求
	 */
	private void getHelpCenterList() {
		// The spinner is shown on the main thread before the worker starts; the worker touches no
		// views and reports only through loadingHandler.
		onloadingView.showOnloading();
		new Thread() {
			public void run() {
				super.run();
				String methodName = "getHelpCenterList";
				// The service takes a single argument, arg0, which holds the whole JSON request as
				// a string; curPage is fixed at "0".
				String[] propertyname = new String[] { "arg0" };
				JSONObject obj = new JSONObject();
				try {
					obj.put("curPage", "0");
					obj.put("loginUserId", userId);
					obj.put("questionId", questionId);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				List<Object> propertyList = new ArrayList<Object>();
				propertyList.add(obj.toString());
				// A null result counts as a failure and is reported as -1.
				SoapObject detail = Common
						.connect(Common.URL3, methodName, Common.NAMESPACE,
								propertyname, propertyList,
								ReporterReplyActivity.this);
				// 得到请求返回的数据，通过SOAP传递的数据其实是xml格式
				if (detail != null) {
					// The first property is a JSON array whose first object describes the
					// question.
					String result = detail.getProperty(0).toString();
					// The pictures are collected in a list of their own; they join mediaList, which
					// the grid adapter reads, on the main thread when code 100 arrives.
					List<Map<String, String>> medias = new ArrayList<Map<String, String>>();
					try {
						JSONArray jsonArray = new JSONArray(result);
						JSONObject json = jsonArray.getJSONObject(0);
						Log.e("json", json.toString());
						// Every key read below is required: a missing one throws JSONException,
						// and the catch sends -1 while keeping any keys already put.
						dataMap.put("commentNum", json.getString("commentNum"));

						dataMap.put("replyList", json.getString("replyList"));
						dataMap.put("questionId",
								json.getString("questionId"));
						dataMap.put("nickName", json.getString("nickName"));
						dataMap.put("questionContent",
								json.getString("questionContent"));
						dataMap.put("createDate", json.getString("createDate"));
						dataMap.put("userImg", json.getString("userImg"));
						dataMap.put("userImgId", json.getString("userImgId"));
						dataMap.put("askId", json.getString("askId"));
						dataMap.put("replyStatus",
								json.getString("replyStatus"));
						// The string "null" means the question has no pictures, and medias stays
						// empty.
						if (!"null".equals(json.getString("mediaList"))
								&& null != json.getString("mediaList")) {
							JSONArray mediaArray = new JSONArray(
									json.getString("mediaList"));
							// Unlike makeJson, this loop also requires mediaType on each picture.
							for (int j = 0; j < mediaArray.length(); j++) {
								JSONObject media = mediaArray.getJSONObject(j);
								Map<String, String> map2 = new HashMap<String, String>();
								map2.put("mediaId", media.getString("mediaId"));
								map2.put("media", media.getString("media"));
								map2.put("mediaBig",
										media.getString("mediaBig"));
								map2.put("mediaType",
										media.getString("mediaType"));
								medias.add(map2);
							}
						}
						dataMap.put("mediaList", mediaList);
						// medias travels as the message object, so the shared mediaList is only
						// changed on the main thread.
						Message msg = loadingHandler.obtainMessage(100, medias);
						loadingHandler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = loadingHandler.obtainMessage(-1);
						loadingHandler.sendMessage(msg);
					}
				} else {
					Message msg = loadingHandler.obtainMessage(-1);
					loadingHandler.sendMessage(msg);
				}
			};
		}.start();
	}

	public Handler loadingHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Any code other than 100, including -1, shows the error view.
			switch (msg.what) {
			case 100:
				// The pictures are added before updateView, so that notifyDataSetChanged shows
				// them in the grid.
				mediaList.addAll((List<Map<String, String>>) msg.obj);
				onloadingView.hide();
				updateView();
				break;
			default:
				onloadingView.showError();
				break;
			}
		}
	};

	FinalBitmap finalBitmap;

	// 刷新UI
	private void updateView() {
		share.getString("loginUseranme", "");
		// These keys are all put before message 100 is sent, so each lookup finds a value.
		tvName.setText(dataMap.get("nickName").toString());
		tvTime.setText(dataMap.get("createDate").toString());
		acivIcon.asyncLoadBitmapFromUrl(dataMap.get("userImg")
				.toString(), "");
		tvContent.setText(dataMap.get("questionContent").toString());

		picAdapter.notifyDataSetChanged();

	}

	private ProgressDialog mProgressDialog;
	private AnswerForNewsmanWSI answerForNewsmanWSI;

	/**
	 * Empty reply text shows an alert and sends nothing. Otherwise a progress dialog stays up
	 * until the WSI handler answers: code 100 finishes the screen, and any other code keeps the
	 * typed text so the user can submit again.
	 */
	public void submitAction(View view) {
		if (etReply.getText().toString().isEmpty()) {
			DialogUtil.showSimpleAlertDialog(this, "", "请填写回复内容");
		} else {
			mProgressDialog = ProgressDialog.show(this, "", "正在提交...");
			answerForNewsmanWSI = new AnswerForNewsmanWSI(this);
			answerForNewsmanWSI.setLoginUserId(userId);
			answerForNewsmanWSI.setMessage(etReply.getText().toString());
			answerForNewsmanWSI.setMid(questionId);
			answerForNewsmanWSI.doConnectInBackground(new Handler() {
				public void handleMessage(Message msg) {
					mProgressDialog.dismiss();
					if (msg.what == 100) {
						DialogUtil.showToast(ReporterReplyActivity.this,
								"提交成功");
						finish();
					} else {
						DialogUtil.showToast(ReporterReplyActivity.this,
								"网络错误，请尝试重新提交");
					}
				}
			});
		}

	}

	/**
	 * Follows the same rule as the back key: close the picture viewer if it is showing, otherwise
	 * finish.
	 */
	public void backAction(View view) {
		if (null != imagePagerHolder
				&& imagePagerHolder.getVisibility() == View.VISIBLE) {
			imagePagerHolder.setVisibility(View.GONE);
		} else {
			finish();
		}

	}

	/**
	 * The back key is always consumed by returning true; every other key goes to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (imagePagerHolder != null
					&& imagePagerHolder.getVisibility() == View.VISIBLE) {
				imagePagerHolder.setVisibility(View.GONE);
			} else {
				finish();
			}

		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Serves the prebuilt views by position. instantiateItem adds the view and starts loading the
	 * mediaBig URL of the mediaList entry at that position, so the view list and mediaList must
	 * stay aligned.
	 */
	public class ImagePagerAdapter extends PagerAdapter {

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
			// instantiateItem returns the page view itself, so a page is matched by identity.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(viewLists.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(viewLists.get(position), 0);
			finalBitmap.display(viewLists.get(position), mediaList.get(position).get(
					"mediaBig"));
			return viewLists.get(position);
		}

	}

}
