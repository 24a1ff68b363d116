package com.telvifen.qingdaopaper.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import com.telvifen.phone.Phone;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;

/** Test help for the account screens: the stored accounts, a signed-in user, and taps on what the screen shows. */
public class Account {
	public static final String READER = "5b1f0c2e-7a41-4d3c-9e2a-0c6d1f2b8a01";
	public static final String HAIFENG = "7c2d9e41-3b6a-4f80-a1c5-2e9f4d6b7a02";

	/** The stored account whose key has the value, or null. */
	public static JSONObject account(String key, String value) throws Exception {
		JSONArray accounts = Phone.backend().store().getJSONArray("accounts");
		for (int i = 0; i < accounts.length(); i++) {
			if (value.equals(accounts.getJSONObject(i).optString(key)))
				return accounts.getJSONObject(i);
		}
		return null;
	}

	/** Writes "userinfo" as LoginActivity does after an account login, auto-login ticked, of the stored user. */
	public static void signIn(String rowId) throws Exception {
		JSONObject a = account("rowid", rowId);
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().clear()
				.putString("rowId", rowId).putString("passWord", a.getString("password")).putBoolean("isAuto", true)
				.putString("loginUseranme", a.getString("username")).putString("customerOpenid", "")
				.putString("userImage", a.getString("image")).putString("loginType", "1")
				.putString("signature", a.getString("signature")).putString("gender", a.getString("gender"))
				.putString("privateLetterNum", a.getString("privateLetterNum")).putString("email", a.getString("email"))
				.putString("phone", a.getString("phone")).putString("iConcernNum", a.getString("iConcernNum"))
				.putString("concernMeNum", a.getString("concernMeNum")).putBoolean("isExpert", false)
				.putBoolean("isNewsman", false).commit();
	}

	/** On the login screen that the last step opened: the stored user's name and password, 登录, and the screen closes. */
	public static void logInOnTheScreenOpened(String username) throws Exception {
		Activity login = Phone.follow(1000);
		assertEquals(LoginActivity.class, login.getClass());
		((EditText) login.findViewById(R.id.login_username)).setText(username);
		((EditText) login.findViewById(R.id.login_passWord)).setText(account("username", username).getString("password"));
		tap(login, "登录");
		assertTrue(Phone.runUntil(login::isFinishing, 5000));
	}

	/** Clicks the first shown clickable view whose text or description is the label. */
	public static void tap(Activity activity, String label) {
		View v = find(activity.getWindow().getDecorView(), label);
		if (v == null)
			throw new AssertionError("no view labelled " + label);
		v.performClick();
	}

	public static View find(View v, String label) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v.isClickable() && (v instanceof TextView && label.equals(((TextView) v).getText().toString())
				|| label.equals(String.valueOf(v.getContentDescription()))))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), label);
			if (found != null)
				return found;
		}
		return null;
	}
}
