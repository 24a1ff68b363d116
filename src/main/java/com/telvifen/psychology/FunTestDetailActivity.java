/*
 * Shows one interest test fetched from a SOAP web service and lets the user like it, comment on
 * it, open its comment list or start it. onCreate sizes the header image and calls getFundetail.
 * That method parses the reply on a worker thread into dataMap and questionList, then posts
 * message 100. The handler fills the views on the main thread and only then sets questionId, which
 * the like and comment requests send as rowId. Like state lives in a single "good" entry of the
 * "goodstate" preferences, flipped before each request and flipped back on failure.
 */
package com.telvifen.psychology;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.bean.FunTest;
import com.telvifen.comment.CommentListActivity;
import com.telvifen.qingdaopaper.info.LoginActivity;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.CommentAction;
import com.telvifen.qingdaopaper.util.CommentAction.CommentClickListener;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.Options;
import com.telvifen.qingdaopaper.view.OnLoadingView;
import com.calbebex.HZDailyqd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

/**
 * Every network call runs on its own Thread and reports back through handler by message code, so
 * views are only touched in handleMessage.
 */
public class FunTestDetailActivity extends BaseGestureActivity {

	private ImageView contentImageView;
	private TextView funtestNum, content, goodNum;
	/**
	 * Written by the load thread and read on the main thread after message 100; until then every
	 * get returns null.
	 */
	private Map<String, String> dataMap = new HashMap<String, String>();
	private CheckBox btnZan;
	/**
	 * Appended to on each parse and never cleared, then handed whole to TestActivity.
	 */
	private List<FunTest> questionList = new ArrayList<FunTest>();
	/**
	 * questionId, testTitle and takePartNum are set only in handler case 100; goodState is the
	 * last like state read in getClickGood.
	 */
	private String questionId, goodState, userId, takePartNum, testTitle,
			createDate, testId;
	private Button btnTest;
	private View bgView;
	private TextView tvTakePartNum, tvTestTitle, tvCreateDate;
	/**
	 * share holds the login "rowId"; shareGood holds "good" as "1" (liked) or "-1" (not liked).
	 */
	private SharedPreferences share, shareGood;
	private OnLoadingView loadingView;
	private String imgUrl, isCollect;
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funtestdetail_activity);
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		shareGood = getSharedPreferences("goodstate", Context.MODE_PRIVATE);
		// userId is read here and again on each like tap; other uses see a login made through
		// LoginActivity only after this activity is created again.
		userId = share.getString("rowId", "");
		options = Options.getListOptions();
		// Test id sent to getInterestTestDetail; null if the intent has no "id" extra.
		testId = getIntent().getStringExtra("id");
		initView();
		// The first element of getScreenSize is used as the width, and the image gets a 2:1 box,
		// e.g. 1080 wide gives 540 high.
		int width = Common.getScreenSize(this)[0];
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) contentImageView.getLayoutParams();
		param.width = width;
		param.height = width / 2;
		contentImageView.setLayoutParams(param);
		getFundetail();
	}

	public void initView() {

		loadingView = (OnLoadingView) findViewById(R.id.loadingView);
		// The reload button reruns the full load after a failed connection.
		loadingView.setOnReloadClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getFundetail();
			}
		});
		tvCreateDate = (TextView) findViewById(R.id.tvCreateDate);
		tvTakePartNum = (TextView) findViewById(R.id.tvTakePartNum);
		tvTestTitle = (TextView) findViewById(R.id.tvTitle);
		btnTest = (Button) findViewById(R.id.fundetail_startTest);
		bgView = findViewById(R.id.helpdetail_bgview);
		funtestNum = (TextView) findViewById(R.id.funtest_num_detail_commentNumber);
		content = (TextView) super.findViewById(R.id.fundetail_content);
		goodNum = (TextView) findViewById(R.id.zan_num);
		btnZan = (CheckBox) findViewById(R.id.psy_test_zan);

		contentImageView = (ImageView) super
				.findViewById(R.id.fundetail_contentImageView);

		btnZan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Re-reading rowId here lets a login made after this activity was created count.
				// Without a login the tap only opens LoginActivity and sends nothing.
				userId = share.getString("rowId", "");
				if (Common.getLoginState(userId)) {
					getClickGood();
				} else {
					Intent intent = new Intent();
					intent.setClass(FunTestDetailActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	// 判断是否点过赞的方法
	public void getClickGood() {
		// Missing state defaults to "-1". "1" sends "-1" (unlike) and "-1" sends "1" (like); any
		// other stored value matches neither branch, so nothing is sent.
		goodState = shareGood.getString("good", "-1");
		if (goodState.equals("1")) {
			getClickGoodResult("-1");
		} else if (goodState.equals("-1")) {
			getClickGoodResult("1");
		}
	}

	// 提交点赞或取消赞
	public void getClickGoodResult(final String state) {
		// Stored before the request so that handler case 102 can read the new state to pick its
		// toast.
		shareGood.edit().putString("good", state).commit();
		new Thread() {
			@Override
			public void run() {
				super.run();
				String methodName = "createInterestTestGood";
				String[] propertyname = { "arg0" };
				JSONObject obj = new JSONObject();
				try {
					obj.put("rowId", questionId);
					obj.put("goodNum", state);
					shareGood.edit().putString("good", state).commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<Object> propertyList = new ArrayList<Object>();
				propertyList.add(obj.toString());
				SoapObject detail = Common.connect(Common.URL2, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						FunTestDetailActivity.this);
				if (detail != null) {
					String result = detail.getProperty(0).toString();
					JSONObject obj_result;
					try {
						obj_result = new JSONObject(result);
						// A result of "0" means success. Any other number reverts the stored
						// state, and arg1 carries the code to case 102.
						int zanState = Integer.parseInt(obj_result
								.getString("result"));
						if (zanState != 0) {
							revertGood(state);
						}
						Message msg = handler.obtainMessage(102);
						msg.arg1 = zanState;
						msg.sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
						// An unreadable reply reverts the state and reports -1, so case 102 shows
						// the server error toast.
						revertGood(state);
						handler.obtainMessage(102, -1, 0).sendToTarget();
					}

				} else {
					// With no response the state is reverted and message -1 switches the loading
					// view to its error screen instead of showing a toast.
					revertGood(state);
					Message msg = handler.obtainMessage(-1);
					msg.sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * Flips "1" to "-1"; every other value becomes "1".
	 */
	private void revertGood(String state) {
		shareGood.edit().putString("good",
				state.equals("1") ? "-1" : "1").commit();
	}

	// 获取Fun详情
	private void getFundetail() {
		loadingView.showOnloading();
		new Thread() {
			@Override
			public void run() {
				super.run();
				String methodName = "getInterestTestDetail";
				String[] propertyname = { "arg0" };
				JSONObject obj = new JSONObject();
				try {
					// Both fields go inside one JSON string passed as the single SOAP argument
					// "arg0".
					obj.put("id", testId);
					obj.put("userId", userId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<Object> propertyList = new ArrayList<Object>();
				propertyList.add(obj.toString());
				SoapObject detail = Common.connect(Common.URL2, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						FunTestDetailActivity.this);
				if (detail != null) {
					String result = detail.getProperty(0).toString();
					Log.e("questionList", result);
					try {
						// Each getString throws on a missing key, which stops parsing at that
						// point. The finally block still posts 100, so the handler shows whatever
						// fields were stored before the failure.
						JSONObject json = new JSONObject(result);
						dataMap.put("testTitle", json.getString("testTitle"));
						dataMap.put("id", json.getString("id"));
						dataMap.put("describe", json.getString("describe"));
						dataMap.put("takePartNum",
								json.getString("takePartNum"));
						dataMap.put("imgList", json.getString("imgList"));
						dataMap.put("imgListId", json.getString("imgListId"));
						dataMap.put("commentNum", json.getString("commentNum"));
						dataMap.put("good", json.getString("good"));
						dataMap.put("createDate", json.getString("createDate"));
						// Kept outside dataMap and passed to TestActivity as "imgUrl"; the header
						// image here is drawn from "imgList".
						imgUrl = json.getString("backImage");
						isCollect = json.getString("isCollected");

						// questionList arrives as a string holding a JSON array, so it is parsed a
						// second time. Each entry supplies seven item/score pairs, A through G.
						JSONArray questArray = new JSONArray(
								json.getString("questionList"));
						for (int i = 0; i < questArray.length(); i++) {
							JSONObject questObject = questArray.getJSONObject(i);
							FunTest funtest = new FunTest();
							funtest.setTitle(questObject.getString("title"));
							funtest.setScoreA(questObject.getString("scoreA"));
							funtest.setScoreB(questObject.getString("scoreB"));
							funtest.setScoreC(questObject.getString("scoreC"));
							funtest.setScoreD(questObject.getString("scoreD"));
							funtest.setScoreE(questObject.getString("scoreE"));
							funtest.setScoreF(questObject.getString("scoreF"));
							funtest.setScoreG(questObject.getString("scoreG"));

							funtest.setItemA(questObject.getString("itemA"));
							funtest.setItemB(questObject.getString("itemB"));
							funtest.setItemC(questObject.getString("itemC"));
							funtest.setItemD(questObject.getString("itemD"));
							funtest.setItemE(questObject.getString("itemE"));
							funtest.setItemF(questObject.getString("itemF"));
							funtest.setItemG(questObject.getString("itemG"));

							questionList.add(funtest);
						}

					} catch (JSONException e1) {
						e1.printStackTrace();
					} finally {
						Message msg = handler.obtainMessage(100);
						msg.sendToTarget();
					}
				} else {
					// No SOAP response: the error view with its reload button is shown.
					Message msg = handler.obtainMessage(-1);
					msg.sendToTarget();
				}

			}
		}.start();
	}

	// back
	public void backAction(View view) {
		finish();
	}

	// start
	public void startAction(View view) {
		// takePartNum and testTitle are the values tidied up in case 100. Before loading finishes
		// they and the dataMap extras are null.
		Intent intent = new Intent();
		intent.setClass(FunTestDetailActivity.this, TestActivity.class);
		intent.putExtra("questionList", (Serializable) questionList);
		intent.putExtra("index", 0);
		intent.putExtra("id", dataMap.get("id"));
		intent.putExtra("takePartNum", takePartNum);
		intent.putExtra("testTitle", testTitle);
		intent.putExtra("describe", dataMap.get("describe"));
		intent.putExtra("imgUrl", imgUrl);
		intent.putExtra("commentNum", dataMap.get("commentNum"));
		intent.putExtra("goodNum", dataMap.get("good"));
		intent.putExtra("createDate", dataMap.get("createDate"));
		intent.putExtra("isCollected", isCollect);

		Log.e("Fun日期", String.valueOf(dataMap.get("createDate")));

		startActivity(intent);
	}

	// 获取评论列表
	public void getCommentList(View view) {
		Intent intent = new Intent();
		intent.setClass(FunTestDetailActivity.this, CommentListActivity.class);
		// The comment list is keyed by the test id from the detail reply, with "测试" as its type.
		intent.putExtra("rowId", dataMap.get("id"));
		intent.putExtra("title", dataMap.get("testTitle"));
		intent.putExtra("intentType", "测试");
		startActivity(intent);
		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	}

	// 评论
	public void commentListAction(View view) {
		// CommentAction shows its input over bgView. Submitted text comes back through clistener
		// into commitComment.
		CommentAction action = new CommentAction(clistener);
		action.comment(this, bgView);
	}

	private CommentClickListener clistener = new CommentClickListener() {
		@Override
		public void submitAction(String commitString) {
			commitComment(commitString);
		}

	};

	private void commitComment(final String commitString) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				String methodName = "createInterestTestReply";
				String[] propertyname = { "arg0" };
				JSONObject obj = new JSONObject();
				try {
					// userId is whatever was last read, in onCreate or on a like tap. userIp,
					// replyId and imgList are sent empty, and replyType is "0".
					obj.put("userId", userId);
					obj.put("rowId", questionId);
					obj.put("userIp", "");
					obj.put("replyId", "");
					obj.put("replyContent", commitString);
					obj.put("replyType", "0");
					obj.put("imgList", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<Object> propertyList = new ArrayList<Object>();
				propertyList.add(obj.toString());
				SoapObject detail = Common.connect(Common.URL2, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						FunTestDetailActivity.this);
				if (detail != null) {
					String result = detail.getProperty(0).toString();
					JSONObject obj_result;
					try {
						obj_result = new JSONObject(result);
						// "0" gives the success toast in case 101; any other code, or -1 from a
						// parse failure, gives the server error toast.
						int state = Integer.parseInt(obj_result
								.getString("result"));
						Message msg = handler.obtainMessage(101);
						msg.arg1 = state;
						msg.sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
						handler.obtainMessage(101, -1, 0).sendToTarget();
					}

				} else {
					// A failed connection reuses the loading view's error screen, the same as for
					// the detail load.
					Message msg = handler.obtainMessage(-1);
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	// 获取本机IP
	public static String getHostIp() {

		// Walks interfaces and their addresses in enumeration order and returns the first
		// non-loopback one, IPv4 or IPv6. It returns null if none is found or an exception is
		// thrown.
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> ipAddr = intf.getInetAddresses();
				while (ipAddr.hasMoreElements()) {
					InetAddress inetAddress = ipAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {

		} catch (Exception e) {

		}
		return null;
	}

	// handler 处理的事件
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100: {
				loadingView.hide();
				// Four tabs indent the description's first line.
				content.setText("\t\t\t\t" + dataMap.get("describe"));
				imageLoader.displayImage(dataMap.get("imgList"),
						contentImageView, options);
				funtestNum.setText(dataMap.get("commentNum"));
				goodNum.setText(dataMap.get("good"));
				testTitle = dataMap.get("testTitle");
				takePartNum = dataMap.get("takePartNum");
				// A missing count shows as "0", e.g. "25" renders as "25人测试".
				if (takePartNum == null || takePartNum.equals("0")) {
					takePartNum = "0";
				}
				tvTakePartNum.setText(takePartNum + "人测试");

				// A JSON null read through getString arrives as the literal text "null", which is
				// replaced by a default title.
				if (testTitle == null || testTitle.equals("null")) {
					testTitle = "心理测试";
				}
				tvTestTitle.setText(testTitle);

				// An absent or "null" date shows as "0".
				if (dataMap.get("createDate") == null
						|| dataMap.get("createDate").equals("null")) {
					tvCreateDate.setText("0");
				} else {
					tvCreateDate.setText(dataMap.get("createDate"));
				}

				// Set only here, so likes or comments sent before a successful load carry a null
				// rowId.
				questionId = dataMap.get("id");
				break;
			}
			case 101: {
				int state = msg.arg1;
				if (state == 0)
					Toast.makeText(FunTestDetailActivity.this, "评论成功",
							Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(FunTestDetailActivity.this, "服务器异常",
							Toast.LENGTH_SHORT).show();
				break;
			}
			case 102: {
				int zanState = msg.arg1;
				if (zanState == 0) {
					// Reads the state written before the request. On success it still holds the
					// new value: "-1" means the unlike worked, "1" means the like did.
					String state = shareGood.getString("good", "-1");
					if (state.equals("-1")) {
						Toast.makeText(FunTestDetailActivity.this, "取消赞成功",
								Toast.LENGTH_SHORT).show();
					} else if (state.equals("1")) {
						Toast.makeText(FunTestDetailActivity.this, "点赞成功",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(FunTestDetailActivity.this, "服务器异常",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case -1: {
				loadingView.showError();
				break;
			}
			// Shows the same toast as a successful case 101.
			case 0: {
				Toast.makeText(FunTestDetailActivity.this, "评论成功",
						Toast.LENGTH_SHORT).show();
				break;
			}
			}
		}
	};

}
