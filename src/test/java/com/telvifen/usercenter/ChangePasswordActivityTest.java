/*
 * Tests ChangePasswordActivity while signed in as HAIFENG. A mismatched repeat and a wrong old
 * password are each refused with their toast and leave the stored password as it was. A correct
 * submission updates both the backend account and the userinfo preferences, then sends the user to
 * LoginActivity with from set to change.
 */
package com.telvifen.usercenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.calbebex.HZDailyqd.R;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.info.Account;
import com.telvifen.qingdaopaper.info.LoginActivity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

/** Changing the password (SettingActivity's entry → ChangePasswordActivity): the old one must match, the new one twice. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

	/**
	 * Fills all three fields, taps 提交 and returns the first toast within 5000 ms, after clearing
	 * older toasts.
	 */
	private static String submit(Activity a, String old, String pw, String again) throws Exception {
		((EditText) a.findViewById(R.id.changePWD_password)).setText(old);
		((EditText) a.findViewById(R.id.changePWD_newPassword)).setText(pw);
		((EditText) a.findViewById(R.id.changePWD_surePassword)).setText(again);
		ShadowToast.reset();
		Account.tap(a, "提交");
		Phone.runUntil(() -> ShadowToast.getLatestToast() != null, 5000);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void passwordChangesOnlyWithTheRightOldOne() throws Exception {
		Phone.backend();
		Account.signIn(Account.HAIFENG);
		JSONObject user = Account.account("rowid", Account.HAIFENG);
		String old = user.getString("password");
		Activity change = Phone.launch(new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class));
		// The repeat is refused when it differs from the new password, even though the old
		// password is right.
		assertEquals("两次密码不一致", submit(change, old, "abc123", "abc124"));
		// A wrong old password is refused even with a matching pair, and the stored password is
		// then checked unchanged.
		assertEquals("密码错误", submit(change, old + "x", "abc123", "abc123"));
		assertEquals(old, user.getString("password"));
		assertEquals("修改成功", submit(change, old, "abc123", "abc123"));
		assertEquals("abc123", user.getString("password"));
		assertEquals("abc123", change.getSharedPreferences("userinfo", 0).getString("passWord", ""));
		// After a successful change, LoginActivity is started next, with the from extra set to
		// change.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("change", next.getStringExtra("from"));
	}
}
