/*
 * Shows the profile of one media account, named by the "mediaId" intent extra, to the logged-in
 * user whose id is read from the "userinfo" preferences. On create it shows a blocking progress
 * dialog and starts a thread that calls the getSelfmediaInfo SOAP method. That thread stores the
 * returned fields in headMap and the follow state in isConcern, then posts 101 or -1 to handler,
 * which fills the views on the main thread. The follow and report buttons run their own calls on
 * new threads and answer through handler_conern and handler_report, each of which dismisses the
 * dialog last assigned to mProgressDialog.
 */
package com.telvifen.mediaSelf;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.ConcernUtil;
import com.telvifen.usercenter.NewMessageActivity;
import com.calbebex.HZDailyqd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

public class MediaSelfDetailActivity extends BaseGestureActivity {
	/**
	 * Endpoint used only by getMediaSelfDetail; the report call goes to Common.URL4 instead.
	 */
	private static final String URL = "http://client.paper.example/paper/webservice/PaperWebService";
	
	private String mediaId;
	/**
	 * Read from preferences in onCreate; it is the empty string when no "rowId" is stored.
	 */
	private String userId;
	
	TextView tvUsername,tvFans,tvConern,tvSign;
	AsyncCircleImageVIew ivUserImage;
	Button btnConern,btnMsg,btnReport;
	ImageView ivSex;
	
	/**
	 * Written by the detail thread before it posts 101, and by handler_conern after a follow or
	 * unfollow; it decides which call the follow button makes.
	 */
	boolean isConcern = false;
	/**
	 * Reassigned each time a request starts, so the handler that answers dismisses the dialog of
	 * the latest request.
	 */
	ProgressDialog mProgressDialog;
	/**
	 * Filled by the detail thread with concernMeNum, iConcernNum, image, username, gender and
	 * signature, then read by handler case 101 and by the message button.
	 */
	HashMap<String,String> headMap = new HashMap<String, String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_self_detail);
		userId=this.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("rowId", "");
		// Assumes the starting intent carries extras; getExtras() returning null would throw here.
		mediaId = this.getIntent().getExtras().getString("mediaId");
		mProgressDialog = ProgressDialog.show(this, "", "请稍等");
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		// Views and listeners are set up before the request starts because handler case 101 writes
		// straight into these fields.
		initView();
		initListener();
		getMediaSelfDetail();
	}
	private void initView(){
		tvUsername = (TextView) findViewById(R.id.msdh_username);
		tvFans = (TextView) findViewById(R.id.msdh_tv_fans);
		tvConern = (TextView) findViewById(R.id.msdh_tv_conern);
		ivUserImage =(AsyncCircleImageVIew) findViewById(R.id.msdh_userImage);
		btnConern = (Button) findViewById(R.id.msdh_btn_conern);
		btnMsg  = (Button) findViewById(R.id.msdh_btn_msg);
		ivSex =(ImageView) findViewById(R.id.msd_iv_gender);
		tvSign = (TextView) findViewById(R.id.msdh_tv_sign);
		btnReport = (Button) findViewById(R.id.msdh_btn_report);
	}
	private void initListener() {
		btnConern.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A success reply from handler_conern flips isConcern, so repeated taps alternate
				// between delConcern and addConcern.
				if(isConcern){
					//取消关注
					mProgressDialog = ProgressDialog.show(MediaSelfDetailActivity.this, "", "请稍等");
					new Thread(){
						public void run(){
							ConcernUtil.delConcern(MediaSelfDetailActivity.this, userId, mediaId, handler_conern);
						}
					}.start();
				}else{
					//关注
					mProgressDialog = ProgressDialog.show(MediaSelfDetailActivity.this, "", "请稍等");
					new Thread(){
						public void run(){
							ConcernUtil.addConcern(MediaSelfDetailActivity.this, userId, mediaId, handler_conern);
						}
					}.start();
				}
			}
		});
		// headMap has no "username" until the detail load succeeds, so before that the tap does
		// nothing.
		btnMsg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//发送私信
				if(headMap.get("username") == null) return;
				Intent intent =new Intent(MediaSelfDetailActivity.this,NewMessageActivity.class);
				Bundle bundle = new Bundle();
				// The viewed media account's id is passed as the message recipient.
				bundle.putString("toUserId", mediaId);
				bundle.putString("toUserName", headMap.get("username").toString());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		btnReport.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//举报
				reportReply();
			}
		});
	}
	
	// 实现返回按钮功能
	public void backAction(View view) {
		finish();
	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread; 101 means headMap is filled, -1 covers a null SOAP reply, a
			// non-"0" result and a JSON parse failure.
			switch (msg.what) {
			case 101://用户信息
				mProgressDialog.dismiss();
				Log.d("debug", "更新自媒人UI："+headMap.get("username").toString());
				tvUsername.setText(headMap.get("username").toString());
				tvFans.setText(headMap.get("concernMeNum").toString());
				tvConern.setText(headMap.get("iConcernNum").toString());
				ivUserImage.asyncLoadBitmapFromUrl(headMap.get("image").toString(), "");
				String gender = headMap.get("gender").toString();
				// For example, gender "1" shows the man icon; "0" or any other value shows the
				// woman icon.
				ivSex.setImageResource(gender.equals("1")?R.drawable.usercenter_man:R.drawable.usercenter_woman);
				tvSign.setText(headMap.get("signature").toString());
				// Only the following case changes the label; otherwise the layout's own button
				// text stays.
				if(isConcern){
					btnConern.setText("取消关注");
				}
				break;
			case -1:// 错误
				mProgressDialog.dismiss();
				Toast.makeText(MediaSelfDetailActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}

	};
	/**
	 * 获取用户信息
	 */
	private void getMediaSelfDetail(){
		// Builds a JSON argument, sends it as the single SOAP property "arg0", and reports back to
		// handler only by message code.
		new Thread(){
			@Override
			public void run() {
				String methodName ="getSelfmediaInfo";
				String[] propertyname = { "arg0" };
				List<Object> propertyList = new ArrayList<Object>();
				JSONObject obj = new JSONObject();
				try {
					obj.put("mediaId", mediaId);
					obj.put("userId", userId);
					// The page number is fixed at "1"; no other page is ever requested here.
					obj.put("curPage","1");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String param = obj.toString();
				propertyList.add(param);
				SoapObject detail = Common.connect(URL, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						MediaSelfDetailActivity.this);
				if (detail != null) {
					// The first property of the SOAP reply holds a JSON string whose "result"
					// field is "0" on success.
					String result = detail.getProperty(0).toString();
					Log.d("debug", result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getString("result").equals("0")) {
							JSONObject jsonUserInfo = jsonObject.getJSONObject("userInfo");
							Log.d("userInfo", jsonUserInfo.toString());
							headMap.put("concernMeNum", jsonUserInfo.getString("concernMeNum"));
							headMap.put("iConcernNum", jsonUserInfo.getString("iConcernNum"));
							headMap.put("image", jsonUserInfo.getString("image"));
							headMap.put("username", jsonUserInfo.getString("username"));
							headMap.put("gender",jsonUserInfo.getString("gender"));
							headMap.put("signature", jsonUserInfo.getString("signature"));
							
							// The follow flag sits at the top level of the reply, not inside
							// userInfo; "1" means the viewer already follows this account.
							isConcern = jsonObject.getString("isConcern").equals("1");
							
							handler.sendEmptyMessage(101);
						} else {
							handler.sendEmptyMessage(-1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(-1);
					}
				} else {
					handler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}
	@SuppressLint("HandlerLeak")
	Handler handler_conern =  new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch, so it closes on every reply code, including unknown
			// ones.
			mProgressDialog.dismiss();
			switch (msg.what) {
			case 1001://关注自媒人成功
				Toast.makeText(MediaSelfDetailActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
				isConcern = true;
				btnConern.setText("取消关注");
				break;
			case 2001://取消关注
				Toast.makeText(MediaSelfDetailActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
				isConcern = false;
				btnConern.setText("关注");
				break;
			// On failure, isConcern and the button label keep their previous values.
			case -1:
				Toast.makeText(MediaSelfDetailActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	@SuppressLint("HandlerLeak")
	Handler handler_report =  new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mProgressDialog.dismiss();
			switch (msg.what) {
			// Success disables the button, so the account can be reported only once while this
			// screen is open.
			case 3001:
				Toast.makeText(MediaSelfDetailActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
				btnReport.setEnabled(false);
				btnReport.setText("已举报");
				break;
			// Every code other than 3001, including -1, is shown as a network error.
			default:
				Toast.makeText(MediaSelfDetailActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * 举报该自媒人
	 */
	private void reportReply() {
		mProgressDialog = ProgressDialog.show(this, "",
				"正在举报，请稍等");
		new Thread() {
			public void run() {
				String methodName = "reportReply";
				String[] propertyname = { "arg0" };
				List<Object> propertyList = new ArrayList<Object>();
				JSONObject obj = new JSONObject();
				try {
					// The media account's id is sent as the id being reported.
					obj.put("reportId", mediaId);
					obj.put("userId", userId);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String param = obj.toString();
				propertyList.add(param);
				// Unlike getMediaSelfDetail, this call uses the shared Common.URL4 endpoint.
				SoapObject detail = Common.connect(Common.URL4, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						MediaSelfDetailActivity.this);
				if (detail != null) {
					String result = detail.getProperty(0).toString();
					Log.d("debug", result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						// Only a "result" of "0" counts as success; any other value, a parse error
						// or a null reply all send -1.
						if (jsonObject.getString("result").equals("0")) {
							handler_report.sendEmptyMessage(3001);
						} else {
							handler_report.sendEmptyMessage(-1);// 网络异常
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_report.sendEmptyMessage(-1);// 网络异常
					}
				} else {
					handler_report.sendEmptyMessage(-1);// 网络异常
				}
			};
		}.start();
	}
}
