/*
 * Collects feedback text and sends it, with the stored user id, to the createFeedback web-service
 * method on a worker thread. The worker builds a JSON body, calls Common.connect and reads the
 * "result" field of the reply. It posts that value as a message code to a handler on the main
 * thread, which closes the progress dialog, shows a toast and finishes the screen on code 0.
 * onResume restyles the title bar and buttons to the current skin.
 */
package com.telvifen.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.usercenter.util.SkinUtil;
import com.calbebex.HZDailyqd.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

public class FeedbackActivity extends BaseGestureActivity implements View.OnClickListener{
	
	private ImageButton btn_back,btnUpload;
	private EditText edtFeedback;
	/**
	 * Shown on each upload tap. It is closed at once when the text is empty, or by the handler
	 * when the worker reports back.
	 */
	private ProgressDialog mProgressDialog;
	private SharedPreferences share;
	/**
	 * The upload thread; at most one runs at a time.
	 */
	private Thread mThread;
	private Context context;
	private SkinUtil skinStyle;
	private RelativeLayout fbaRelativeLayout;
	private TextView tvFB;
	
	public String strFeedback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity_layout);
		skinStyle=new SkinUtil(this);
		share=getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
		// Read once here; if the key is missing, the upload sends an empty userId.
		userId = share.getString("rowId", "");
		context=this;
		initView();
	}
	@Override
	protected void onResume(){
		super.onResume();
		skinStyle.setBackgroundColor(fbaRelativeLayout, skinStyle.getSkinStyle());
		if(skinStyle.getSkinStyle()==1){
			btn_back.setImageResource(R.drawable.left_arrow_white);
			btnUpload.setImageResource(R.drawable.ask_right);
			tvFB.setTextColor(Color.WHITE);		
		}else if(skinStyle.getSkinStyle()==0){
			btn_back.setImageResource(R.drawable.left_arrow);
			btnUpload.setImageResource(R.drawable.duihao_huise);
			tvFB.setTextColor(getResources().getColor(R.color.text_black));
		}
	}

	public void initView(){
		fbaRelativeLayout=(RelativeLayout)findViewById(R.id.feedback_relativelayout);
		btn_back=(ImageButton)findViewById(R.id.feedback_btn_back);
		btnUpload=(ImageButton)findViewById(R.id.btn_feedback_upload);
		edtFeedback=(EditText)findViewById(R.id.edit_feedback);
		tvFB=(TextView)findViewById(R.id.tv_feedback);
		
  	    btn_back.setOnClickListener(this);
		btnUpload.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.feedback_btn_back:
			this.finish();
			break;
		case R.id.btn_feedback_upload:
			strFeedback=edtFeedback.getText().toString();
			mProgressDialog=ProgressDialog.show(this, "请稍候", "正在发送反馈");
			// Text made only of whitespace counts as empty and gets a toast instead of an upload.
			if(!strFeedback.trim().equals("")&&strFeedback!=null){
				// A new upload thread starts once the previous one has finished.
				if(mThread==null||!mThread.isAlive()){
					mThread=new Thread(runnable);
					mThread.start();
				}
			}else{
				Toast.makeText(FeedbackActivity.this,"反馈内容不能为空", Toast.LENGTH_SHORT).show();
				mProgressDialog.dismiss();
			}
			break;
		}
		
	}
	
	/**
	 * Created on the main thread while the activity is built, so its messages run there and may
	 * touch the dialog and toasts. Codes: 0 is success; 1 and 2 are failure.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(mProgressDialog!=null){
				mProgressDialog.dismiss();
			}	
			switch (msg.what) {
			case 0:
				Toast.makeText(FeedbackActivity.this, "反馈发送成功", Toast.LENGTH_SHORT).show();
				FeedbackActivity.this.finish();
				break;
			case 1:
				Toast.makeText(FeedbackActivity.this, "反馈发送失败", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(FeedbackActivity.this, "反馈发送失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Gives this worker thread a Looper of its own, which Android requires before that
			// thread creates a Handler.
			Looper.prepare();
			String result = "";
			String methodName = "createFeedback";
			// One SOAP argument, arg0, carries the whole JSON body as a string.
			String[] propertyName = new String[]
			{ "arg0" };
			JSONObject json = new JSONObject();
			try
			{
				json.put("userId", userId);
				json.put("feedbackContent", strFeedback);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			List<Object> propertyList = new ArrayList<Object>();
			propertyList.add(json.toString());
			SoapObject detail = Common.connect(Common.URL4,
					methodName, Common.NAMESPACE, propertyName, propertyList, context);
			// If there is no response, a failure message is posted so the progress dialog is
			// dismissed.
			if (null == detail)
			{
				handler.sendEmptyMessage(2);
				return;
			}
			String strDetail = detail.getProperty(0).toString();
			try
			{
				JSONObject json1 = new JSONObject(strDetail);
				// If the reply is not JSON or has no "result", result stays empty and the finally
				// block reports code 1.
				result = json1.getString("result");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			finally
			{
				Message msg = handler.obtainMessage();
				// The server's "result" string is expected to be a decimal integer, such as "0",
				// since it becomes msg.what; anything else is reported as a failure.
				int what = 1;
				try
				{
					// Example: a reply of {"result":"0"} gives what 0, so the handler shows the
					// success toast and closes the screen.
					what = Integer.valueOf(result);
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
				msg.what = what;
				handler.sendMessage(msg);
			}
		}
	};
	/**
	 * Set in onCreate and read by the worker thread.
	 */
	String userId;
}
