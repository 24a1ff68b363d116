/* Stand-in for the app's backend: the SOAP methods, each answering from (and changing) the JSON store. */
package com.telvifen.backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One public method per SOAP method name: takes the request's arg0 JSON (empty object when the
 * call has no arg0) and returns the reply JSON, sent as the response's return text.
 * Calls are serialised by the caller (Backend). To add a SOAP method, add a method here.
 */
public class Services {
	final JSONObject store;

	public Services(JSONObject store) {
		this.store = store;
	}

	/** {city} → {weather, temperature}; an unknown city gets {}. */
	public JSONObject getWeather(JSONObject in) throws JSONException {
		JSONObject w = store.getJSONObject("weather").optJSONObject(in.optString("city"));
		return w == null ? new JSONObject() : w;
	}

	/**
	 * result 0 ok (+ userInfo as JSON text), 1 no such user, 2 wrong password, 3 login failed
	 * (unknown loginType or third-party login without openid), 4 account disabled. A third-party
	 * login (loginType 2/3/4) creates its account on first use; every login stores xPlace/yPlace.
	 */
	public JSONObject login(JSONObject in) throws JSONException {
		String type = in.optString("loginType"), openid = in.optString("customerOpenid");
		JSONArray accounts = store.getJSONArray("accounts");
		JSONObject user = null;
		for (int i = 0; i < accounts.length(); i++) {
			JSONObject a = accounts.getJSONObject(i);
			if ("1".equals(type) ? a.getString("username").equals(in.optString("userName"))
					&& "1".equals(a.getString("loginType"))
					: type.equals(a.getString("loginType")) && a.getString("openid").equals(openid))
				user = a;
		}
		JSONObject out = new JSONObject();
		if (!type.matches("[1-4]") || !"1".equals(type) && openid.isEmpty()) {
			return out.put("result", "3");
		}
		if (user == null && "1".equals(type)) {
			return out.put("result", "1");
		}
		if (user == null) {
			user = new JSONObject().put("rowid", UUID.randomUUID().toString()).put("username", in.optString("nickName"))
					.put("password", "").put("loginType", type).put("openid", openid)
					.put("image", in.optString("userImage")).put("signature", "").put("gender", "0")
					.put("email", "").put("phone", "").put("privateLetterNum", "0").put("iConcernNum", "0")
					.put("concernMeNum", "0").put("psychologic", "0").put("newsman", "0").put("disabled", "0");
			accounts.put(user);
		} else if ("1".equals(type) && !user.getString("password").equals(in.optString("passWord"))) {
			return out.put("result", "2");
		}
		if ("1".equals(user.getString("disabled"))) {
			return out.put("result", "4");
		}
		user.put("xPlace", in.optString("xPlace")).put("yPlace", in.optString("yPlace"));
		JSONObject info = new JSONObject(user.toString());
		info.remove("password");
		return out.put("result", "0").put("userInfo", info.toString());
	}

	/** {version} → {result "0", downloadUrl, updateDate, updateContent} if the stored apk is newer, else {result "1"}. */
	public JSONObject checkApkVersion(JSONObject in) throws JSONException {
		JSONObject apk = store.getJSONObject("apk");
		String[] have = in.optString("version", "0").split("\\."), last = apk.getString("version").split("\\.");
		int cmp = 0;
		for (int i = 0; cmp == 0 && i < Math.max(have.length, last.length); i++) {
			cmp = num(last, i) - num(have, i);
		}
		if (cmp <= 0) {
			return new JSONObject().put("result", "1");
		}
		return new JSONObject().put("result", "0").put("downloadUrl", apk.getString("downloadUrl"))
				.put("updateDate", apk.getString("updateDate")).put("updateContent", apk.getString("updateContent"));
	}

	private static int num(String[] v, int i) {
		try {
			return i < v.length ? Integer.parseInt(v[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * {curPage (from 1), newsTag} → {rowsPerPage, manuscriptList, scrollPics} (lists as JSON text):
	 * the channel's articles in store order, page by page; banners are the channel's articles
	 * marked "scroll".
	 */
	public JSONObject getNewsListByTag(JSONObject in) throws JSONException {
		int size = store.getInt("pageSize"), first = (Math.max(1, in.optInt("curPage", 1)) - 1) * size, n = 0;
		String tag = in.optString("newsTag");
		JSONArray arts = store.getJSONArray("articles"), list = new JSONArray(), pics = new JSONArray();
		for (int i = 0; i < arts.length(); i++) {
			JSONObject a = arts.getJSONObject(i);
			if (!tag.equals(a.getString("channel")))
				continue;
			if (n >= first && n < first + size) {
				JSONObject r = new JSONObject();
				for (String k : new String[] { "articleid", "subtitle", "briefabstract", "attr", "h5url", "piclinks",
						"free1", "free2", "comment", "topicId", "selfMediaName", "pubtime", "commentCount" }) {
					r.put(k, a.optString(k, "attr".equals(k) ? "1" : "commentCount".equals(k) ? "0" : ""));
				}
				list.put(r.put("cabstract", r.getString("briefabstract")));
			}
			n++;
			if ("1".equals(a.optString("scroll"))) {
				pics.put(new JSONObject().put("subtitle", a.getString("subtitle"))
						.put("piclinks", a.optString("piclinks").split("   ")[0])
						.put("articleid", a.getString("articleid")).put("url", ""));
			}
		}
		return new JSONObject().put("rowsPerPage", size + "").put("manuscriptList", list.toString())
				.put("scrollPics", pics.toString());
	}

	/** {articleId} → {result "0", attr, topicId}, or {result "1"} for an unknown article. */
	public JSONObject getArticleAttr(JSONObject in) throws JSONException {
		JSONArray arts = store.getJSONArray("articles");
		for (int i = 0; i < arts.length(); i++) {
			JSONObject a = arts.getJSONObject(i);
			if (a.getString("articleid").equals(in.optString("articleId"))) {
				return new JSONObject().put("result", "0").put("attr", a.optString("attr", "1"))
						.put("topicId", a.optString("topicId"));
			}
		}
		return new JSONObject().put("result", "1");
	}

	/** The reply most methods give: {result: code}. */
	static JSONObject result(String code) throws JSONException {
		return new JSONObject().put("result", code);
	}

	/** The store's time stamps. */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
