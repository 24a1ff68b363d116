/*
 * Lets a logged-in user change their password. The user id is read from the "userinfo"
 * preferences, and the three input fields are validated. A JSON payload is then sent to the SOAP
 * method "updatePassword" on a worker thread. The numeric result is posted to a main-thread
 * Handler, which either reports an error or saves the new password, opens LoginActivity with extra
 * "from"="change" and finishes. onResume restyles the header according to the skin value.
 */
package com.telvifen.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.qingdaopaper.info.LoginActivity;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.usercenter.util.SkinUtil;
import com.calbebex.HZDailyqd.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

public class ChangePasswordActivity extends BaseGestureActivity {

	private EditText passwordEdit;// 旧密码
	private EditText newPassWordEdit;// 新密码
	private EditText sureNewPWD;// 确认密码
	private ImageButton btnBack;
	private ImageButton btnSub;
	/**
	 * Taken from the "rowId" preference; it is an empty string when none is stored.
	 */
	private String uid;

	private SkinUtil skinStyle;
	private RelativeLayout reCP;
	private TextView tvTitle;
	private SharedPreferences share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepassword);
		
		skinStyle = new SkinUtil(this);

		// The same preferences object is later used by saveInfo to store the new password.
		share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		uid = share.getString("rowId", "");

		passwordEdit = (EditText) super.findViewById(R.id.changePWD_password);
		
		newPassWordEdit = (EditText) super.findViewById(R.id.changePWD_newPassword);

		sureNewPWD = (EditText) super.findViewById(R.id.changePWD_surePassword);

		reCP = (RelativeLayout) findViewById(R.id.re_changepassword);
		btnBack = (ImageButton)findViewById(R.id.cp_back);
		btnSub = (ImageButton)findViewById(R.id.btn_sub_cp);
		tvTitle = (TextView)findViewById(R.id.tvCP);
	}

	@Override
	protected void onResume() {
		super.onResume();


		// Styling runs in onResume rather than onCreate, so a skin change is picked up when the
		// screen is shown again. Skin values other than 0 or 1 get the background only and keep
		// the layout's default icons.
		skinStyle.setBackgroundColor(reCP, skinStyle.getSkinStyle());
		if(skinStyle.getSkinStyle() == 1){
			btnBack.setImageResource(R.drawable.left_arrow_white);
			tvTitle.setTextColor(Color.WHITE);
			btnSub.setImageResource(R.drawable.ask_right);
		}else if(skinStyle.getSkinStyle() == 0){
			btnBack.setImageResource(R.drawable.left_arrow_red);
			tvTitle.setTextColor(getResources().getColor(R.color.text_black));
			btnSub.setImageResource(R.drawable.duihao_huise);
		}

	}

	
	/**
	 * Takes a View so it can serve as a click handler. Network work starts only when verify
	 * returns true.
	 */
	public void submitAction(View v)
	{
		if (verify()) {
			new Thread() {
				public void run() {
					super.run();
					String methodName = "updatePassword";
					String[] propertyname = { "arg0" };

					List<Object> propertyList = new ArrayList<Object>();

					JSONObject obj = new JSONObject();
					try {
						obj.put("userId", uid);
						obj.put("oldPassword",passwordEdit.getText()
								.toString());
						// The confirm field is sent, which verify has already checked equals the
						// new-password field.
						obj.put("newPassword",sureNewPWD.getText().toString());
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					String param = obj.toString();

					propertyList.add(param);

					// The connection blocks this worker thread, not the UI thread. A null reply is
					// reported as message what -1.
					SoapObject detail = Common.connect(Common.URL4, methodName, Common.NAMESPACE, propertyname, propertyList,ChangePasswordActivity.this);

					if (detail != null) {

						String result = detail.getProperty(0).toString();
						try {
							JSONObject obj1 = new JSONObject(result);
							// The server's "result" code travels in arg1 of message 100. If the
							// JSON is malformed, arg1 becomes -1, which lands in the generic
							// failure branch.
							int returnCode = Integer.parseInt(obj1.getString("result"));
							Message msg = handler_net.obtainMessage(100);
							msg.arg1 = returnCode;
							msg.sendToTarget();

						} catch (JSONException e) {
							e.printStackTrace();
							handler_net.obtainMessage(100, -1, 0).sendToTarget();
						}

					} else {
						Message msg = handler_net.obtainMessage(-1);
						msg.sendToTarget();
					}
				}
			}.start();
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler_net = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				Toast.makeText(ChangePasswordActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
				break;
			case 100:
				// arg1 0 means success and 3 means the old password was rejected. Any other value,
				// including -1, shows the failure toast.
				if (msg.arg1 == 0) {
					Toast.makeText(ChangePasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					saveInfo();
					Intent intent = new Intent();
					intent.putExtra("from", "change");
					intent.setClass(ChangePasswordActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				} else if (msg.arg1 == 3) {
					Toast.makeText(ChangePasswordActivity.this, "密码错误", Toast.LENGTH_SHORT).show();
				
               }else {
					Toast.makeText(ChangePasswordActivity.this, "修改失败，请检查网络连接", Toast.LENGTH_SHORT).show();
               }
			}
		}
	};
		
	
	/**
	 * The checks run in order, and only the first failure shows a toast. For example, old "a", new
	 * "b", confirm "c" gives the mismatch toast and returns false. Whitespace-only input counts as
	 * filled.
	 */
	public boolean verify(){
		boolean result=false;
		String oldPWD = passwordEdit.getText().toString();
		String newPWD = newPassWordEdit.getText().toString();
		String surePWD = sureNewPWD.getText().toString();
		
		if("".equals(oldPWD)){
			Toast.makeText(this, "请填写原密码", Toast.LENGTH_SHORT).show();
		}else if("".equals(newPWD)){
			Toast.makeText(this, "请填写新密码", Toast.LENGTH_SHORT).show();
		}else if(!newPWD.equals(surePWD)){
			Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
		}else{
			result=true;
		}
		return result;
	}
	
	public void saveInfo(){
		SharedPreferences.Editor edit = share.edit();
		edit.putString("passWord", newPassWordEdit.getText().toString());
		// commit writes synchronously before the handler starts LoginActivity.
		edit.commit();
	}
	
	/**
	 * Closes the screen without sending anything.
	 */
	public void backAction(View v){
		finish();
	}
}
