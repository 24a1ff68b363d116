/*
 * Runs a two-step account sign-up screen. Step one takes either a phone number with an SMS code or
 * an email, plus a password and the agreement box. Next checks these locally, then asks a
 * background web-service call to confirm the code or the email; its Handler moves to step two with
 * showUI(3). Step two takes a nickname, which is checked by another background call; only a "0"
 * reply leads registerAccount to post all fields as JSON on a worker thread. Handlers on the main
 * thread show toasts, store the new user in the "userinfo" preferences and open the next screen.
 */
package com.telvifen.qingdaopaper.info;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.usercenter.util.DialogUtil;
import com.telvifen.usercenter.util.SkinUtil;
import com.calbebex.HZDailyqd.R;
import com.calbebex.psychology.webservice.GetIdCodeWSI;
import com.calbebex.psychology.webservice.ValidateEmail;
import com.calbebex.psychology.webservice.ValidateNickname;
import com.calbebex.psychology.webservice.ValidatePhoneNum;
import com.calbebex.psychology.webservice.ValidateSmsWSI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

/**
 * 用户注册
 */
public class RegisterActivity extends BaseGestureActivity {
	private EditText nickName, password, phone, Email,verifyCode;
	private ProgressDialog progressDialog;
	private ProgressDialog dialog;
	private RadioButton phoneRe, emailRe;
	private RadioGroup group;
	private Button registBtn,btnNext;
	private Button getIdCode;
	private CheckBox regisCheckbox,phoneVerifyBtn,emaiVerifyBtn,cbShowPass;
	private Button xieyiTextView;
	private LinearLayout llProtocal;
	private ImageButton btnBack;
	private TextView tvAgreement;
	private RelativeLayout rlPhone,rlEmail,rlVerification,rlPassword;
	private View line1,line2;
	private TextView  raTv;
	private RelativeLayout registerLayout;
	private SkinUtil skinStyle;
	
	private GetIdCodeWSI getIdCodeWSI;
	private ValidateSmsWSI validateSmsWSI;
	
	/**
	 * Handles the SMS code check started in varifyAccountDuplicate: 100 means phone and code match
	 * and moves on to the nickname step, 101 is a mismatch and 1001 a send failure; any other code
	 * is ignored without feedback.
	 */
	private Handler ValidateCheckCodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				showUI(3);
				break;
			case 101:
				DialogUtil.showToast(RegisterActivity.this, "手机号和验证码不匹配");
				break;
			case 1001:
				DialogUtil.showToast(RegisterActivity.this, "发送失败，请重新发送");
				break;

			default:
				break;
			}
		}
	};
	private boolean isEmail = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		skinStyle = new SkinUtil(this);
		initView();
	}
	
	/**
	 * btnNext is visible only on the phone or email step, so back closes the screen there. On the
	 * nickname step it returns to the step for the checked radio button, and showUI then clears
	 * the password, plus the email, or the phone and code.
	 */
	public void backAction(View view) {
		if (btnNext.isShown()) {
			finish();
		}else {
			showUI((group.getCheckedRadioButtonId() == R.id.register_phoneType) ? 1 : 2);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	    // Re-applied on every resume so a skin chosen on another screen takes effect. Style 1
	    // gives white arrow and text, 0 gives dark; any other value leaves the colors as they
	    // were.
	    skinStyle.setBackgroundColor(registerLayout,skinStyle.getSkinStyle());
	    if (skinStyle.getSkinStyle() == 1) {
			btnBack.setImageResource(R.drawable.left_arrow_white);
			raTv.setTextColor(Color.WHITE);
			btnNext.setTextColor(Color.WHITE);
		}else if (skinStyle.getSkinStyle() == 0) {
			btnBack.setImageResource(R.drawable.left_arrow);
			raTv.setTextColor(getResources().getColor(R.color.text_black));
			btnNext.setTextColor(getResources().getColor(R.color.text_black));
		}
	}

	/**
	 * 初始化视图
	 */
	public void initView() {
		rlPhone = (RelativeLayout) findViewById(R.id.register_rl_phone);
		rlEmail = (RelativeLayout) findViewById(R.id.register_rl_email);
		rlVerification = (RelativeLayout) findViewById(R.id.register_rl_verification);
		rlPassword = (RelativeLayout) findViewById(R.id.register_rl_password);
		llProtocal = (LinearLayout) findViewById(R.id.register_ll_protocal);
		line1 = findViewById(R.id.register_view_line1);
		line2 = findViewById(R.id.register_view_line2);
		raTv = (TextView) findViewById(R.id.registerTv);
		getIdCode = (Button) findViewById(R.id.getIdCode);
		btnBack = (ImageButton) findViewById(R.id.register_back);
		registerLayout = (RelativeLayout) findViewById(R.id.register_relativelayout);
		
		nickName = (EditText) super.findViewById(R.id.register_nickName);
		password = (EditText) super.findViewById(R.id.register_password);
		Email = (EditText) super.findViewById(R.id.register_Email);
		// 注册按钮
		registBtn = (Button) super.findViewById(R.id.register_regist);
		regisCheckbox = (CheckBox) super.findViewById(R.id.regist_checkbox);
		xieyiTextView = (Button) super.findViewById(R.id.regist_checkboxText);
		String digestString = "已阅读并同意遵守《青报网客户端使用协议》";
		// The red span covers exactly the bracketed title: the prefix is 8 characters and the
		// title 12, so bstart is 8 and bend is 20.
		int bstart = digestString.indexOf("《青报网客户端使用协议》");
		int bend = bstart + ("《青报网客户端使用协议》").length();
		SpannableString msp = new SpannableString(digestString);
		msp.setSpan(new ForegroundColorSpan(Color.RED), bstart, bend,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		xieyiTextView.setText(msp);
		// Keeps the Register button enabled only while the agreement box is checked.
		regisCheckbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked) {
							registBtn.setEnabled(false);
						} else {
							registBtn.setEnabled(true);
						}

					}
				});
		// 当前使用手机号注册
		phone = (EditText) super.findViewById(R.id.register_phone);
		// One watcher serves both fields and re-tests both on every edit, so each indicator box
		// follows its own field whichever one changed.
		phone.addTextChangedListener(watcher);
		Email.addTextChangedListener(watcher);
		phoneRe = (RadioButton) super.findViewById(R.id.register_phoneType);
		emailRe = (RadioButton) super.findViewById(R.id.register_emailType);
		group = (RadioGroup) super.findViewById(R.id.register_group);
		group.setOnCheckedChangeListener(new OnCheckChangeListenerImpl());
		
		verifyCode = (EditText) super.findViewById(R.id.regist_verifyCode);
		
		phoneVerifyBtn = (CheckBox) super.findViewById(R.id.register_phoneVerifybtn);
		emaiVerifyBtn = (CheckBox) super.findViewById(R.id.register_EmailVerifybtn);
		
		btnNext = (Button) findViewById(R.id.register_btn_next);
		btnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The network check runs only after the local checks pass, so an empty code or bad
				// email never reaches the server.
				if (verifyInfoForNext()) {
					varifyAccountDuplicate();
				}
			}
		});
		
		cbShowPass = (CheckBox) findViewById(R.id.register_cb_showpass);
		cbShowPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// 明文显示密码
					password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else {
					// 隐藏密码
					password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
	}

	/**
	 * The branch follows which row showUI made visible. The phone path checks the SMS code and
	 * replies to ValidateCheckCodeHandler; the email path replies to registerHandler, which reads
	 * validateEmail's result. That is why the field is assigned here before the call.
	 */
	public void varifyAccountDuplicate() {
		if (rlPhone.isShown()) {
			validateSmsWSI = new ValidateSmsWSI(this);
			validateSmsWSI.setMobileNumber(phone.getText().toString());
			validateSmsWSI.setIdCode(verifyCode.getText().toString());
			validateSmsWSI.doConnectInBackground(ValidateCheckCodeHandler);
		}else {
			validateEmail = new ValidateEmail(this);
			// The email text goes into the service's only setter shown, setPhoneNumber.
			validateEmail.setPhoneNumber(Email.getText().toString());
			validateEmail.doConnectInBackground(registerHandler);
		}
	}
	
	/**
	 * 注册动作
	 * 
	 * @param view
	 *            当前视图
	 */
	public void registerAction(View view) {
		// The dialog opened here is dismissed by accountHandler when the nickname check replies,
		// whatever its message code.
		boolean isRight = verifyInfoForSubmit();
		if (isRight) {
			progressDialog = ProgressDialog.show(this, "请稍候", "正在加载网络...");
			validateNickname = new ValidateNickname(this);
			validateNickname.setNickName(nickName.getText().toString());
			validateNickname.doConnectInBackground(accountHandler);
		}
	}

	/**
	 * 执行注册耗时操作
	 */
	public void registerAccount() {
		
		// Reached only from accountHandler after the nickname is reported free; the field now
		// holds this new dialog, which handler dismisses.
		progressDialog = ProgressDialog
				.show(RegisterActivity.this, "注册", "正在注册");
		// The SOAP call runs off the main thread; the outcome returns through handler as what 100
		// with the reply string in obj, or -1 when connect returns null.
		new Thread() {
			@Override
			public void run() {
				super.run();
				String methodName = "regist";// 方法名
				// The single argument arg0 carries the whole JSON object as one string.
				String[] propertyname = new String[] { "arg0" };// 属性名
				JSONObject obj = new JSONObject();
				try {
					obj.put("nickName", nickName.getText().toString());
					obj.put("phoneNum", phone.getText().toString());
					obj.put("email", Email.getText().toString());
					obj.put("passWord", password.getText().toString());
				} catch (JSONException e) {
					// A failed put leaves that key out, but the request is still sent.
					e.printStackTrace();
				}
				List<Object> propertyList = new ArrayList<Object>();
				String param = obj.toString();
				propertyList.add(param);
				SoapObject detail = Common.connect(Common.URL, methodName, Common.NAMESPACE,
						propertyname, propertyList, RegisterActivity.this);
				if (detail != null) {
					// Only the first property of the reply is read; handler parses it as JSON.
					String result = detail.getProperty(0).toString();
					Message msg = handler.obtainMessage(100);
					msg.obj = result;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}

	/**
	 * 下一步之前验证验证码或邮箱、密码及协议勾选
	 * 
	 * @return boolean 类型值
	 */
	private boolean verifyInfoForNext() {
		// Stops at the first failed rule and shows its toast. In phone mode the code must be
		// non-empty, and the phone format is not re-tested here. In email mode the address must
		// pass Common.isEmail. After that the password must be non-empty and the agreement
		// checked.
		boolean result = false;
		if (rlPhone.isShown()) {
			if ("".equals(verifyCode.getText().toString())) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				return result;
			} else {
				registBtn.setEnabled(true);
			}
		}else if (!Common.isEmail(Email.getText().toString())) {
			Toast.makeText(this, "邮箱格式不正确，请重新填写", Toast.LENGTH_SHORT)
					.show();
			return result;
		}
		
		if ("".equals(password.getText().toString())) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!regisCheckbox.isChecked()) {
			Toast.makeText(this, "请同意使用协议", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}

		return result;
	}
	
	/**
	 * 提交之前验证用户名不为空
	 * 
	 * @return boolean 类型值
	 */
	private boolean verifyInfoForSubmit() {
		// Only the nickname needs checking here; the other fields were checked before step two was
		// shown.
		boolean result = false;
		if ("".equals(nickName.getText().toString())) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * 阅读使用协议 当前视图
	 */
	public void readAgreement(View view) {
		Intent intent = new Intent();
		intent.setClass(RegisterActivity.this, XieyiActivity.class);
		startActivity(intent);
		// 设置转场的动画效果
		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	}

	/**
	 * 输入框文字变化事件
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The boxes only mark whether the text currently passes the format test; they gate
			// nothing in this class.
			if (Common.isPhoneNumber(phone.getText().toString())) {
				phoneVerifyBtn.setChecked(true);
			} else {
				phoneVerifyBtn.setChecked(false);
			}
			if (Common.isEmail(Email.getText().toString())) {
				emaiVerifyBtn.setChecked(true);
			} else {
				emaiVerifyBtn.setChecked(false);
			}
		}
	}; 
	

	/**
	 * Colors the chosen option and blacks out the other. showUI then swaps the visible rows and
	 * clears the fields of the other mode, so stale phone or email text never goes to the server.
	 */
	public class OnCheckChangeListenerImpl implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == R.id.register_phoneType) {
				phoneRe.setTextColor(getResources()
						.getColor(R.color.ui_color_1_1));
				emailRe.setTextColor(Color.BLACK);
				showUI(1);
			} else {
				emailRe.setTextColor(getResources()
						.getColor(R.color.ui_color_1_1));
				phoneRe.setTextColor(Color.BLACK);
				showUI(2);
			}
		}
	}
	
	/**
	 * 1 shows the phone screen, 2 the email screen, and any other value the nickname screen.
	 * Screens 1 and 2 clear the password, screen 1 also the email, screen 2 phone and code; the nickname
	 * screen keeps every field, because registerAccount reads them all.
	 */
	private void showUI(int i) {
		if (i == 1) {
			Email.setText("");
			password.setText("");
			rlPhone.setVisibility(RelativeLayout.VISIBLE);
			rlEmail.setVisibility(RelativeLayout.GONE);
			// The verification row belongs only to the phone path; the email step below hides it.
			rlVerification.setVisibility(RelativeLayout.VISIBLE);
			rlPassword.setVisibility(RelativeLayout.VISIBLE);
			llProtocal.setVisibility(LinearLayout.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			btnNext.setVisibility(Button.VISIBLE);
			nickName.setVisibility(EditText.GONE);
			registBtn.setVisibility(EditText.GONE);
		}else if (i == 2) {
			phone.setText("");
			password.setText("");
			verifyCode.setText("");
			rlPhone.setVisibility(RelativeLayout.GONE);
			rlEmail.setVisibility(RelativeLayout.VISIBLE);
			rlVerification.setVisibility(RelativeLayout.GONE);
			rlPassword.setVisibility(RelativeLayout.VISIBLE);
			llProtocal.setVisibility(LinearLayout.VISIBLE);
			line1.setVisibility(View.GONE);
			btnNext.setVisibility(Button.VISIBLE);
			nickName.setVisibility(EditText.GONE);
			registBtn.setVisibility(EditText.GONE);
		}else {
			rlPhone.setVisibility(RelativeLayout.GONE);
			rlEmail.setVisibility(RelativeLayout.GONE);
			rlVerification.setVisibility(RelativeLayout.GONE);
			rlPassword.setVisibility(RelativeLayout.GONE);
			llProtocal.setVisibility(LinearLayout.GONE);
			line1.setVisibility(View.GONE);
			btnNext.setVisibility(Button.GONE);
			nickName.setVisibility(EditText.VISIBLE);
			registBtn.setVisibility(EditText.VISIBLE);
		}
	}

	/**
	 * 获取验证码
	 */
	public void getIdCodeAction(View view) {
		// A code is requested only for a well-formed phone number; GetIdCodeHandler receives the
		// reply.
		boolean isRight = identifyPhoneMessage();
		if (isRight) {
			getIdCodeWSI = new GetIdCodeWSI(this);
			getIdCodeWSI.setMobileNumber(phone.getText().toString());
			getIdCodeWSI.doConnectInBackground(GetIdCodeHandler);
		}
	}
	
	/**
	 * 100 starts the 60-second resend countdown. 101 (number already registered) and 1001 (request
	 * failed) restore the button background and re-enable it so the user can try again.
	 */
	private Handler GetIdCodeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 100:
				handleCount();
				break;
			case 101:
				DialogUtil.showToast(RegisterActivity.this, "此手机号已经被注册");
				getIdCode.setBackgroundResource(R.drawable.verifycode);
				getIdCode.setEnabled(true);
				break;
			case 1001:
				DialogUtil.showToast(RegisterActivity.this, "验证码获取失败");
				getIdCode.setBackgroundResource(R.drawable.verifycode);
				getIdCode.setEnabled(true);
				break;
			default:
				break;
			}
		}
	};
	
	private void handleCount() {
		mCount = 60;
		// Removing a pending tick before posting keeps a second request from starting a parallel
		// countdown that would decrement mCount twice a second.
		countHandler.removeCallbacks(runnable);
		countHandler.post(runnable);
	}
	
	/**
	 * Shared by handleCount and runnable. Both run on the main thread, since countHandler is
	 * created with the activity and so uses its looper.
	 */
	private int mCount = 60;
	private Handler countHandler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Decrementing first means the first tick shows 59. Ticks one second apart then show
			// 59 down to 0, and the tick that reaches -1 restores the button, so it stays disabled
			// for about 60 seconds.
			--mCount;
			if (mCount >= 0) {
				getIdCode.setEnabled(false);
				getIdCode.setBackgroundResource(R.drawable.get_id_code);
				getIdCode.setText("重新获取(" + mCount + ")");
				countHandler.postDelayed(this, 1000);
			} else {
				getIdCode.setText("");
				getIdCode.setBackgroundResource(R.drawable.verifycode);
				getIdCode.setEnabled(true);
				// Stops the chain, since this tick does not post itself again.
				countHandler.removeCallbacks(this);
			}
		}
	};

	/**
	 * 验证 表单内手机号信息格式正确性
	 * 
	 * @return boolean 类型值
	 */
	private boolean identifyPhoneMessage() {
		boolean result = false;
		
		// Common.isPhoneNumber decides validity; an invalid number gets a toast and a false
		// result.
		if (!Common.isPhoneNumber(phone.getText().toString())) {
			Toast.makeText(this, "手机号码格式不正确，请重新填写", Toast.LENGTH_SHORT)
					.show();
		} else {
			result = true;
		}

		return result;
	}
	
	private ValidateEmail validateEmail;
	/**
	 * Replies to the duplicate check from varifyAccountDuplicate. For 1001, an email result of "0"
	 * means free and moves to the nickname step, "1" means taken, and anything else means failure.
	 * Any code other than 1000 or 1001 is reported as a network failure.
	 */
	private Handler registerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1000:
				String resultPhone = validatePhoneNum.getResult();
				if (resultPhone.equals("0")) {
					showUI(3);
				} else if (resultPhone.equals("1")) {
					DialogUtil.showToast(RegisterActivity.this, "手机号已经被注册");
				}else {
					DialogUtil.showToast(RegisterActivity.this, "注册失败");
				}
				break;
			case 1001:
				String resultEmail = validateEmail.getResult();
				if (resultEmail.equals("0")) {
					showUI(3);
				} else if (resultEmail.equals("1")) {
					DialogUtil.showToast(RegisterActivity.this, "邮箱已经被注册");
				}else{
					DialogUtil.showToast(RegisterActivity.this, "注册失败");
				}
				break;
			default:
				DialogUtil.showToast(RegisterActivity.this, "网络连接失败");
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case -1:
				Toast.makeText(RegisterActivity.this, "注册失败，请检查网络连接",
						Toast.LENGTH_SHORT).show();
				break;
			case 100:
				String res = msg.obj.toString();
				Log.d("debug", res);
				try {
					// A malformed reply or a missing key ends in the catch below with only a stack
					// trace, so the user gets no message.
					JSONObject jsonObject = new JSONObject(res);
					String state = jsonObject.getString("result");
					if ("0".equals(state)) { // 注册成功
						// Saves the account locally: nickname, server userId as rowId, empty
						// image, phone and email. commit writes synchronously, so the next screen
						// can read the values at once.
						SharedPreferences share = getSharedPreferences(
								"userinfo", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = share.edit();
						edit.putString("loginUseranme", nickName.getText()
								.toString());
						edit.putString("rowId",
								jsonObject.getString("userId"));
						edit.putString("userImage", "");
						edit.putString("phone", phone
								.getText().toString());
						edit.putString("email", Email.getText()
								.toString());
						edit.commit();
						Toast.makeText(RegisterActivity.this, "注册成功",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.setClass(RegisterActivity.this,
								CominfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("userId",
								jsonObject.getString("userId"));
						intent.putExtras(bundle);
						startActivity(intent);
						// RESULT_OK tells a caller that started this screen for a result that
						// sign-up succeeded, before this screen closes.
						setResult(RESULT_OK);
						finish();
					} else if ("1".equals(state)) {
						Toast.makeText(RegisterActivity.this, "用户名已被注册",
								Toast.LENGTH_SHORT).show();
					} else if ("2".equals(state)) {
						Toast.makeText(RegisterActivity.this, "邮箱已被注册",
								Toast.LENGTH_SHORT).show();
					} else if ("3".equals(state)) {
						Toast.makeText(RegisterActivity.this, "手机号已被注册",
								Toast.LENGTH_SHORT).show();
					} else if ("4".equals(state)) {
						Toast.makeText(RegisterActivity.this, "注册失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	/**
	 * Replies to the nickname check. 1003 with "0" continues to registerAccount, which opens its
	 * own dialog; "1" means the nickname is taken. -1 is a network failure, and other codes only
	 * close the dialog.
	 */
	private Handler accountHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 1003:
				String resultPhone = validateNickname.getNickNameResult();
				if (resultPhone.equals("0")) {
					registerAccount();
				} else if (resultPhone.equals("1")) {
					DialogUtil.showToast(RegisterActivity.this, "账号已被注册");
				}else {
					DialogUtil.showToast(RegisterActivity.this, "注册失败");
				}
				break;
			case -1:
				DialogUtil.showToast(RegisterActivity.this, "网络连接失败");
				break;
			default:
				break;
			}
		};
	};
	
	private ValidateNickname validateNickname;
	private ValidatePhoneNum validatePhoneNum;
}
