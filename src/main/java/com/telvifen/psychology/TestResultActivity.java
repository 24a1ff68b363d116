/*
 * Shows the result of a finished test: onCreate reads the score and test details from the
 * launching Intent, loads the cover image, and asks a SOAP service for the result text. The result
 * fetch, like, comment and collect requests each run on their own Thread. Each builds a JSON
 * string as the single "arg0" parameter to Common.connect and posts a Message to the shared
 * handler, which updates views on the main thread by code: 103 result, 102 like, 101 comment, 104
 * collect, -1 no response. Removing a collection goes through CancelCollection, which reports to
 * cancelHandler. The isCollected flag ("0" or "1") is shared by onCreate, collectionAction and
 * both handlers, and decides whether a tap creates or cancels a collection.
 */
package com.telvifen.psychology;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.comment.CommentListActivity;
import com.telvifen.helpcenter.LoginDialog;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.CommentDialog;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.ImageHintUtil;
import com.telvifen.qingdaopaper.util.Options;
import com.telvifen.qingdaopaper.util.ThirdShare;
import com.telvifen.usercenter.util.DialogUtil;
import com.calbebex.HZDailyqd.R;
import com.calbebex.psychology.webservice.CancelCollection;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

public class TestResultActivity extends BaseGestureActivity{
	 
	/**
	 * Every extra is read before initView, because initView writes createDate and score into views
	 * and builds testUrl from testId and score. A missing "score" gives 0. "isCollected" must be
	 * present, since equals is called on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testresult);
		
		// The "userinfo" preferences hold the logged-in user's "rowId". An empty string means no
		// login, both here and in collectionAction.
		share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		score = getIntent().getIntExtra("score", 0);
		testId = getIntent().getStringExtra("id");
		Log.e("id",testId);
		commentNum = getIntent().getStringExtra("commentNum");
		zanNumber = getIntent().getStringExtra("goodNum");
		imgUrl = getIntent().getStringExtra("imgUrl");
		testTitle = getIntent().getStringExtra("testTitle");
		describe = getIntent().getStringExtra("describe");
		isCollected = getIntent().getStringExtra("isCollected");
		createDate = getIntent().getStringExtra("createDate");
		initView();
		
		Log.e("图片地址", imgUrl);
		
		tsImg = (ImageView) findViewById(R.id.ts_result);
		
		// The ImageLoader singleton is initialised before displayImage loads imgUrl into tsImg
		// with the list options.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = Options.getListOptions();
		
		contentText = (TextView) super.findViewById(R.id.tvContent);
		collectBox = (Button) super.findViewById(R.id.testresult_collect);
		
		// Only "0" shows the plain icon; any other value, including the "1" set by the handler,
		// shows the selected icon.
		if (isCollected.equals("0")) {
			collectBox.setBackgroundResource(R.drawable.psy_collection);
		} else {
			collectBox.setBackgroundResource(R.drawable.psy_collection_selected);
		}
		
		userId = share.getString("rowId", "");
		
		imageLoader.displayImage(imgUrl, tsImg,options);
		
		// This is started last, so contentText and the views bound in initView exist before
		// message 103 can arrive.
		getInterestTestResult();
	}
	
	/**
	 * Binds the result views and shows the date and score. A tap on the like button always sends
	 * goodNum "1".
	 */
	public void initView(){
		tvCreateTime = (TextView) findViewById(R.id.tvCreateTime);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTakePartNum = (TextView) findViewById(R.id.tvTakePartNum);
		tvCreateTime.setText(createDate);
		btnCommentNum = (Button) findViewById(R.id.helpdetail_commentlist);
		scoreText = (TextView) findViewById(R.id.tvScore);
		scoreText.setText("您的得分为："+score+"分");
		tvCommentNum = (TextView) findViewById(R.id.funresult_num);
		bgView = findViewById(R.id.helpdetail_bgview);
		zanNum = (TextView) findViewById(R.id.zan_num);
		btnZan = (Button) findViewById(R.id.psy_test_zan);
		btnZan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getClickGood("1");
			}
		});
		
	   // testUrl is the link passed to every share target. It embeds testId, score and the current
	   // date string from Common, so it is fixed when the views are set up.
	   testUrl = "http://203.0.113.10:8080/dailyqd/interesting/interestingExamShareAction!interestExamShare.action?examId="+testId+"&score="+score+"&examTime="+Common.getNowDateString();
	}
	
	//获取趣测试结果
	private void getInterestTestResult(){
		//获取后台最新数据的线程
		new Thread(){
			@Override
			public void run() {
				super.run();
				// The request JSON {"id", "score"} goes in as a one-element list to match the
				// single property name "arg0".
				String methodName = "getInterestTestResult";
				String[] propertyname = { "arg0"};
				
				JSONObject obj = new JSONObject();
				try {
					obj.put("id", testId);
					obj.put("score", score);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				List<Object> propertyList = new ArrayList<Object>();
				propertyList.add(obj.toString());
				SoapObject detail = Common.connect(Common.URL2, methodName,Common.NAMESPACE, propertyname, propertyList,TestResultActivity.this);
				// A null SoapObject means no usable response, and the handler turns -1 into a
				// network-error toast.
				if(detail!=null){
					
					String result = detail.getProperty(0).toString();
					Log.e("result", result);
					// The finally block posts 103 even when a key is missing. dataMap then holds
					// only the keys stored before the failure, so a missing "takePartNum" shows as
					// "null人测试".
					try {
						JSONObject json = new JSONObject(result);
						
						dataMap.put("content", json.getString("content"));
						dataMap.put("takePartNum", json.getString("takePartNum"));
						dataMap.put("resultId", json.getString("resultId"));
						dataMap.put("title", json.getString("title"));
						
					} catch (JSONException e) {
						e.printStackTrace();
					}finally{
						Message msg = handler.obtainMessage(103);
						msg.sendToTarget();
					}
				}else{
					Message msg = handler.obtainMessage(-1);
					msg.sendToTarget();
				}
			}
		}.start();
	}
	
	public void backAction(View view){
		finish();
	}
	
	//点赞
	public void getClickGood(final String goodNumber){
		//获取后台最新数据的线程
		new Thread(){
			@Override
			public void run() {
				super.run();
				// Sends the test id as rowId with the given goodNum. The server's "result" string
				// is parsed into arg1 of message 102, and a JSON failure sends -1 so the handler
				// shows an error.
				String methodName = "createInterestTestGood";
				String[] propertyname = { "arg0"};
				
				JSONObject obj = new JSONObject();
				try {
					obj.put("rowId", testId);
					obj.put("goodNum", goodNumber);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				List<Object> propertyList = new ArrayList<Object>();
				propertyList.add(obj.toString());
				SoapObject detail = Common.connect(Common.URL2, methodName,Common.NAMESPACE, propertyname, propertyList,TestResultActivity.this);
				if(detail!=null){
					String result = detail.getProperty(0).toString();
					try {
						JSONObject json = new JSONObject(result);
						
						int zanResult = Integer.parseInt(json.getString("result"));
						Message msg = handler.obtainMessage(102);
						msg.arg1 = zanResult;
						msg.sendToTarget();
						
					} catch (JSONException e) {
						e.printStackTrace();
						handler.obtainMessage(102, -1, 0).sendToTarget();
					}
				}else{
					Message msg = handler.obtainMessage(-1);
					msg.sendToTarget();
				}
			}
		}.start();
	}
	
	/**
	 * Opens the comment dialog. Its submit button reaches commitComment through dialogListener.
	 */
	public void commentListAction(View view){
		cDialog = new CommentDialog(this, dialogListener);
		cDialog.show();
	}
	
	/**
	 * With no stored user id, the device id is used so the comment still carries an author. This
	 * overwrites the userId field, but collectionAction re-reads preferences, so a device id never
	 * counts as a login there.
	 */
	private void commitComment(final String commitString){
		if (userId.equals("")||userId.equals("null")||userId==null) {
			userId = Common.getDeviceId(getApplicationContext());
		}
		new Thread(){
			@Override
			public void run() {
				super.run();
				// Sends a reply of type "0" with empty userIp, replyId and imgList. The result
				// code travels in arg1 of message 101, or -1 when the response is not valid JSON.
				String methodName = "createInterestTestReply";
				String[] propertyname = { "arg0"};
				
				JSONObject obj = new JSONObject();
				try {
					Log.e("..............", testId);
					obj.put("userId", userId);
					obj.put("rowId", testId);
					obj.put("userIp", "");
					obj.put("replyType", "0");
					obj.put("replyContent", commitString);
					obj.put("replyId", "");
					obj.put("imgList", "");
					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				List<Object> propertyList = new ArrayList<Object>();
				propertyList.add(obj.toString());
				SoapObject detail = Common.connect(Common.URL2, methodName,Common.NAMESPACE, propertyname, propertyList,TestResultActivity.this);
				if(detail!=null){
					String result = detail.getProperty(0).toString();
					try {
						JSONObject json = new JSONObject(result);
						
						int state = Integer.parseInt(json.getString("result"));
						Message msg = handler.obtainMessage(101);
						msg.arg1 = state;
						msg.sendToTarget();
						
					} catch (JSONException e) {
						e.printStackTrace();
						handler.obtainMessage(101, -1, 0).sendToTarget();
					}
				}else{
					Message msg = handler.obtainMessage(-1);
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	//收藏
	public void collectionAction(View view){
		// Re-read on every tap, so a login made through LoginDialog is picked up and a device id
		// stored by commitComment is replaced.
		userId = share.getString("rowId", "");
		Log.e("userId", userId);
		if (userId.equals("null")||userId.equals(null)||userId.equals("")) {
			LoginDialog dialog = new LoginDialog(TestResultActivity.this, 0);
			dialog.show();
		}else{
			// isCollected changes only when a handler reports success, so a second tap before the
			// reply starts another request of the same kind.
			if (isCollected.equals("0")) {
				new Thread(){
					@Override
					public void run() {
						super.run();
						String methodName = "createCollection";
						String[] propertyname = { "arg0"};
						
						JSONObject obj = new JSONObject();
						try {
							obj.put("newsId", testId);
							obj.put("type", "7");
							obj.put("userId",userId);
							
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						List<Object> propertyList = new ArrayList<Object>();
						propertyList.add(obj.toString());
						// Collections go to Common.URL5, unlike the other calls, which use URL2.
						// The handler reads only arg1; the parsed JSON rides along in obj.
						SoapObject detail = Common.connect(Common.URL5, methodName,Common.NAMESPACE, propertyname, propertyList,TestResultActivity.this);
						if(detail!=null){
							String result = detail.getProperty(0).toString();
							try {
								JSONObject jsonObject = new JSONObject(result);
								String state = jsonObject.getString("result");
								Message msg = handler.obtainMessage(104);
								msg.obj = jsonObject;
								msg.arg1 = Integer.parseInt(state);
								msg.sendToTarget();
							} catch (JSONException e) {
								e.printStackTrace();
								handler.obtainMessage(104, -1, 0).sendToTarget();
							}
						}else{
							Message msg = handler.obtainMessage(-1);
							msg.sendToTarget();
						}
					}
				}.start();
			} else {
				// CancelCollection performs its own request and replies to cancelHandler, where
				// code 103 means the collection was removed.
				cancelCollection = new CancelCollection(this);
				cancelCollection.setArticleId(testId);
				cancelCollection.setUserId(userId);
				cancelCollection.doConnectInBackground(cancelHandler);
			}
		}
	}
	
	/**
	 * Opens the share popup over bgView with the Sina entry hidden.
	 */
	public void shareAction(View view){
		ThirdShare shares = new ThirdShare(this);
		shares.hideSina();
		shares.showShowWindow(bgView);
	}
	
	//分享到第三方
	public void thirdShareAction(View view){
		ThirdShare shares = new ThirdShare(this);
		// The view's Integer tag plus one picks the target. A view tagged 0 gives 1 and shares to
		// QQ, a tag of 3 gives 4 and shares to Qzone, and only a tag of -1 reaches Sina.
		int tag = ((Integer)view.getTag())+1;

		if(tag==0){
			shares.shareToSina(TestResultActivity.this, snsPostListener,testUrl,testTitle,describe);
		}else if(tag==1){
			shares.sharetoQQ(TestResultActivity.this, snsPostListener,testUrl,testTitle,describe);
			Log.e("testUrl", testUrl);
		}else if(tag==2){
			shares.shareToWeixinCircle(TestResultActivity.this, snsPostListener,testUrl,testTitle,describe);
		}else if(tag==3){
			shares.shareToWeiXin(TestResultActivity.this, snsPostListener,testUrl,testTitle,describe);
		}else if(tag==4){
			shares.shareToZone(TestResultActivity.this, snsPostListener,testUrl,testTitle,describe);
		}
		
	}
	
	/**
	 * commentNum reflects any comment added here. The title comes from dataMap and is null until
	 * message 103 has been handled.
	 */
	public void getCommentList(View view){
		Intent intent=new Intent();
		intent.setClass(this, CommentListActivity.class);
		intent.putExtra("commentNum", commentNum);
		intent.putExtra("rowId", testId);
		intent.putExtra("title", dataMap.get("title"));
		intent.putExtra("intentType", "测试");
		intent.putExtra("createDate", createDate);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	}
	
	
	private View bgView;
	private ImageView tsImg;
	private TextView scoreText,tvTitle,tvTakePartNum,tvCreateTime;
	private int score = 0;
	private Button collectBox,btnZan;
	private SharedPreferences share;
	
	private CommentDialog cDialog;
	private String testId,imgUrl,testTitle,describe,userId,isCollected,takePartNum;
	private TextView contentText;
	private CancelCollection cancelCollection;
	private ProgressDialog mProgressDialog;
	/**
	 * Filled by the result worker thread; the main thread reads it only after message 103 arrives.
	 */
	private Map<String, String> dataMap = new HashMap<String, String>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private boolean isCheck = false;
	DisplayImageOptions options;  //属性
	private Button btnCommentNum;
	private String goodAction = "1";//真为-1 假为1
	private boolean zan = false;
	private TextView zanNum;
	private String zanNumber;//赞结果
	private TextView tvCommentNum;
	private String commentNum,createDate;
	String testUrl;
	
	/**
	 * Runs on the main thread. Each message first dismisses the progress dialog if one exists,
	 * then switches on the request code.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			switch (msg.what) {
			case 104:
				int collect = msg.arg1;
				// For every request, a server result of 0 means success. Marking isCollected "1"
				// makes the next tap cancel the collection.
				if (collect==0) {
					ImageHintUtil ihu = new ImageHintUtil();
					ihu.showHintWindow(TestResultActivity.this, bgView);
					collectBox.setBackgroundResource(R.drawable.psy_collection_selected);
					isCollected = "1";
				} else {
					Toast.makeText(TestResultActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
				}
				break;
				
			case 101:
				int state = msg.arg1;
				// The comment dialog closes whether or not the server accepted the comment.
				if (cDialog!=null) {
					cDialog.dismiss();
				}
				if (state==0) {
					Toast.makeText(TestResultActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
					// The count is based on the commentNum extra, not on the button text. For
					// example, "5" is shown as "6". A missing count is taken as 0, and commentNum
					// keeps the new value.
					int number = (commentNum == null ? 0 : Integer.parseInt(commentNum)) + 1;
					commentNum = number+"";
					btnCommentNum.setText(number+"");
				}else{
					Toast.makeText(TestResultActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
				}
				break;
			case 102:
				int zanResult = msg.arg1;
				if(zanResult==0){
					// The new count comes from the text on screen, which message 103 set to a
					// number. For example, "12" becomes "13".
					int number = Integer.parseInt(zanNum.getText().toString()) + 1;
					goodAction = "-1";
					zanNum.setTextColor(getResources().getColor(R.color.skincolor_red));
					btnZan.setSelected(true);
					// Disabling the button stops the count from being raised twice from this
					// screen.
					btnZan.setEnabled(false);
					zanNum.setText(number+"");
				}else{
					btnZan.setSelected(false);
					Toast.makeText(TestResultActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
				}
				break;
				
			case 103:
				contentText.setText("\t\t\t\t"+dataMap.get("content"));
				btnCommentNum.setText(commentNum);
				// A missing, empty or literal "null" extra shows as 0, which keeps the later parse
				// of zanNum's text numeric.
				if (zanNumber==null||zanNumber.equals("null")||zanNumber.equals("")) {
					zanNumber = "0";
				}
				zanNum.setText(zanNumber);
				tvTitle.setText(dataMap.get("title"));
				takePartNum = dataMap.get("takePartNum");
				tvTakePartNum.setText(takePartNum+"人测试");
				break;
				
			case -1:
				Toast.makeText(TestResultActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/**
	 * Passes the dialog text on to commitComment, which performs the upload.
	 */
	private CommentDialog.CommentClickListener dialogListener=new CommentDialog.CommentClickListener() {
		@Override
		public void submitAction(String commitString) {
			commitComment(commitString);
		}
	};
	/**
	 * Handles CancelCollection replies: 103 restores the plain icon and resets isCollected to "0"
	 * so the next tap collects again, and any other code shows the network-error toast.
	 */
	private Handler cancelHandler=new Handler(){
		 @Override
			public void handleMessage(Message msg) {
				if (mProgressDialog!=null) {
					mProgressDialog.dismiss();
			    }
			    if (msg.what==103) {
					ImageHintUtil ihu = new ImageHintUtil();
					ihu.showHintCancelWindow(TestResultActivity.this, bgView);
			    	collectBox.setBackgroundResource(R.drawable.psy_collection);
					isCollected = "0";
				} else {
					DialogUtil.showToast(TestResultActivity.this, "网络异常，请检查网络连接");
				}
		 }
	};
	
	/**
	 * Shows a wait toast when a share starts; completion results are ignored.
	 */
	private SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {
			Toast.makeText(TestResultActivity.this, "请稍候...", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity arg2) {
		}
	};
}
