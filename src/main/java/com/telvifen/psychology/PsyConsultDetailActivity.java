/*
 * Shows one psychological consultation, chosen by the "requestId" intent extra: the question, an
 * expert's reply, a list of recommended experts, and like and comment counts. Loading, collecting,
 * liking and commenting each start a new thread that calls Common.connect with one JSON string
 * argument. Each reports back to a main-thread Handler: loadingHandler for the detail load,
 * handler for comment and collect results, handler_like for likes. Loaded fields go into dataMap,
 * and updateView copies them into the views. updateView also stretches the expert ListView to its
 * full height so it sits inside the scroll view. Comment, like and collect show mProgress before
 * their thread starts, and the matching handler dismisses it.
 */
package com.telvifen.psychology;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.comment.CommentListActivity;
import com.telvifen.helpcenter.LoginDialog;
import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.CommentDialog;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.ImageHintUtil;
import com.telvifen.qingdaopaper.util.ThirdShare;
import com.telvifen.qingdaopaper.view.OnLoadingView;
import com.calbebex.HZDailyqd.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

/**
 * 
 * @描述：心理咨询详情界面
 * @类名：PsyConsultDetailActivity
 */
public class PsyConsultDetailActivity extends BaseGestureActivity {

	private TextView title, name, time, content, doctorName, doctorReplay;
	private AsyncCircleImageVIew doctorIcon;
	private ListView doctorListView;
	private DoctorAdapter adapter;
	private View bgView;
	private PopupWindow commentWindow;
	private ScrollView scrollview;
	private CommentDialog cDialog;
	/**
	 * userId comes from the "userinfo" preferences key "rowId", and is empty when nothing is
	 * stored. rowId is this consultation's id, taken from the intent.
	 */
	private String userId, rowId;
	// 保存心理咨询对外数据
	private Map<String, String> dataMap = new HashMap<String, String>();
	// 保存列表中的数据
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private ProgressDialog mProgress;
	/**
	 * Starts false on every onCreate and is not read from the server. It flips only after the
	 * server confirms a like or unlike.
	 */
	private boolean isLike;// 判断是否已点赞
	/**
	 * Declared final with a constant value, so it can serve as a case label in handler_like's
	 * switch.
	 */
	private final int resultIsLike = 1001;
	private Button zanBtn, btnCommentList;// 点赞功能Button、评论列表button
	private TextView commentNumber, tvNum;
	private SharedPreferences share;

	/**
	 * Copied from dataMap after each successful load. Until then they are null, so the comment
	 * list would get null extras if opened before the first load finishes.
	 */
	private String commentNum;// 用来向评论列表传递的参数
	private String createDate;// 用来向评论列表传递的参数
	/**
	 * The share target link. initView builds it from rowId, so rowId must be set before initView
	 * runs.
	 */
	private String consultUrl;

	/** 点赞 **/
	
	Handler handler_like = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message here comes from setZan, which creates mProgress before its thread
			// starts.
			mProgress.dismiss();
			switch (msg.what) {
			
			case resultIsLike:
				// The displayed count is the base. For example, 5 shown while not liked becomes 6.
				// 5 shown while liked becomes 4, and the count never drops below 0.
				int curLike = Integer.parseInt(tvNum.getText().toString());
				if (isLike) {
					Toast.makeText(PsyConsultDetailActivity.this, "取消赞成功",
							Toast.LENGTH_SHORT).show();
					if (curLike > 0) {
						tvNum.setText((--curLike)+"");
					}
				} else {
					Toast.makeText(PsyConsultDetailActivity.this, "点赞成功",
							Toast.LENGTH_SHORT).show();
					tvNum.setText((++curLike)+"");
				}
				// Flipping only after success means the next clickGood sends the opposite value,
				// "-1" after a like and "1" after an unlike.
				isLike = isLike ? false : true;
				break;
			// Reached through -1, which setZan sends on a nonzero result, a JSON parse failure or
			// a null SOAP response.
			default:
				Toast.makeText(PsyConsultDetailActivity.this, "网络异常，请检查网络连接",
						Toast.LENGTH_SHORT).show();
				break;
			}

		}
	};



	/** 评论提交的按钮监听接口，从评论界面传回的数据 **/
	private CommentDialog.CommentClickListener cListener = new CommentDialog.CommentClickListener() {

		@Override
		public void submitAction(String comment) {
			// CommentDialog passes back the typed text, and it is posted to the server unchanged.
			submitComment(comment);
		}
	};
	/** 分享的监听事件 **/
	private SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {
			Toast.makeText(PsyConsultDetailActivity.this, "请稍候...",
					Toast.LENGTH_SHORT).show();

		}

		// Left empty, so the user sees only the start toast, whatever the share outcome.
		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {
		}

	};
	private OnLoadingView onloadingView;
	/** 滚动条到头部 **/
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			scrollview.smoothScrollTo(1, 1);
		}
	};

	/** 评论的handler **/
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages here come from submitComment and collectPsy. Both assign mProgress before
			// starting their thread.
			mProgress.dismiss();// 网络加载框
			switch (msg.what) {
			case 101:// 评论
				int state = msg.arg1;
				if (cDialog != null) {// 将评论界面关闭
					cDialog.dismiss();
				}
				// On success the whole detail is fetched again so the counts refresh. That reload
				// shows the loading view and reports through loadingHandler, not here.
				if (state == 0) {
					Toast.makeText(PsyConsultDetailActivity.this, "评论成功",
							Toast.LENGTH_SHORT).show();
					getPsychologicalRequestDetail();
				} else {
					Toast.makeText(PsyConsultDetailActivity.this, "服务器异常",
							Toast.LENGTH_SHORT).show();
				}
				break;

			case 103:// 收藏        
				int collectState = msg.arg1;
				// Result codes: 0 shows the collected hint over bgView, 1 and 2 show error toasts,
				// and any other value shows nothing.
				if (collectState == 0) {
					// 收藏成功。
					ImageHintUtil util = new ImageHintUtil();
					// 第一个参数是当前Activity，第二个参数是当前页面的背景图即可
					util.showHintWindow(PsyConsultDetailActivity.this, bgView);
				} else if (collectState == 1) {// 收藏失败。
					Toast.makeText(PsyConsultDetailActivity.this, "收藏失败",
							Toast.LENGTH_SHORT).show();
				} else if (collectState == 2) {// 服务器异常。
					Toast.makeText(PsyConsultDetailActivity.this, "服务器异常",
							Toast.LENGTH_SHORT).show();
				}

				break;
			case 100:// 内容加载成功
				commentNum = dataMap.get("replyCount");// 用来向评论列表传递的参数
				createDate = dataMap.get("createDate");

				adapter.notifyDataSetChanged();
				updateView();
				break;

			case -1:// 网络异常
				Toast.makeText(PsyConsultDetailActivity.this, "网络异常，请检查网络连接",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/** 带有加载框的handler **/
	private Handler loadingHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Unlike the other handlers this one never touches mProgress. Progress is shown only
			// through onloadingView, which getPsychologicalRequestDetail switches to its loading
			// state.
			switch (msg.what) {
			case 100:// 内容加载成功
				// The loading thread parses into a list of its own. It replaces the adapter's list
				// here, on the main thread that reads it.
				list.clear();
				list.addAll((List<Map<String, String>>) msg.obj);
				onloadingView.hide();
				commentNum = dataMap.get("replyCount");// 用来向评论列表传递的参数
				createDate = dataMap.get("createDate");
				adapter.notifyDataSetChanged();
				updateView();
				break;
			case -1:// 网络加载异常。他用于对心理咨询内容的加载的handler
				// The error state offers reload, which initView wires to
				// getPsychologicalRequestDetail.
				onloadingView.showError();

				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.psyconsultdetail);
		isLike = false;
		// The same preferences are read again in collectPsy and commentAction, so a login made
		// later is picked up.
		share = getSharedPreferences("userinfo", MODE_PRIVATE);
		userId = share.getString("rowId", "");

		rowId = getIntent().getStringExtra("requestId");// 获取列表批过来的该心理咨询的rowId
		initView();
		// Has to follow initView, because the loader shows onloadingView and the result handlers
		// write into views and the adapter that initView sets up.
		getPsychologicalRequestDetail();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		consultUrl = "http://client.paper.example/paper/psychological/psychologicalShareAction!psychologicalShare.action?id="
				+ rowId;
		onloadingView = (OnLoadingView) findViewById(R.id.loadingView);
		onloadingView.setOnReloadClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getPsychologicalRequestDetail();
			}
		});
		tvNum = (TextView) findViewById(R.id.tvCommentNum);
		btnCommentList = (Button) super
				.findViewById(R.id.psydetail_commentlist);
		title = (TextView) super.findViewById(R.id.psydetail_title);
		name = (TextView) super.findViewById(R.id.psydetail_name);
		time = (TextView) super.findViewById(R.id.psydetail_time);
		content = (TextView) super
				.findViewById(R.id.psydetail_questionContent);
		doctorName = (TextView) super.findViewById(R.id.psydetail_doctor);
		doctorReplay = (TextView) super
				.findViewById(R.id.psydetail_doctorReplay);
		doctorListView = (ListView) super
				.findViewById(R.id.psydetail_doctorlist);
		doctorIcon = (AsyncCircleImageVIew) super
				.findViewById(R.id.psydetail_doctorIcon);
		bgView = super.findViewById(R.id.bgView);
		commentNumber = (TextView) super
				.findViewById(R.id.psydetail_commentNumber);
		zanBtn = (Button) super.findViewById(R.id.psy_zan);

		// The adapter holds this same list object. loadingHandler refills it in place, so
		// notifyDataSetChanged is enough to redraw it.
		adapter = new DoctorAdapter(this, list);
		doctorListView.setAdapter(adapter);

		doctorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent();
				intent.setClass(PsyConsultDetailActivity.this,
						ExpertDetailActivity.class);
				// position indexes the shared list, so the click opens the expert whose row was
				// tapped.
				intent.putExtra("expertId",
						list.get(position).get("expertId"));
				startActivity(intent);

			}
		});
		btnCommentList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PsyConsultDetailActivity.this,
						CommentListActivity.class);
				intent.putExtra("rowId", rowId);
				intent.putExtra("intentType", "心理");
				intent.putExtra("title", dataMap.get("title"));
				intent.putExtra("commentNum", commentNum);
				intent.putExtra("createDate", createDate);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_in,
						R.anim.activity_out);
			}
		});
		scrollview = (ScrollView) super.findViewById(R.id.detail_scrollview);
		// Posting delays the scroll until the view has been laid out.
		scrollview.post(runnable);

	}

	/**
	 * 
	 * 描述：收藏心理咨询
	 * 
	 * @param view
	 */
	public void collectPsy(View view) {
		userId = share.getString("rowId", "");
		// An empty value or the literal text "null" counts as not logged in. A login dialog opens
		// instead of the request.
		if (userId == null || userId.equals("") || userId.equals("null")) {
			// 请登录
			LoginDialog login = new LoginDialog(this, 0);
			login.show();
			return;
		}
		mProgress = ProgressDialog.show(this, "请稍后", "正在添加网络");
		new Thread() {
			@Override
			public void run() {
				super.run();
				int collectState = 0;
				String methodName = "createCollection";
				String propertyname[] = {"arg0"};
				JSONObject obj = new JSONObject();
				try {
					obj.put("newsId", rowId);
					obj.put("userId", userId);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				List<Object> propertyList = new ArrayList<Object>();
				propertyList.add(obj.toString());
				// Collect goes to Common.URL4, while the detail, like and comment calls use
				// Common.URL2.
				SoapObject detail = Common.connect(Common.URL4, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						PsyConsultDetailActivity.this);
				if (detail != null) {
					String result = detail.getProperty(0).toString();
					Log.e("心理收藏的结果", result);
					JSONObject obj1;
					try {
						obj1 = new JSONObject(result);
						collectState = Integer.parseInt(obj1.get("result")
								.toString());
						Message msg = handler.obtainMessage(103);
						msg.arg1 = collectState;
						msg.sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
						handler.obtainMessage(-1).sendToTarget();
					}

				} else {
					Message msg = handler.obtainMessage(-1);
					msg.sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * Sends "-1" when the item is already liked and "1" otherwise.
	 */
	public void clickGood(View view) {// 点赞的功能：1为点赞，-1为取消赞
		setZan(isLike ? "-1" : "1");
	}

	/**
	 * No login check happens here. The request carries only the consultation id and the +1 or -1
	 * value.
	 */
	private void setZan(final String psyDetailState) {// 点赞的功能：1为点赞，-1为取消赞
		mProgress = ProgressDialog.show(PsyConsultDetailActivity.this, "请稍候",
				"正在加载网络");
		new Thread() {
			public void run() {
				super.run();
				String methodName = "createPsychologicalContentGood";
				String propertyname[] = { "arg0" };
				JSONObject obj = new JSONObject();
				try {
					obj.put("rowId", rowId);
					obj.put("goodNum", psyDetailState);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<Object> propertyList = new ArrayList<Object>();
				propertyList.add(obj.toString());
				SoapObject detail = Common.connect(Common.URL2, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						PsyConsultDetailActivity.this);
				if (detail != null) {

					String result = detail.getProperty(0).toString();
					Log.e("点赞结果", result);
					JSONObject obj1;
					try {
						obj1 = new JSONObject(result);
						int state = Integer.parseInt(obj1.get("result")
								.toString());
						if (state == 0) {

							handler_like.sendEmptyMessage(resultIsLike);
						} else {

							handler_like.sendEmptyMessage(-1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_like.sendEmptyMessage(-1);
					}

				} else {
					handler_like.sendEmptyMessage(-1);
				}

			}

		}.start();

	}

	/**
	 * 
	 * 描述：从网络上拉取心理咨询详情
	 */
	private void getPsychologicalRequestDetail() {
		// Switches the page to its loading state. loadingHandler later hides it or switches it to
		// the error state.
		onloadingView.showOnloading();
		new Thread() {
			@Override
			public void run() {
				super.run();
				String methodName = "getPsychologicalRequestDetail";
				String[] propertyname = { "arg0" };
				JSONObject obj = new JSONObject();
				try {
					obj.put("rowId", rowId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<Object> propertyList = new ArrayList<Object>();
				propertyList.add(obj.toString());
				SoapObject detail = Common.connect(Common.URL2, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						PsyConsultDetailActivity.this);
				if (detail != null) {
					String result = detail.getProperty(0).toString();
					Log.e("专家内容", result);
					// A new list is filled on each load and replaces the shown one, so reloading
					// after a comment does not add the recommended experts a second time.
					List<Map<String, String>> experts = new ArrayList<Map<String, String>>();
					try {

						JSONObject json = new JSONObject(result);
						// The list and the reply object are read as strings and parsed again. Any
						// missing key throws JSONException, and the whole load then shows the
						// error view, even if other fields were present.
						JSONArray expertArr = new JSONArray(
								json.getString("expertRecommendList"));
						JSONObject replay = new JSONObject(
								json.getString("expertReply"));
						for (int i = 0; i < expertArr.length(); i++) {
							JSONObject jsonObj = expertArr.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("expertId", jsonObj.getString("expertId"));
							map.put("expertName",
									jsonObj.getString("expertName"));
							map.put("expertImg",
									jsonObj.getString("expertImg"));
							// The "introduction" the adapter reads comes from the expert's "title"
							// field.
							map.put("introduction", jsonObj.getString("title"));
							experts.add(map);
						}

						// dataMap is filled here on the worker thread. loadingHandler reads it
						// once the message below reaches the main thread.
						dataMap.put("title", json.getString("requestTitle"));
						dataMap.put("requestContent",
								json.getString("requestContent"));
						dataMap.put("nickName", json.getString("nickName"));
						dataMap.put("createDate", json.getString("createDate"));
						dataMap.put("expertName", replay.getString("expertName"));
						dataMap.put("expertImgId",
								replay.getString("expertImgId"));
						dataMap.put("replyContent",
								replay.getString("replyContent"));
						dataMap.put("expertImg", replay.getString("expertImg"));
						dataMap.put("replyCount", json.getString("replyCount"));
						dataMap.put("good", json.getString("good"));
						// msg.obj carries the freshly parsed experts, which loadingHandler copies
						// into the shown list.
						loadingHandler.obtainMessage(100, experts).sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
						loadingHandler.obtainMessage(-1).sendToTarget();
					}

				} else {
					loadingHandler.obtainMessage(-1).sendToTarget();
				}
			}
		}.start();

	}

	/**
	 * 
	 * 描述：评论方法
	 * 
	 * @param view
	 */
	public void commentAction(View view) {
		// userId is refreshed here but not checked. Whatever value it holds, empty included, is
		// what submitComment later sends.
		userId = share.getString("rowId", "");
		cDialog = new CommentDialog(this, cListener);
		cDialog.show();

	}

	/**
	 * 
	 * 描述：提交评论到服务器
	 * 
	 * @param commitString
	 */
	private void submitComment(final String commitString) {
		mProgress = ProgressDialog.show(this, "请稍候", "正在提交评论");
		new Thread() {
			@Override
			public void run() {
				super.run();
				int state = 0;
				String methodName = "createPsychologicalReply";
				String[] propertyname = { "arg0" };
				JSONObject obj = new JSONObject();
				try {
					obj.put("rowId", rowId);
					obj.put("userId", userId);
					// A plain text reply: empty IP, reply id and image list, with replyType "0".
					obj.put("userIp", "");
					obj.put("replyContent", commitString);
					obj.put("replyId", "");
					obj.put("replyType", "0");
					obj.put("imgList", "");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				List<Object> propertyList = new ArrayList<Object>();
				propertyList.add(obj.toString());
				SoapObject detail = Common.connect(Common.URL2, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						PsyConsultDetailActivity.this);
				if (detail != null) {
					String result = detail.getProperty(0).toString();
					try {
						JSONObject jsonObj = new JSONObject(result);
						state = Integer.parseInt(jsonObj.getString("result"));
						Message msg = handler.obtainMessage(101);
						msg.arg1 = state;
						msg.sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
						handler.obtainMessage(-1).sendToTarget();
					}

				} else {
					Message msg = handler.obtainMessage(-1);
					msg.sendToTarget();
				}

			}

		}.start();
	}

	/**
	 * 
	 * 描述：分享事件
	 * 
	 * @param view
	 */
	public void shareAction(View view) {
		ThirdShare shares = new ThirdShare(this);
		shares.hideSina();
		shares.showShowWindow(bgView);

	}

	/**
	 * 
	 * 描述：第三方分享回调
	 * 
	 * @param view
	 */
	public void thirdShareAction(View view) {
		ThirdShare shares = new ThirdShare(this);
		// Each share button's tag must be an Integer. 0 to 4 pick the platform, and any other
		// value shares nothing.
		int tag = (Integer) view.getTag();
		String targetUrl = consultUrl;
		if (tag == 0) {// 分享到新浪微博
			shares.shareToSina(this, snsPostListener, targetUrl, "示例网心理咨询平台");
		} else if (tag == 1) {// 分享到QQ

			shares.sharetoQQ(this, snsPostListener, targetUrl, "示例网心理咨询平台");
		} else if (tag == 2) {// 分享到微信朋友圈

			shares.shareToWeixinCircle(this, snsPostListener, targetUrl, "示例网心理咨询平台");
		} else if (tag == 3) {// 分享到微信

			shares.shareToWeiXin(this, snsPostListener, targetUrl, "示例网心理咨询平台");
		} else if (tag == 4) {// 分享到空间

			shares.shareToZone(this, snsPostListener, targetUrl, "示例网心理咨询平台");
		}

	}

	public void commitComment() {
		commentWindow.dismiss();
	}

	public class OnClickImpl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int vId = v.getId();
			if (vId == R.id.commont_cancel) {
				commentWindow.dismiss();
			} else if (vId == R.id.commont_sure) {
				commitComment();
			}
		}

	}

	/**
	 * 
	 * 描述：评论列表
	 * 
	 * @param view
	 */
	public void commentListAction(View view) {

	}

	/**
	 * 
	 * 描述：更新UI
	 */
	private void updateView() {
		title.setText(dataMap.get("title"));
		name.setText(dataMap.get("nickName"));
		Log.e("时间的原字符串", dataMap.get("createDate"));
		time.setText(getFormatTimeString(dataMap.get("createDate")));
		content.setText(dataMap.get("requestContent"));
		doctorName.setText(dataMap.get("expertName"));
		doctorReplay.setText(dataMap.get("replyContent"));

		// The badge is hidden when the count is "0" or Common.isNull returns an empty string.
		// INVISIBLE keeps its space in the layout, so nothing shifts.
		if ("0".equals(commentNum)
				|| ("").equals(Common.isNull(commentNum))) {
			commentNumber.setVisibility(View.INVISIBLE);
		} else {
			commentNumber.setVisibility(View.VISIBLE);
		}
		commentNumber.setText(commentNum);
		tvNum.setText(dataMap.get("good"));
		// The local cache path is built from expertImgId under the SD path. asyncLoadBitmapFromUrl
		// receives both the remote URL and this path.
		String fileName = Common.getSDPath()
				+ "/qingdaoPaper/doctor/small/" + dataMap.get("expertImgId") + ".PNG";
		doctorIcon.asyncLoadBitmapFromUrl(dataMap.get("expertImg"), fileName);

		// Runs after notifyDataSetChanged so the measurement covers the new expert rows.
		setListViewHeightBasedOnChildren(doctorListView);

	}

	/**
	 * 
	 * 描述：适配ListView高度
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		DoctorAdapter listAdapter = (DoctorAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// 固定列表高度
		int totalHeight = 0;
		// measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its natural
		// height. For example, three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	public void backAction(View view) {
		finish();
	}

	/**
	 * Reformats a "yyyy-MM-dd" prefix as "yyyy/MM/dd". parse reads from the start of the string,
	 * so trailing text such as a time is dropped. A string that fails to parse is returned
	 * unchanged.
	 */
	public static String getFormatTimeString(String dateString) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat returnSdf = new SimpleDateFormat("yyyy/MM/dd");
		try {
			Date date = sdf.parse(dateString);
			dateString = returnSdf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateString;
	}

}
