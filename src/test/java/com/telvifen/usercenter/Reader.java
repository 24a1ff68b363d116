package com.telvifen.usercenter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.telvifen.phone.Phone;

/** The seeded reader, signed in the way LoginActivity stores a successful login. */
public class Reader {

	/** Writes the userinfo preferences for the store's first account and returns that account. */
	public static JSONObject signIn() throws Exception {
		JSONObject a = Phone.backend().store().getJSONArray("accounts").getJSONObject(0);
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
				.putString("rowId", a.getString("rowid")).putString("passWord", "").putBoolean("isAuto", false)
				.putString("loginUseranme", a.getString("username")).putString("userImage", a.getString("image"))
				.putString("loginType", "1").putString("signature", a.getString("signature"))
				.putString("gender", a.getString("gender")).putString("privateLetterNum", a.getString("privateLetterNum"))
				.putString("email", a.getString("email")).putString("phone", a.getString("phone"))
				.putString("iConcernNum", a.getString("iConcernNum")).putString("concernMeNum", a.getString("concernMeNum"))
				.putBoolean("isNewsman", false).commit();
		return a;
	}

	/** Adds items to the store's list under key, as the areas that write them keep them. */
	public static void keep(String key, JSONObject... items) throws Exception {
		JSONObject store = Phone.backend().store();
		synchronized (store) {
			if (!store.has(key))
				store.put(key, new JSONArray());
			for (JSONObject item : items)
				store.getJSONArray(key).put(item);
		}
	}

	/** How many items of the store's list under key have that field value. */
	public static int count(String key, String field, String value) throws Exception {
		JSONArray all = Phone.backend().store().optJSONArray(key);
		int n = 0;
		for (int i = 0; all != null && i < all.length(); i++)
			n += value.equals(all.getJSONObject(i).optString(field)) ? 1 : 0;
		return n;
	}
}
