/*
 * Exercises LoginActivity from three entry points: the drawer's login button, the QQ button and
 * the logout path from UserCenterActivity. Outcomes are checked through the userinfo shared
 * preferences, the toasts, the backend store's accounts and the next started activity. Input from
 * outside the app is supplied through system properties: location for the device position, and
 * umeng.uid and umeng.nickname for the platform identity. That is why each property is cleared
 * after use.
 */
package com.telvifen.qingdaopaper.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.calbebex.HZDailyqd.R;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.RootActivity;
import com.telvifen.usercenter.UserCenterActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import cn.jpush.android.api.JPushInterface;

/** Login (drawer's login button → LoginActivity): by account, by a third-party platform, and the result codes. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/** The drawer starts LoginActivity without extras. */
	private static Activity open() throws Exception {
		return Phone.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
	}

	private static SharedPreferences userinfo() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0);
	}

	/**
	 * Fills both fields on a fresh LoginActivity, taps 登录 and returns the first toast shown within
	 * 5000 ms. ShadowToast is reset first so a toast from an earlier call can't be returned.
	 */
	private static String login(String name, String password) throws Exception {
		Activity login = open();
		((EditText) login.findViewById(R.id.login_username)).setText(name);
		((EditText) login.findViewById(R.id.login_passWord)).setText(password);
		ShadowToast.reset();
		Account.tap(login, "登录");
		Phone.runUntil(() -> ShadowToast.getLatestToast() != null, 5000);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Runs after every test, so a location set in one test can't leak into the next; system
	 * properties outlive each test's application.
	 */
	@After
	public void nowhere() {
		System.clearProperty("location");
	}

	@Test
	public void accountLoginFromTheDrawerFillsUserinfoAndOpensRoot() throws Exception {
		// The value is latitude, then longitude, each followed by a comma. The asserts below show
		// that the first value lands in yPlace and the second in xPlace.
		System.setProperty("location", "36.25,120.55,");
		Activity root = Phone.start();
		((RootActivity) root).leftMenuAction(null);
		root.findViewById(R.id.leftmenu_login).performClick();
		Account.logInOnTheScreenOpened("reader");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Account.READER, userinfo().getString("rowId", ""));
		assertEquals("reader", userinfo().getString("loginUseranme", ""));
		assertEquals("1", userinfo().getString("loginType", ""));
		// The push alias is expected to be the READER rowid with every dash removed.
		assertEquals(Account.READER.replace("-", ""), JPushInterface.lastAlias);
		// The login carries the device's position, so nearby people can list the reader.
		assertEquals("120.55", Account.account("rowid", Account.READER).getString("xPlace"));
		assertEquals("36.25", Account.account("rowid", Account.READER).getString("yPlace"));
		// A successful account login goes on to RootActivity.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RootActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void wrongPasswordUnknownUserAndDisabledAccountGiveTheirToasts() throws Exception {
		Phone.backend();
		// Each call opens a new LoginActivity, so the cases share no field state. The final check
		// confirms that none of the four refusals saved a rowId.
		assertEquals("密码错误", login("reader", "wrong"));
		assertEquals("用户不存在", login("nobody", "123456"));
		assertEquals("账号被禁用", login("小雨", "111111"));
		assertEquals("用户名不能为空", login("", "123456"));
		assertEquals("", userinfo().getString("rowId", ""));
	}

	@Test
	public void qqLoginCreatesAndSignsInThePlatformUser() throws Exception {
		Phone.backend();
		// The finally block clears the identity properties even if the wait fails, so later tests
		// can't sign in as this QQ user.
		System.setProperty("umeng.uid", "qq-4711");
		System.setProperty("umeng.nickname", "QQ读者");
		try {
			Activity login = open();
			Account.tap(login, "QQ");
			// Polls up to 5000 ms until any rowId is saved, which marks the platform login as
			// done.
			Phone.runUntil(() -> !userinfo().getString("rowId", "").isEmpty(), 5000);
		} finally {
			System.clearProperty("umeng.uid");
			System.clearProperty("umeng.nickname");
		}
		// loginType "2" marks a platform login, where the account login in the first test stores
		// "1".
		assertEquals("2", userinfo().getString("loginType", ""));
		assertEquals("qq-4711", userinfo().getString("customerOpenid", ""));
		assertEquals("QQ读者", userinfo().getString("loginUseranme", ""));
		// The backend must have created an account keyed by the openid, and that account's rowid
		// is the one saved locally.
		assertNotNull(Account.account("openid", "qq-4711"));
		assertEquals(Account.account("openid", "qq-4711").getString("rowid"), userinfo().getString("rowId", ""));
	}

	@Test
	public void logoutFromTheUserCenterLeavesLoginWithoutAutoLogin() throws Exception {
		Phone.backend();
		Account.signIn(Account.READER);
		UserCenterActivity center = (UserCenterActivity) Phone.launch(new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class));
		center.loginout(null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.runUntil(() -> userinfo().getString("rowId", "x").isEmpty(), 1000);
		assertEquals("", userinfo().getString("rowId", "x"));
		ShadowToast.reset();
		// The LoginActivity opened after logout carries from=usercenter. The asserts show that
		// with it no login runs within 500 ms, rowId stays empty and the username field is still
		// filled with the last name.
		Activity login = Phone.follow(1000);
		assertEquals("usercenter", login.getIntent().getStringExtra("from"));
		assertFalse(Phone.runUntil(() -> ShadowToast.getLatestToast() != null, 500));
		assertEquals("", userinfo().getString("rowId", "x"));
		assertEquals("reader", ((EditText) login.findViewById(R.id.login_username)).getText().toString());
	}
}
