package com.telvifen.usercenter;

import org.json.JSONArray;
import org.json.JSONObject;

import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.info.Account;

/** Test help for the user-center screens: the seeded reader signed in, and records the other areas keep. */
public class Reader {

	/** Signs the seeded reader in as LoginActivity stores a login, and returns that account. */
	public static JSONObject signIn() throws Exception {
		Account.signIn(Account.READER);
		return Account.account("rowid", Account.READER);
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

	/** Takes those items out of the store's list under key again, so later tests see the store as it was. */
	public static void remove(String key, java.util.List<JSONObject> items) throws Exception {
		JSONObject store = Phone.backend().store();
		synchronized (store) {
			JSONArray all = store.getJSONArray(key);
			for (int i = all.length() - 1; i >= 0; i--) {
				if (items.contains(all.get(i)))
					all.remove(i);
			}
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
