/* Stand-in for the app's backend, account area: registration, SMS codes, passwords, profiles, follows and private letters, answered from (and changing) the JSON store. */
package com.telvifen.backend;

import static com.telvifen.backend.Services.result;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store keys: "accounts" (shared; the seeds of "accountSeeds" join it), "sms" (phone → the last code sent),
 * "concerns" [{userId, concernId}], "letters" [{rowId, sessionId, fromId, toId, title, content, sendDate, read}],
 * "reports", "uploadUrl"; a user's comments are read from the news area's "comments".
 * Each account's iConcernNum, concernMeNum and privateLetterNum (unread letters) follow the concerns and letters.
 */
public class AccountServices {
	final JSONObject store;
	private final SecureRandom random = new SecureRandom();

	public AccountServices(JSONObject store) throws JSONException {
		this.store = store;
		JSONArray seeds = (JSONArray) store.remove("accountSeeds");
		for (int i = 0; seeds != null && i < seeds.length(); i++) {
			store.getJSONArray("accounts").put(seeds.get(i));
		}
		recount();
	}

	/** {mobile} → result 0 code sent (kept in store "sms" and logged), 1 not a phone number, 3 already registered. */
	public JSONObject getSms(JSONObject in) throws JSONException {
		String mobile = in.optString("mobile");
		if (!mobile.matches("1\\d{10}")) {
			return result("1");
		}
		if (find("phone", mobile) != null) {
			return result("3");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		store.getJSONObject("sms").put(mobile, code);
		System.out.println("[sms] " + mobile + " code " + code);
		return result("0");
	}

	/** {mobile, checkCode} → result 0 when it is the code last sent to that phone, else 1. */
	public JSONObject validateSms(JSONObject in) throws JSONException {
		String code = store.getJSONObject("sms").optString(in.optString("mobile"));
		return result(!code.isEmpty() && code.equals(in.optString("checkCode")) ? "0" : "1");
	}

	/** {email} → result 0 free, 1 taken. */
	public JSONObject validateEmail(JSONObject in) throws JSONException {
		return result(find("email", in.optString("email")) == null ? "0" : "1");
	}

	/** {nickName} → result 0 free, 1 taken. */
	public JSONObject validateNickName(JSONObject in) throws JSONException {
		return result(find("username", in.optString("nickName")) == null ? "0" : "1");
	}

	/**
	 * {nickName, phoneNum, email, passWord} → result 0 + userId (account created), 1 name taken, 2 e-mail taken,
	 * 3 phone taken, 4 failed (no name or password, or neither phone nor e-mail).
	 */
	public JSONObject regist(JSONObject in) throws JSONException {
		String name = in.optString("nickName"), phone = in.optString("phoneNum"), email = in.optString("email");
		if (name.isEmpty() || in.optString("passWord").isEmpty() || phone.isEmpty() && email.isEmpty()) {
			return result("4");
		}
		if (find("username", name) != null) {
			return result("1");
		}
		if (!email.isEmpty() && find("email", email) != null) {
			return result("2");
		}
		if (!phone.isEmpty() && find("phone", phone) != null) {
			return result("3");
		}
		String id = UUID.randomUUID().toString();
		store.getJSONArray("accounts").put(new JSONObject().put("rowid", id).put("username", name)
				.put("password", in.optString("passWord")).put("loginType", "1").put("openid", "").put("image", "")
				.put("signature", "").put("gender", "1").put("email", email).put("phone", phone)
				.put("privateLetterNum", "0").put("iConcernNum", "0").put("concernMeNum", "0").put("psychologic", "0")
				.put("newsman", "0").put("disabled", "0"));
		store.getJSONObject("sms").remove(phone);
		return result("0").put("userId", id);
	}

	/**
	 * {userId, signature, gender, userImg (Base64 PNG or "")} → result 0 + image (the avatar URL now served),
	 * 1 no such user, 2 the image could not be read or saved. "image" is always in the reply.
	 */
	public JSONObject updateUserinfo(JSONObject in) throws JSONException {
		JSONObject user = find("rowid", in.optString("userId"));
		if (user == null) {
			return result("1").put("image", "");
		}
		String img = in.optString("userImg");
		if (!img.isEmpty()) {
			String name = user.getString("rowid") + "-" + System.currentTimeMillis() + ".png";
			File dir = new File(System.getProperty("files", "stubs/server/files"), "upload");
			dir.mkdirs();
			try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
				out.write(Base64.getMimeDecoder().decode(img));
			} catch (IOException | IllegalArgumentException e) {
				return result("2").put("image", user.getString("image"));
			}
			user.put("image", store.getString("uploadUrl") + name);
		}
		user.put("signature", in.optString("signature")).put("gender", in.optString("gender", user.getString("gender")));
		return result("0").put("image", user.getString("image"));
	}

	/** {email} → result 0: a new password is set for that account (logged, as if mailed); 1 no such e-mail. */
	public JSONObject findOutPassword(JSONObject in) throws JSONException {
		JSONObject user = find("email", in.optString("email"));
		if (user == null) {
			return result("1");
		}
		newPassword(user, "mail " + user.getString("email"));
		return result("0");
	}

	/** {phone} → result 0 + msg: a new password is set (logged, as if texted); 1 + msg: no such phone. */
	public JSONObject findOutPasswordByPhone(JSONObject in) throws JSONException {
		JSONObject user = find("phone", in.optString("phone"));
		if (user == null) {
			return result("1").put("msg", "该手机号未注册");
		}
		newPassword(user, "sms " + user.getString("phone"));
		return result("0").put("msg", "新的密码已发送到您的手机，请查收");
	}

	private void newPassword(JSONObject user, String to) throws JSONException {
		String password = String.format("%06d", random.nextInt(1000000));
		user.put("password", password);
		System.out.println("[" + to + "] new password " + password);
	}

	/** {userId, oldPassword, newPassword} → result 0 changed, 3 wrong old password, 1 no such user or empty password. */
	public JSONObject updatePassword(JSONObject in) throws JSONException {
		JSONObject user = find("rowid", in.optString("userId"));
		if (user == null || in.optString("newPassword").isEmpty()) {
			return result("1");
		}
		if (!user.getString("password").equals(in.optString("oldPassword"))) {
			return result("3");
		}
		user.put("password", in.getString("newPassword"));
		return result("0");
	}

	/**
	 * {userId, myId (optional)} → result 0 + customerInfo {userImg, userName, gender, concernMeNum, concernNum,
	 * isConcern ("1" when myId follows userId), commentList [{mediaId, type, dateTime, commentContent,
	 * articleTitle}] (userId's comments and replies on articles, newest first)}; result 1 for an unknown user.
	 */
	public JSONObject getCustomerInfo(JSONObject in) throws JSONException {
		JSONObject user = find("rowid", in.optString("userId"));
		if (user == null) {
			return result("1");
		}
		String id = user.getString("rowid");
		NewsServices news = new NewsServices(store);
		JSONArray comments = new JSONArray(), all = store.getJSONArray("comments");
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject c = all.getJSONObject(i);
			if (id.equals(c.getString("cuid"))) {
				String on = "0".equals(c.getString("isComment")) ? news.comment(c.getString("objId")).getString("objId") : c.getString("objId");
				JSONObject a = news.article(on);
				comments.put(new JSONObject().put("mediaId", on).put("type", "1").put("dateTime", c.getString("pubtime"))
						.put("commentContent", c.getString("ccontent")).put("articleTitle", a == null ? "" : a.getString("subtitle")));
			}
		}
		JSONObject info = new JSONObject().put("userImg", user.getString("image"))
				.put("userName", user.getString("username")).put("gender", user.getString("gender"))
				.put("concernMeNum", user.getInt("concernMeNum")).put("concernNum", user.getInt("iConcernNum"))
				.put("isConcern", concern(in.optString("myId"), id) < 0 ? "0" : "1").put("commentList", comments);
		return result("0").put("customerInfo", info);
	}

	/** {"reportId " (the app's key, with its space), userId, module} → result 0 (report kept), 1 nothing named. */
	public JSONObject reportReply(JSONObject in) throws JSONException {
		String id = in.optString("reportId ", in.optString("reportId"));
		if (id.isEmpty()) {
			return result("1");
		}
		store.getJSONArray("reports").put(new JSONObject().put("reportId", id).put("userId", in.optString("userId"))
				.put("module", in.optString("module")));
		return result("0");
	}

	/** {userId, concernId} → result 0 userId now follows concernId; 1 unknown user, oneself, or already followed. */
	public JSONObject addConcern(JSONObject in) throws JSONException {
		String me = in.optString("userId"), other = in.optString("concernId");
		if (find("rowid", me) == null || find("rowid", other) == null || me.equals(other) || concern(me, other) >= 0) {
			return result("1");
		}
		store.getJSONArray("concerns").put(new JSONObject().put("userId", me).put("concernId", other));
		recount();
		return result("0");
	}

	/** {userId, concernId} → result 0 no longer followed; 1 it was not followed. */
	public JSONObject deleteConcern(JSONObject in) throws JSONException {
		int i = concern(in.optString("userId"), in.optString("concernId"));
		if (i < 0) {
			return result("1");
		}
		store.getJSONArray("concerns").remove(i);
		recount();
		return result("0");
	}

	/** {userId, curPage (from 1)} → [{penname, userId, signature, userImg}] of the users userId follows, a page. */
	public JSONArray getMyConcernList(JSONObject in) throws JSONException {
		return people(in, "userId", "concernId");
	}

	/** {userId, curPage (from 1)} → [{penname, userId, signature, userImg}] of the users following userId, a page. */
	public JSONArray getMyFans(JSONObject in) throws JSONException {
		return people(in, "concernId", "userId");
	}

	private JSONArray people(JSONObject in, String me, String other) throws JSONException {
		JSONArray concerns = store.getJSONArray("concerns"), found = new JSONArray();
		for (int i = 0; i < concerns.length(); i++) {
			JSONObject c = concerns.getJSONObject(i);
			JSONObject u = c.getString(me).equals(in.optString("userId")) ? find("rowid", c.getString(other)) : null;
			if (u != null) {
				found.put(new JSONObject().put("penname", u.getString("username")).put("userId", u.getString("rowid"))
						.put("signature", u.getString("signature")).put("userImg", u.getString("image")));
			}
		}
		return page(found, in.optInt("curPage", 1), store.getInt("pageSize"));
	}

	/**
	 * {userId, curPage} → one row per conversation of userId, newest first: [{sendDate, title, sessionId, content
	 * (of its last letter), rowId, username, userImg (the other person)}], a page. Reading marks userId's letters read.
	 */
	public JSONArray getLetterList(JSONObject in) throws JSONException {
		String me = in.optString("userId");
		JSONArray letters = store.getJSONArray("letters"), rows = new JSONArray();
		JSONObject seen = new JSONObject();
		for (int i = letters.length() - 1; i >= 0; i--) {
			JSONObject l = letters.getJSONObject(i);
			boolean from = me.equals(l.getString("fromId"));
			if (!from && !me.equals(l.getString("toId"))) {
				continue;
			}
			if (!from) {
				l.put("read", "1");
			}
			JSONObject other = find("rowid", l.getString(from ? "toId" : "fromId"));
			if (other != null && !seen.has(l.getString("sessionId"))) {
				seen.put(l.getString("sessionId"), true);
				rows.put(new JSONObject().put("sendDate", l.getString("sendDate")).put("title", l.getString("title"))
						.put("sessionId", l.getString("sessionId")).put("content", l.getString("content"))
						.put("rowId", other.getString("rowid")).put("username", other.getString("username"))
						.put("userImg", other.getString("image")));
			}
		}
		recount();
		return page(rows, in.optInt("curPage", 1), store.getInt("pageSize"));
	}

	/** {userId, rowId (session id), curPage, pageSize} → [{sendDate, title, fromId, toId, content}] of userId's letters in it, newest first. */
	public JSONArray getLetterDetail(JSONObject in) throws JSONException {
		String me = in.optString("userId");
		JSONArray letters = store.getJSONArray("letters"), rows = new JSONArray();
		for (int i = letters.length() - 1; i >= 0; i--) {
			JSONObject l = letters.getJSONObject(i);
			if (l.getString("sessionId").equals(in.optString("rowId"))
					&& (me.equals(l.getString("fromId")) || me.equals(l.getString("toId")))) {
				rows.put(new JSONObject().put("sendDate", l.getString("sendDate")).put("title", l.getString("title"))
						.put("fromId", l.getString("fromId")).put("toId", l.getString("toId"))
						.put("content", l.getString("content")));
			}
		}
		return page(rows, in.optInt("curPage", 1), in.optInt("pageSize", store.getInt("pageSize")));
	}

	/**
	 * {userId, toUserId, title, content} → result 0 + rowId (the letter joins the pair's conversation, or starts
	 * one, unread by toUserId); 1 unknown sender or recipient, oneself, or no content.
	 */
	public JSONObject sendPersonalLetter(JSONObject in) throws JSONException {
		String me = in.optString("userId"), to = in.optString("toUserId");
		if (find("rowid", me) == null || find("rowid", to) == null || me.equals(to) || in.optString("content").isEmpty()) {
			return result("1");
		}
		JSONArray letters = store.getJSONArray("letters");
		String session = UUID.randomUUID().toString();
		for (int i = 0; i < letters.length(); i++) {
			JSONObject l = letters.getJSONObject(i);
			if (me.equals(l.getString("fromId")) && to.equals(l.getString("toId"))
					|| to.equals(l.getString("fromId")) && me.equals(l.getString("toId"))) {
				session = l.getString("sessionId");
			}
		}
		String id = UUID.randomUUID().toString();
		letters.put(new JSONObject().put("rowId", id).put("sessionId", session).put("fromId", me).put("toId", to)
				.put("title", in.optString("title")).put("content", in.getString("content"))
				.put("sendDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).put("read", "0"));
		recount();
		return result("0").put("rowId", id);
	}


	/** The account whose key has the value (never for an empty value), or null. */
	private JSONObject find(String key, String value) throws JSONException {
		JSONArray accounts = store.getJSONArray("accounts");
		for (int i = 0; i < accounts.length() && !value.isEmpty(); i++) {
			if (value.equals(accounts.getJSONObject(i).optString(key))) {
				return accounts.getJSONObject(i);
			}
		}
		return null;
	}

	/** Index in "concerns" of userId following concernId, or -1. */
	private int concern(String userId, String concernId) throws JSONException {
		JSONArray concerns = store.getJSONArray("concerns");
		for (int i = 0; i < concerns.length(); i++) {
			JSONObject c = concerns.getJSONObject(i);
			if (c.getString("userId").equals(userId) && c.getString("concernId").equals(concernId)) {
				return i;
			}
		}
		return -1;
	}

	private void recount() throws JSONException {
		JSONArray accounts = store.getJSONArray("accounts"), concerns = store.getJSONArray("concerns"),
				letters = store.getJSONArray("letters");
		for (int i = 0; i < accounts.length(); i++) {
			JSONObject a = accounts.getJSONObject(i);
			String id = a.getString("rowid");
			int follows = 0, fans = 0, unread = 0;
			for (int j = 0; j < concerns.length(); j++) {
				follows += id.equals(concerns.getJSONObject(j).getString("userId")) ? 1 : 0;
				fans += id.equals(concerns.getJSONObject(j).getString("concernId")) ? 1 : 0;
			}
			for (int j = 0; j < letters.length(); j++) {
				JSONObject l = letters.getJSONObject(j);
				unread += id.equals(l.getString("toId")) && "0".equals(l.getString("read")) ? 1 : 0;
			}
			a.put("iConcernNum", follows + "").put("concernMeNum", fans + "").put("privateLetterNum", unread + "");
		}
	}

	private static JSONArray page(JSONArray all, int page, int size) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = (Math.max(1, page) - 1) * size; i < all.length() && out.length() < size; i++) {
			out.put(all.get(i));
		}
		return out;
	}
}
