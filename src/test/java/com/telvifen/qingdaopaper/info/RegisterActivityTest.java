/*
 * Walks RegisterActivity through its two steps: an account step (phone with an SMS code, or
 * e-mail) behind 下一步, then a nick-name step behind 注册. smsCode reads codes from the backend
 * store's sms object, keyed by phone number. The happy path starts at the drawer, opens the
 * agreement page on the way, and ends with CominfoActivity started for the new rowid. The refusal
 * test checks each duplicate and mismatch toast, and that the nick-name step stays visible after a
 * refusal.
 */
package com.telvifen.qingdaopaper.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.calbebex.HZDailyqd.R;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.RootActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

/** Registration (drawer's register button → RegisterActivity): by phone with an SMS code or by e-mail, then a nick name. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	private static Activity open() throws Exception {
		return Phone.launch(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Returns the first toast after tapping the button, waiting up to 5000 ms; the reset clears
	 * older toasts first.
	 */
	private static String toastAfter(Activity a, String button) throws Exception {
		ShadowToast.reset();
		Account.tap(a, button);
		Phone.runUntil(() -> ShadowToast.getLatestToast() != null, 5000);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The code is stored asynchronously, so this polls up to 5000 ms until the sms object has the
	 * phone as a key, then returns the value under it.
	 */
	private static String smsCode(String phone) throws Exception {
		JSONObject sms = Phone.backend().store().getJSONObject("sms");
		Phone.runUntil(() -> sms.has(phone), 5000);
		return sms.getString(phone);
	}

	@Test
	public void phoneRegistrationFromTheDrawerWithTheSentCodeCreatesTheAccount() throws Exception {
		Activity root = Phone.start();
		((RootActivity) root).leftMenuAction(null);
		root.findViewById(R.id.leftmenu_register).performClick();
		Activity reg = Phone.follow(1000);
		assertEquals(RegisterActivity.class, reg.getClass());
		// Clicking the agreement text opens XieyiActivity, which loads the rules page bundled in
		// the app's assets.
		reg.findViewById(R.id.regist_checkboxText).performClick();
		Activity rules = Phone.follow(1000);
		assertEquals(XieyiActivity.class, rules.getClass());
		assertEquals("file:///android_asset/activity_rules.html", shadowOf((WebView) rules.findViewById(R.id.agreement)).getLastLoadedUrl());

		type(reg, R.id.register_phone, "13912345678");
		Account.tap(reg, "获取验证码");
		String code = smsCode("13912345678");
		assertTrue(code.matches("\\d{6}"));
		// After a code is sent, the button shows a countdown beginning with 重新获取( and stays
		// disabled while it counts.
		Phone.runUntil(() -> ((TextView) reg.findViewById(R.id.getIdCode)).getText().toString().startsWith("重新获取("), 3000);
		assertEquals(false, reg.findViewById(R.id.getIdCode).isEnabled());
		type(reg, R.id.regist_verifyCode, code);
		type(reg, R.id.register_password, "pw1234");
		Account.tap(reg, "下一步");
		// The nick-name field appears only once the server has accepted the code, so the test
		// waits for it up to 5000 ms.
		Phone.runUntil(() -> reg.findViewById(R.id.register_nickName).isShown(), 5000);
		type(reg, R.id.register_nickName, "新读者");
		Account.tap(reg, "注册");
		// A one-element array lets the lambda keep the intent it polled, since a captured local
		// can't be assigned inside a lambda.
		Intent[] next = new Intent[1];
		Phone.runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
		assertEquals(CominfoActivity.class.getName(), next[0].getComponent().getClassName());
		JSONObject user = Account.account("phone", "13912345678");
		assertEquals("新读者", user.getString("username"));
		assertEquals("pw1234", user.getString("password"));
		assertEquals(user.getString("rowid"), next[0].getStringExtra("userId"));
		assertEquals(user.getString("rowid"), reg.getSharedPreferences("userinfo", 0).getString("rowId", ""));
		// Registration also saves the rowid to userinfo and finishes itself, leaving the rest of
		// the profile to CominfoActivity.
		assertTrue(reg.isFinishing());
	}

	@Test
	public void takenPhoneWrongCodeTakenEmailAndTakenNameAreRefused() throws Exception {
		Phone.backend();
		Activity reg = open();
		type(reg, R.id.register_phone, "13800000000");
		// A number already held by a seeded account is refused as soon as a code is requested.
		assertEquals("此手机号已经被注册", toastAfter(reg, "获取验证码"));

		type(reg, R.id.register_phone, "13912340000");
		Account.tap(reg, "获取验证码");
		String code = smsCode("13912340000");
		// Appending a digit makes a seven-digit code, which can never equal the six-digit one
		// sent.
		type(reg, R.id.regist_verifyCode, code + "9");
		type(reg, R.id.register_password, "pw");
		assertEquals("手机号和验证码不匹配", toastAfter(reg, "下一步"));

		// the e-mail typed on the e-mail step is cleared when going back to the phone step
		Account.tap(reg, "邮箱注册");
		type(reg, R.id.register_Email, "reader@example.com");
		Account.tap(reg, "手机注册");
		assertEquals("", ((EditText) reg.findViewById(R.id.register_Email)).getText().toString());
		assertEquals("邮箱注册", ((TextView) reg.findViewById(R.id.register_emailType)).getText().toString());

		// Second pass through the e-mail step; the address is typed again because switching tabs
		// cleared it.
		Account.tap(reg, "邮箱注册");
		type(reg, R.id.register_Email, "reader@example.com");
		type(reg, R.id.register_password, "pw");
		assertEquals("邮箱已经被注册", toastAfter(reg, "下一步"));
		type(reg, R.id.register_Email, "fresh@example.com");
		type(reg, R.id.register_password, "pw");
		Account.tap(reg, "下一步");
		Phone.runUntil(() -> reg.findViewById(R.id.register_nickName).isShown(), 5000);
		// The nick name "reader" already belongs to a seeded account, so the last step is refused
		// and the field stays on screen.
		type(reg, R.id.register_nickName, "reader");
		assertEquals("账号已被注册", toastAfter(reg, "注册"));
		assertEquals(View.VISIBLE, reg.findViewById(R.id.register_nickName).getVisibility());
	}
}
