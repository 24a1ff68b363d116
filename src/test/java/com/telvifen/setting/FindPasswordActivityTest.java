/*
 * Tests FindPasswordActivity on its e-mail form and on the phone form shown after 手机找回. submit
 * types into one field, taps 提交 and returns the toast. The tests compare HAIFENG's stored password
 * before and after to tell whether a reset happened. The third test recreates the activity first,
 * as a screen turn would, and checks that the e-mail form still submits.
 */
package com.telvifen.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.calbebex.HZDailyqd.R;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.info.Account;
import com.telvifen.qingdaopaper.info.LoginActivity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

/** Finding a lost password (LoginActivity's "忘记密码" → FindPasswordActivity), by e-mail or by phone. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {

	/**
	 * Sets only the given field, so one helper serves both forms; the toast reset keeps earlier
	 * messages from answering.
	 */
	private static String submit(Activity find, int field, String value) throws Exception {
		((EditText) find.findViewById(field)).setText(value);
		ShadowToast.reset();
		Account.tap(find, "提交");
		Phone.runUntil(() -> ShadowToast.getLatestToast() != null, 5000);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void emailGetsANewPassword() throws Exception {
		Phone.backend();
		Activity login = Phone.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		Account.tap(login, "忘记密码？");
		Activity find = Phone.follow(1000);
		assertEquals(FindPasswordActivity.class, find.getClass());
		JSONObject user = Account.account("rowid", Account.HAIFENG);
		// The old password is kept to prove the reset replaced it, here with a six-digit number.
		String old = user.getString("password");
		assertEquals("新的密码已发送到您的邮箱，请查收", submit(find, R.id.ffpe_tv_email, "haifeng@example.com"));
		assertTrue(find.isFinishing());
		assertNotEquals(old, user.getString("password"));
		assertTrue(user.getString("password").matches("\\d{6}"));
	}

	@Test
	public void unknownEmailOrPhoneIsRefusedAndAKnownPhoneGetsANewPassword() throws Exception {
		Phone.backend();
		Activity find = Phone.launch(new Intent(RuntimeEnvironment.getApplication(), FindPasswordActivity.class));
		assertEquals("密码重置失败，请检查您填写的邮箱是否是注册时使用的邮箱", submit(find, R.id.ffpe_tv_email, "nobody@example.com"));
		Account.tap(find, "手机找回");
		// The phone form's field exists only after the switch, so the test waits up to 1000 ms
		// until it can be found.
		Phone.runUntil(() -> find.findViewById(R.id.ffpp_et_phone) != null, 1000);
		// An empty phone gets the form's prompt, and an unregistered number gets the server's
		// refusal. After both, the screen stays open.
		assertEquals("请填写注册时使用的手机号", submit(find, R.id.ffpp_et_phone, ""));
		assertEquals("该手机号未注册", submit(find, R.id.ffpp_et_phone, "13900000009"));
		assertEquals(false, find.isFinishing());
		JSONObject user = Account.account("rowid", Account.HAIFENG);
		String old = user.getString("password");
		assertEquals("新的密码已发送到您的手机，请查收", submit(find, R.id.ffpp_et_phone, "13900000001"));
		assertNotEquals(old, user.getString("password"));
		assertTrue(find.isFinishing());
	}

	@Test
	public void emailIsSentAfterTheScreenIsTurned() throws Exception {
		Phone.backend();
		ActivityController<FindPasswordActivity> controller = Robolectric.buildActivity(FindPasswordActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FindPasswordActivity.class)).setup();
		// recreate rebuilds the activity, and the returned new instance is the one submitted, so
		// the form must still work after a configuration change.
		Activity find = controller.recreate().get();
		assertEquals("新的密码已发送到您的邮箱，请查收", submit(find, R.id.ffpe_tv_email, "haifeng@example.com"));
		assertTrue(find.isFinishing());
	}
}
