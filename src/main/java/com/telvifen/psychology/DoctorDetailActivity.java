/*
 * Shows an expert's profile fetched by id and offers two actions, opening a consultation form or a
 * private message to that expert. onCreate takes the id from the "doctorId" extra, initialises the
 * shared ImageLoader, sizes the header image and starts getDoctorDetail. That method calls the
 * SOAP service on a worker thread, parses the JSON reply into dataMap and posts a message to
 * handler. Handler dismisses the progress dialog and on code 100 copies dataMap into the views.
 * onResume applies the skin colours to the title bar whenever the screen returns.
 */
package com.telvifen.psychology;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.helpcenter.LoginDialog;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.Options;
import com.telvifen.usercenter.NewMessageActivity;
import com.telvifen.usercenter.util.SkinUtil;
import com.calbebex.HZDailyqd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

/**
 * 医生详情界面
 * 
 */
public class DoctorDetailActivity extends BaseGestureActivity {

	/**
	 * Filled by the worker thread in getDoctorDetail and read by handler after the message it
	 * posts.
	 */
	private Map<String, String> dataMap = new HashMap<String, String>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageView iconImage;
	private TextView name;
	private TextView describe;
	private TextView introduction;
	private TextView address;
	private ProgressDialog progressDialog;
	private String rowId;
	private LinearLayout ddLinearLayout;
	private SkinUtil skinStyle;
	private RelativeLayout ddRe;
	private ImageButton btnBack;
	private TextView tvDD;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// getDoctorDetail assigns progressDialog before starting the thread, so it is set by
			// the time any message arrives.
			progressDialog.dismiss();
			switch(msg.what)
			{
			case 100:
				// Null, the text "null" and the empty string all count as missing.
				// JSONObject.getString turns a JSON null into "null", so {"expertName":null} shows
				// the default name.
				if(dataMap.get("expertName")==null||dataMap.get("expertName").equals("null")||dataMap.get("expertName").equals("")){
					name.setText("专家回复");
				}else{
					name.setText(dataMap.get("expertName"));
				}
				if(dataMap.get("title")==null||dataMap.get("title").equals("null")||dataMap.get("title").equals("")){
					describe.setText("");
				}else{
					describe.setText(dataMap.get("title"));
				}
				
				// This stores the name as shown on screen, and phoneAction passes it on as the
				// recipient name.
				expertName=name.getText().toString();
				// Introduction and address are set without these checks, so a "null" text from the
				// server is shown as it is.
				introduction.setText(dataMap.get("introduction"));
				address.setText(dataMap.get("address"));
				imageLoader.displayImage(dataMap.get("expertContentImg"), iconImage, options);
				break;
			// The toast case has no break and falls through to default, which only breaks.
			case -1:
				Toast.makeText(DoctorDetailActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
			default:
				break;
			}
			
			
		}
	};
	DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctordetail);
		skinStyle = new SkinUtil(this);
		rowId=getIntent().getStringExtra("doctorId");
		// The loader must be initialised here, before handler calls displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = Options.getListOptions();
		initView();
		getDoctorDetail();
	}

    
	@Override
	protected void onResume() {
		super.onResume();
		skinStyle.setBackgroundColor( ddRe, skinStyle.getSkinStyle());
		// Style 1 gives a white arrow and title and style 0 gives the black ones; any other value
		// changes only the background.
		if(skinStyle.getSkinStyle()==1){
			btnBack.setImageResource(R.drawable.left_arrow_white);
			tvDD.setTextColor(Color.WHITE);
		}else if(skinStyle.getSkinStyle()==0){
			tvDD.setTextColor(getResources().getColor(R.color.text_black));
			btnBack.setImageResource(R.drawable.left_arrow);
		}
	
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		ddRe=(RelativeLayout) findViewById(R.id.ddRe);
		ddLinearLayout = (LinearLayout) super.findViewById(R.id.ddrelativelayout);
		iconImage = (ImageView) super.findViewById(R.id.doctordetail_image);
		name = (TextView) super.findViewById(R.id.doctordetail_name);
		describe = (TextView) super.findViewById(R.id.doctordetail_describle);
		introduction = (TextView) super.findViewById(R.id.doctordetail_content);
		address = (TextView) super.findViewById(R.id.doctordetail_address);
		btnBack=(ImageButton) findViewById(R.id.ddBack);
		tvDD=(TextView) findViewById(R.id.ddTv);
		// The header image spans the screen width at half that height, for example 1080 wide
		// becomes 1080 by 540; the cast requires a LinearLayout parent.
		int screenWidth = Common.getScreenSize(DoctorDetailActivity.this)[0];
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) iconImage.getLayoutParams();
		param.width = screenWidth;
		param.height = screenWidth / 2;
		iconImage.setLayoutParams(param);
	}

	private void getDoctorDetail() {
		progressDialog = ProgressDialog.show(DoctorDetailActivity.this, "请稍候", "正在加载数据");
		new Thread() {
			public void run() {
				super.run();
				String methodName = "getPsychologicalExpertsDetail";
				// The service takes one parameter, arg0, holding a JSON object with a single rowId
				// field.
				String[] propertyname = { "arg0" };
				JSONObject obj = new JSONObject();
				try {
					obj.put("rowId", rowId);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				List<Object> propertyList = new ArrayList<Object>();
				propertyList.add(obj.toString());
				// A null result is treated as a connection failure and posts code -1.
				SoapObject detail = Common.connect(Common.URL2, methodName, Common.NAMESPACE, propertyname, propertyList, DoctorDetailActivity.this);
				if (detail != null) {
					// The first property of the response holds the JSON text of the expert record.
					String result = detail.getProperty(0).toString();
					
					Log.e("医生的信息", result);
					try {
						JSONObject json = new JSONObject(result);
						dataMap.put("expertImg", json.getString("expertImg"));
						dataMap.put("expertImgId", json.getString("expertImgId"));
						dataMap.put("contact", json.getString("contact"));
						dataMap.put("introduction", json.getString("introduction"));
						dataMap.put("address", json.getString("address"));
						dataMap.put("title", json.getString("title"));
						dataMap.put("expertName", json.getString("expertName"));
						dataMap.put("expertContentImg", json.getString("expertContentImg"));
						

					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						Message msg = handler.obtainMessage(100);
						msg.obj = result;
						handler.sendMessage(msg);
					}

				}else{
					Message msg =handler.obtainMessage(-1);
					handler.sendMessage(msg);
				}

			};
		}.start();
	}

	/**
	 * 选择咨询
	 * 
	 * @param view
	 */
	public void askAction(View view) {
		Intent intent = new Intent();
		intent.setClass(DoctorDetailActivity.this, PsyConsultActivity.class);
		intent.putExtra("expertId", rowId);
		startActivity(intent);
	}

	/**
	 * 未登录时弹出登录框，已登录时跳转到私信界面
	 * 
	 * @param view
	 */
	public void phoneAction(View view) {
		SharedPreferences prefs = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		// This local rowId is the logged-in user's id and is used only for the login check;
		// this.rowId below is still the expert's id.
		String rowId = prefs.getString("rowId", "");
		if (!Common.getLoginState(rowId)) {
			LoginDialog loginDialog = new LoginDialog(this, 0);
			loginDialog.show();
		} else {
			Intent intent = new Intent();
			intent.setClass(DoctorDetailActivity.this,
					NewMessageActivity.class);
			intent.putExtra("toUserId", this.rowId);
			intent.putExtra("toUserName", expertName);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_in,
					R.anim.activity_out);
		}
	}
	/**
	 * Null until handler has handled code 100, so a tap before the load finishes passes null as
	 * the recipient name.
	 */
	private String expertName;//名字，用于拉起连天记录

	
	public void backAction(View view) {
		finish();
	}

}
