/*
 * Lets the user write a private message to one recipient and send it to a SOAP web service. The
 * recipient comes either from the launching intent's extras or from the result of the concern-list
 * screen opened by showConern. sendAction checks both text fields, then sendMessage shows a
 * progress dialog and builds and posts the request on a worker thread. The worker reports the
 * outcome to handler_net, which dismisses the dialog on the UI thread. onResume recolours the
 * header for the current skin.
 */
package com.telvifen.usercenter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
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

public class NewMessageActivity extends BaseGestureActivity {
	private ImageButton btnBack;
	private ImageButton btnSub;
	private RelativeLayout reNMA;
	private TextView tvTitle;
	private ProgressDialog mProgress;
	/**
	 * Recipient id sent as "toUserId"; it is set in onCreate from intent extras or in
	 * onActivityResult from the picker result.
	 */
	private String toUserId;
	EditText contentEditText;
	EditText contactEditText;
	Button contactButton;
	private SkinUtil skinStyle;
	private static final String URL = "http://client.paper.example/paper/webservice/FeedBackWebService";
	/**
	 * Created on the thread that builds the activity, so messages posted by the worker thread are
	 * handled on the UI thread, where dialogs and toasts may be touched; codes other than 100 and
	 * -1 are ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler_net = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				mProgress.dismiss();
				Toast.makeText(NewMessageActivity.this, "私信已发送", Toast.LENGTH_SHORT).show();
				// A successful send closes the compose screen.
				finish();
				break;
			case -1:
				mProgress.dismiss();
				Toast.makeText(NewMessageActivity.this, "网络异常，请检查网络连接",
						Toast.LENGTH_SHORT).show();
				// On failure the screen stays open with the typed text kept, so the user can press
				// send again.
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage_new);
		skinStyle = new SkinUtil(this);
		initView();
		// When the screen is opened with extras, the recipient is fixed: the name is shown and the
		// picker button is hidden.
		if (getIntent().getExtras() != null) {
			toUserId = getIntent().getExtras().getString("toUserId");
			contactEditText.setText(getIntent().getExtras().getString(
					"toUserName"));
			contactButton.setVisibility(View.GONE);
		}

	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    skinStyle.setBackgroundColor(reNMA, skinStyle.getSkinStyle());
	    // Skin 1 uses white icons and title, skin 0 uses dark ones; any other value leaves the
	    // header as it is.
	    if(skinStyle.getSkinStyle()==1){
	    	btnBack.setImageResource(R.drawable.left_arrow_white);
	    	tvTitle.setTextColor(0xffffffff);
	    	btnSub.setImageResource(R.drawable.ask_right);
	    }else if(skinStyle.getSkinStyle()==0){
	    	btnBack.setImageResource(R.drawable.left_arrow);
	    	tvTitle.setTextColor(getResources().getColor(R.color.text_black));
	    	btnSub.setImageResource(R.drawable.duihao_huise); 
	    }
	}

	private void initView() {
		reNMA=(RelativeLayout)findViewById(R.id.mymessage_top);
		btnBack = (ImageButton) findViewById(R.id.btnNMA);
		btnSub = (ImageButton) findViewById(R.id.btnSub);
		tvTitle = (TextView) findViewById(R.id.create_msg);
		contentEditText = (EditText) findViewById(R.id.nm_et_content);
		contactEditText = (EditText) findViewById(R.id.nm_et_contact);
		contactButton = (Button) findViewById(R.id.nm_btn_contact);
	}

	private void sendMessage() {
		// Assigned before the thread starts because handler_net dismisses this dialog in both
		// outcomes.
		mProgress = ProgressDialog.show(this, "", "正在发送");

		new Thread() {
			public void run() {
				String methodName = "sendPersonalLetter";
				String[] propertyname = { "arg0" };
				List<Object> propertyList = new ArrayList<Object>();
				JSONObject obj = new JSONObject();
				try {
					// Sender id is the "rowId" stored in the "userinfo" preferences, or an empty
					// string if none is stored.
					SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
					String userId = sp.getString("rowId", "");
					obj.put("userId", userId);
					obj.put("toUserId", toUserId);
					obj.put("title", "新私信");
					obj.put("content", contentEditText.getText().toString());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// The whole payload travels as one JSON string in the single SOAP argument "arg0".
				String param = obj.toString();
				propertyList.add(param);

				SoapObject detail = Common.connect(URL, methodName,
						Common.NAMESPACE, propertyname, propertyList,NewMessageActivity.this);
				// Any non-null SoapObject counts as delivered; the content of the response is not
				// inspected.
				if (detail != null) {
					handler_net.sendEmptyMessage(100);
				} else {
					handler_net.sendEmptyMessage(-1);
				}
			};
		}.start();
	}

	public void backAction(View v) {
		finish();
	}

	public void sendAction(View v) {
		// Only an exactly empty field is rejected; text made only of spaces passes both checks.
		if (contactEditText.getText().toString().equals("")) {
			Toast.makeText(this, "请选择收信人", Toast.LENGTH_SHORT).show();
		} else if (contentEditText.getText().toString().equals("")) {
			Toast.makeText(this, "请填写私信内容", Toast.LENGTH_SHORT).show();
		} else {
			sendMessage();
		}
	}

	public void showConern(View v) {
		Intent intent = new Intent(this, MyConernActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("callBack", true);
		intent.putExtras(bundle);
		// Request code 1000 is matched in onActivityResult; the "callBack" flag is passed to the
		// picker screen.
		startActivityForResult(intent, 1000);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1001 for request 1000 replaces the recipient; any other result, such as
		// a cancel, leaves it unchanged.
		if (requestCode == 1000 && resultCode == 1001) {
			contactEditText.setText(data.getExtras().getString("toUserName"));
			toUserId = data.getExtras().getString("toUserId");
		}
	}
}
