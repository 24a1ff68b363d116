/*
 * Login screen that signs the user in with either a typed username and password (loginType "1") or
 * an Umeng third-party authorization (QQ "2", WeChat "3", Sina "4"). It then sends the collected
 * fields as one JSON string to the SOAP "login" method. loginNet runs the request on a background
 * thread and posts the reply to the handler. On result "0" the handler calls loginSuccess, which
 * writes the profile into the "userinfo" preferences, sets the push alias and leaves the screen.
 * The fields userName, password, loginType, customerOpenid, nickName and userImage are the shared
 * state each login path fills before loginNet reads them, and onCreate's auto-login path refills
 * them from the same preferences.
 */
package com.telvifen.qingdaopaper.info;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.telvifen.qingdaopaper.RootActivity;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.setting.FindPasswordActivity;
import com.calbebex.HZDailyqd.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

public class LoginActivity extends BaseGestureActivity {
	private EditText usernameEdit;
	private EditText passwordEdit;
	private CheckBox autoLogin;
	private Button btnForgetPwd;
	private ProgressDialog mProgressDialog;
	private SharedPreferences share;
	private String userName = "";// 用户名
	private String password = "";// 密码
	private String customerOpenid = "";// 第三方 openid
	private String userImage = "";// 第三方 头像
	private String nickName = "";// 第三方 昵称
	/**
	 * Kept in step with the "isAuto" preference and the checkbox; loginSuccess reads it to decide
	 * whether the password is kept.
	 */
	private boolean isAutoLogin = true;
	private CheckBox cbShowPass;
	private String from;
	/**
	 * initView replaces this default with the stored "loginType", which is an empty string when
	 * nothing has been saved, and each login button sets it again.
	 */
	private String loginType = "1";

	// 第三方登录
	UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// When from is null or empty, a successful login opens RootActivity; otherwise the screen
		// only finishes and returns to its caller.
		from = getIntent().getStringExtra("from");
		share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// initView must run first: it loads loginType, which getUserInfo depends on, and it binds
		// autoLogin before setChecked is called on it.
		initView();
		isAutoLogin = share.getBoolean("isAuto", false);
		// Auto-login is skipped when the screen is opened from "usercenter", and in that case
		// neither branch sets the checkbox.
		if (isAutoLogin && !"usercenter".equals(from)) {
			autoLogin.setChecked(true);
			getUserInfo();
			loginNet();// 登录
		} else if (!isAutoLogin) {
			autoLogin.setChecked(false);
		}
	}

	public void backAction(View v) {
		finish();
	}

	/**
	 * 获取本地的用户信息
	 */
	private void getUserInfo() {
		userName = share.getString("loginUseranme", "");
		Log.e("userName", userName);
		password = share.getString("passWord", "");
		customerOpenid = share.getString("customerOpenid", "");
		userImage = share.getString("userImage", "");
		// The nickname is read from the "loginUseranme" key because loginSuccess stores the
		// nickname under that key for third-party logins.
		nickName = share.getString("loginUseranme", "");
		// Only the fields of the stored login type are kept: type "1" sends the credentials with
		// empty third-party fields, and any other type, including an empty one, sends openid,
		// image and nickname with empty credentials.
		if ("1".equals(loginType)) {
			customerOpenid = "";
			userImage = "";
			nickName = "";
		} else {
			userName = "";
			password = "";
		}
	}

	private void initView() {
		usernameEdit = (EditText) super.findViewById(R.id.login_username);
		passwordEdit = (EditText) super.findViewById(R.id.login_passWord);
		// 只有账号密码登录时才回填用户名
		loginType = share.getString("loginType", "");
		if ("1".equals(loginType)) {
			usernameEdit.setText(share.getString("loginUseranme", ""));
		}
		// The password is refilled whatever the type; it is non-empty only if loginSuccess saved
		// it while auto-login was on.
		passwordEdit.setText(share.getString("passWord", ""));
		autoLogin = (CheckBox) super.findViewById(R.id.login_autologin);
		autoLogin
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Each change is committed at once, so the choice survives even when the
						// login later fails.
						if (isChecked) {
							isAutoLogin = true;
							Log.e(String.valueOf(isChecked),
									String.valueOf(isChecked));
							share.edit().putBoolean("isAuto", true).commit();
						} else {
							isAutoLogin = false;
							share.edit().putBoolean("isAuto", false).commit();
							Log.e(String.valueOf(isChecked),
									String.valueOf(isChecked));
						}
						Log.e("存储的数据", share.getBoolean("isAuto", false) + "");
					}
				});

		btnForgetPwd = (Button) findViewById(R.id.login_btn_forgetPwd);
		btnForgetPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						FindPasswordActivity.class);
				startActivity(intent);
			}
		});

		cbShowPass = (CheckBox) findViewById(R.id.login_cb_showpass);
		cbShowPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Changing the input type only toggles masking; the typed text is kept.
				if (isChecked) {
					passwordEdit
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					passwordEdit
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
	}

	/**
	 * QQ登录
	 * 
	 * @param view
	 */
	public void QQlogin(View view) {
		// Set before authorization so that the request and the stored profile are tagged as type
		// "2".
		loginType = "2";
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		doOauthVerify(SHARE_MEDIA.QQ);
	}

	/**
	 * 新浪登录
	 * 
	 * @param view
	 */
	public void weiboLogin(View view) {
		loginType = "4";
		// The Sina SSO handler is registered on the controller config, where onActivityResult
		// looks it up by request code.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		doOauthVerify(SHARE_MEDIA.SINA);
	}

	/**
	 * 微信登录
	 * 
	 * @param view
	 */
	public void weixinLogin(View view) {
		loginType = "3";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this,
				"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxHandler.setTitle("微信授权成功");
		wxHandler.addToSocialSDK();
		doOauthVerify(SHARE_MEDIA.WEIXIN);
		Toast.makeText(LoginActivity.this, "正在授权", Toast.LENGTH_SHORT).show();
	}

	// 直接进行授权和获取授权用户信息操作
	private void doOauthVerify(final SHARE_MEDIA type) {
		mController.openUserCenter(LoginActivity.this, 17);
		// Authorization is asynchronous. onComplete needs a non-empty uid, then fetches the
		// platform profile, and only a status of 200 with a non-null map reaches getData and then
		// loginNet. Errors only log, and cancellation does nothing.
		mController.doOauthVerify(LoginActivity.this, type,
				new SocializeListeners.UMAuthListener() {
					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
						Log.v("error", "error");
					}

					@Override
					public void onComplete(final Bundle value,
							SHARE_MEDIA platform) {
						// The uid becomes the openid; for WeChat, getData later replaces it with
						// the profile's "openid".
						customerOpenid = value.getString("uid");
						if (SHARE_MEDIA.SINA.equals(type)) {
							customerOpenid = value.getString("uid");
						} else {
							customerOpenid = value.getString("uid");
						}
						if (value != null
								&& !TextUtils.isEmpty(value.getString("uid"))) {
							mController.getPlatformInfo(LoginActivity.this,
									type, new SocializeListeners.UMDataListener() {
										@Override
										public void onStart() {
										}

										@Override
										public void onComplete(int status,
												Map<String, Object> info) {
											if (status == 200 && info != null) {
												getData(info, type);
											} else {
												Toast.makeText(
														LoginActivity.this,
														type + "授权失败.",
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									});
						} else {
							Toast.makeText(LoginActivity.this,
									type + "授权失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
					}

					@Override
					public void onStart(SHARE_MEDIA platform) {

					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		// SSO flows return through this activity's result, so the handler registered for the
		// request code must receive it for the listener in doOauthVerify to fire.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// 1222 is the code that regiestAction uses for RegisterActivity; RESULT_OK there is
		// treated as a login and takes the same exit as loginSuccess.
		if (requestCode == 1222) {
			if (resultCode == RESULT_OK) {
				if ("".equals(from) || from == null) {
					Intent intent = new Intent();
					intent.setClass(LoginActivity.this, RootActivity.class);
					startActivity(intent);
					Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT)
							.show();
				}
				finish();
			}
		}
	}

	// 数据获取
	private void getData(Map<String, Object> info, SHARE_MEDIA type) {
		StringBuilder sb = new StringBuilder();
		Set<String> keys = info.keySet();
		for (String key : keys) {
			sb.append(key + "=");
		}

		Toast.makeText(LoginActivity.this, "授权成功.", Toast.LENGTH_SHORT)
				.show();

		// The default keys "screen_name" and "profile_image_url" apply to QQ and Sina; WeChat
		// replaces the openid, nickname and image with "openid", "nickname" and "headimgurl".
		nickName = (String) info.get("screen_name");
		userImage = (String) info.get("profile_image_url");
		if (type == SHARE_MEDIA.WEIXIN) {
			customerOpenid = info.get("openid").toString();
			nickName = info.get("nickname").toString();
			userImage = (String) info.get("headimgurl");// 微信头像能读出来
		}
		// loginType was already set by the button handler, so loginNet sends these third-party
		// fields under that type.
		loginNet();
	}

	public void loginAction(View view) {
		loginType = "1";
		// The typed values replace anything getUserInfo restored earlier.
		userName = usernameEdit.getText().toString();
		password = passwordEdit.getText().toString();
		if (verifyInfo(userName, password)) {
			loginNet();
		}
	}

	/**
	 * 联网请求登录接口
	 */
	private void loginNet() {
		// The dialog is shown on the UI thread before the worker starts, and both handler cases
		// dismiss it.
		mProgressDialog = ProgressDialog.show(LoginActivity.this, "请稍候",
				"正在登录...");
		// 网络请求 传json参数到服务器 返回的结果是json格式的
		new Thread() {
			public void run() {
				super.run();
				String methodName = "login";
				String[] propertyname = { "arg0" };
				// The coordinates come from the "weatherinfo" preferences and are empty strings
				// when absent.
				String xPlace = getSharedPreferences("weatherinfo", Context.MODE_PRIVATE).getString("xPlace", "");
				String yPlace = getSharedPreferences("weatherinfo", Context.MODE_PRIVATE).getString("yPlace", "");
				// All eight fields are sent on every login; the ones the current loginType does
				// not use carry whatever the fields hold, usually empty strings.
				JSONObject obj = new JSONObject();
				try {
					obj.put("userName", userName);
					obj.put("passWord", password);
					obj.put("loginType", loginType);
					obj.put("customerOpenid", customerOpenid);
					obj.put("nickName", nickName);
					obj.put("userImage", userImage);
					obj.put("xPlace", xPlace);
					obj.put("yPlace", yPlace);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<Object> propertyList = new ArrayList<Object>();
				String param = obj.toString();
				propertyList.add(param);
				// The JSON text is passed as the single SOAP argument "arg0"; a null return is
				// reported as code -1, the network failure message.
				SoapObject detail = Common.connect(Common.URL, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						LoginActivity.this);
				if (detail != null) {
					// The reply's first property holds the JSON string that the handler parses.
					String result = detail.getProperty(0).toString();
					Message msg = handler.obtainMessage(100);
					msg.obj = result;
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage(-1);
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Created on the main thread during construction, so handleMessage runs there and may touch
	 * views and the dialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:// 服务器返回登录结果
				mProgressDialog.dismiss();
				String result = msg.obj.toString();
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Codes 1 to 4 map to toasts; an unknown code, or a reply without "result",
					// only dismisses the dialog.
					String state = jsonObject.getString("result");
					if ("0".equals(state)) {// 成功
						loginSuccess(jsonObject);
					} else if ("1".equals(state)) {// 用户不存在
						Toast.makeText(LoginActivity.this, "用户不存在",
								Toast.LENGTH_SHORT).show();
					} else if ("2".equals(state)) {
						Toast.makeText(LoginActivity.this, "密码错误",
								Toast.LENGTH_SHORT).show();
					} else if ("3".equals(state)) {
						Toast.makeText(LoginActivity.this, "登录失败",
								Toast.LENGTH_SHORT).show();
					} else if ("4".equals(state)) {
						Toast.makeText(LoginActivity.this, "账号被禁用",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case -1:// 网络请求失败
				mProgressDialog.dismiss();
				Toast.makeText(LoginActivity.this, "登录失败，请检查网络连接",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * The password is checked before the username, so with both empty only the password message
	 * shows; only exact empty strings fail.
	 */
	private boolean verifyInfo(String username, String password) {
		boolean result = false;
		if ("".equals(password)) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if ("".equals(username)) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 注册按钮 1222请求码
	 * 
	 * @param view
	 */
	public void regiestAction(View view) {
		Intent intent = new Intent();
		intent.setClass(this, RegisterActivity.class);
		// Request code 1222 is matched in onActivityResult.
		startActivityForResult(intent, 1222);
	}

	/**
	 * 登录成功后对得到的用户信息处理
	 * 
	 * @param result
	 */
	private void loginSuccess(JSONObject result) {
		SharedPreferences.Editor edit = share.edit();
		JSONObject json = null;
		try {
			// "userInfo" arrives as a JSON string inside the reply and is parsed a second time.
			json = new JSONObject(result.getString("userInfo"));
			Log.d("debug", json.toString());
			String rowIdString = json.getString("rowid");
			edit.putString("rowId", rowIdString); // 用户id
			// Editor.commit applies clear() before any put, whatever the call order, so rowId and
			// the empty passWord are still written; only keys not put again in this editor are
			// dropped.
			if (isAutoLogin) {
				edit.putString("passWord", password);
			} else {
				edit.putString("passWord", "");
				edit.clear();
			}
			Log.e("提交的数据", autoLogin.isChecked() + "");
			edit.putBoolean("isAuto", autoLogin.isChecked());
			// For type "1" the server's username is stored, falling back to the typed name;
			// third-party logins store the nickname under the same key.
			if ("1".equals(loginType)) {
				edit.putString("loginUseranme", json.optString("username",
						userName));
			} else {
				edit.putString("loginUseranme", nickName);
			}
			edit.putString("customerOpenid", customerOpenid);
			edit.putString("userImage", json.getString("image"));
			edit.putString("loginType", loginType); // 登录类型
			String signature = json.getString("signature");
			// The server may send the literal text "null", which is stored as an empty string.
			if ("null".equals(signature) || signature == null) {
				signature = "";
			}
			edit.putString("signature", signature);
			edit.putString("gender", json.getString("gender"));
			edit.putString("privateLetterNum",
					json.getString("privateLetterNum"));
			edit.putString("email", json.getString("email"));
			edit.putString("phone", json.getString("phone"));
			edit.putString("iConcernNum", json.getString("iConcernNum"));
			edit.putString("concernMeNum", json.getString("concernMeNum"));

			// "psychologic" is optional, but every getString key is required: a missing one
			// throws, which skips the commit and the alias, and the method still leaves the screen
			// below.
			if (json.has("psychologic")) {
				edit.putBoolean("isExpert",
						json.getString("psychologic").equals("1") ? true : false);
			}
			edit.putBoolean("isNewsman", json.getString("newsman").equals("1") ? true : false);
			// Committed before the alias is set; the alias is the rowid with its hyphens removed.
			edit.commit();
			
			//设置jpush的别名
			JPushInterface.setAlias(this, rowIdString.replace("-", ""), null);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if ("".equals(from) || from == null) {
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, RootActivity.class);
			startActivity(intent);
			Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT)
					.show();
		}
		finish();
	}

}
