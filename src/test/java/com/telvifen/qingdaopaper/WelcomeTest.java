/*
 * Starts Welcome with saved third-party login details, as a WeChat login with auto-login on leaves
 * them. It checks that RootActivity opens next and that the backend's stored account for openid
 * wx-88 then has login type 3 and the saved user name.
 */
package com.telvifen.qingdaopaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.info.Account;

import android.content.Intent;

/** Auto-login at start: Welcome logs the stored user in with the openid and login type LoginActivity kept. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	@Test
	public void autoLoginSendsTheStoredThirdPartyIdentity() throws Exception {
		Phone.backend();
		// as LoginActivity leaves "userinfo" after a WeChat login with auto-login ticked
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit().putString("rowId", "r-wx")
				.putBoolean("isAuto", true).putString("passWord", "").putString("loginUseranme", "微信读者")
				.putString("customerOpenid", "wx-88").putString("loginType", "3").putString("userImage", "").commit();
		Phone.launch(new Intent(RuntimeEnvironment.getApplication(), Welcome.class));
		Intent[] next = new Intent[1];
		// The wait's result is not asserted; if nothing starts in time, next[0] stays null and the
		// next line fails with a NullPointerException.
		Phone.runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000);
		assertEquals(RootActivity.class.getName(), next[0].getComponent().getClassName());
		// account returns null when no stored account has this openid, and this check catches that
		// case.
		assertNotNull(Account.account("openid", "wx-88"));
		assertEquals("3", Account.account("openid", "wx-88").getString("loginType"));
		assertEquals("微信读者", Account.account("openid", "wx-88").getString("username"));
	}
}
