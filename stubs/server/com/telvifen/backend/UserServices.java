/* Stand-in for the app's backend, user center: favourites (deleteCollection is another area's), own posts, comments and replies, browse history, tip-offs, offline download, feedback and app error reports. */
package com.telvifen.backend;

import static com.telvifen.backend.Services.now;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store keys: "collections" {userId, articleId, type, mediaId, topicId, title, collectionDate, summary};
 * "visits" {userId, deviceNumber, articleid, visitDate}; "tipOffs" {rowId, userId, userName, userImg, name,
 * phone, content, created, pictures [url], vedio, replyList [{replyContent, created}]}; "feedbacks" and
 * "appExceptions" (kept reports). Read: the map's "microPastes" {rowId, userId, title, content, placeX, placeY,
 * pubTime}, the news "comments" {cid, objId (an article, or for a reply (isComment "0") a comment's cid), cuid,
 * cloginname, ccontent, pubtime, cother2 (place), userImage}, "articles", "accounts" and "pageSize". Lists are
 * newest first; pages count from 1.
 */
public class UserServices {
	final JSONObject store;

	public UserServices(JSONObject store) {
		this.store = store;
	}

	/** {userId, curPage} → {collectionList [{articleId, type, mediaId, topicId, title, collectionDate, summary}]}, the user's page. */
	public JSONObject getMyCollection(JSONObject in) throws JSONException {
		List<JSONObject> mine = mine("collections", "userId", in.optString("userId"), "collectionDate");
		JSONArray list = new JSONArray();
		for (JSONObject c : page(mine, in.optString("curPage"))) {
			JSONObject r = new JSONObject();
			for (String k : new String[] { "articleId", "type", "mediaId", "topicId", "title", "collectionDate", "summary" }) {
				r.put(k, c.optString(k));
			}
			list.put(r);
		}
		return new JSONObject().put("collectionList", list);
	}

	/** {userId, curPage} → [{content, placeX, placeY, createTime, title, rowId}], the user's micro posts (a bare array). */
	public JSONArray getMyMicroPasteList(JSONObject in) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject p : page(mine("microPastes", "userId", in.optString("userId"), "pubTime"), in.optString("curPage"))) {
			JSONObject r = new JSONObject().put("createTime", p.optString("pubTime"));
			for (String k : new String[] { "content", "placeX", "placeY", "title", "rowId" }) {
				r.put(k, p.optString(k));
			}
			list.put(r);
		}
		return list;
	}

	/**
	 * {userId, curPage} → {result "0", manuscriptList [{userImage, loginName, subtitle, articleid, attr, topicId,
	 * commentList [{ccontent, cloginname, cother2, pubtime}]}]}: the articles the user commented on (latest comment
	 * first), each with the user's comments on it.
	 */
	public JSONObject getMyCommentList(JSONObject in) throws JSONException {
		List<JSONObject> arts = new ArrayList<JSONObject>();
		for (JSONObject c : mine("comments", "cuid", in.optString("userId"), "pubtime")) {
			String id = articleOf(c);
			JSONObject group = null;
			for (JSONObject g : arts) {
				if (g.getString("articleid").equals(id))
					group = g;
			}
			if (group == null) {
				JSONObject a = article(id);
				group = new JSONObject().put("userImage", c.optString("userImage")).put("loginName", c.optString("cloginname"))
						.put("subtitle", a.optString("subtitle")).put("articleid", id).put("attr", a.optString("attr", "1"))
						.put("topicId", a.optString("topicId")).put("commentList", new JSONArray());
				arts.add(group);
			}
			group.getJSONArray("commentList").put(new JSONObject().put("ccontent", c.optString("ccontent"))
					.put("cloginname", c.optString("cloginname")).put("cother2", c.optString("cother2"))
					.put("pubtime", c.optString("pubtime")));
		}
		return new JSONObject().put("result", "0").put("manuscriptList", new JSONArray(page(arts, in.optString("curPage"))));
	}

	/**
	 * {userId, curPage} → {result "0", commentList [{userImage, rloginname, rother2, pubtime, rcontent, subtitle,
	 * comment {cloginname, pubtime, ccontent}}]}: other people's replies to the user's comments.
	 */
	public JSONObject getReplyMeList(JSONObject in) throws JSONException {
		String user = in.optString("userId");
		List<JSONObject> replies = new ArrayList<JSONObject>();
		List<JSONObject> all = mine("comments", null, null, "pubtime");
		for (JSONObject r : all) {
			for (JSONObject c : all) {
				if (!user.isEmpty() && user.equals(c.optString("cuid")) && !user.equals(r.optString("cuid"))
						&& "0".equals(r.optString("isComment")) && c.optString("cid").equals(r.optString("objId"))) {
					replies.add(new JSONObject().put("userImage", r.optString("userImage"))
							.put("rloginname", r.optString("cloginname")).put("rother2", r.optString("cother2"))
							.put("pubtime", r.optString("pubtime")).put("rcontent", r.optString("ccontent"))
							.put("subtitle", article(articleOf(c)).optString("subtitle"))
							.put("comment", new JSONObject().put("cloginname", c.optString("cloginname"))
									.put("pubtime", c.optString("pubtime")).put("ccontent", c.optString("ccontent"))));
				}
			}
		}
		return new JSONObject().put("result", "0").put("commentList", new JSONArray(page(replies, in.optString("curPage"))));
	}

	/**
	 * {userId, curPage, isLogin} → {result "0", visitHistoryList [{subtitle, commentCount, briefabstract, attr, piclinks,
	 * free2, articleid, comment, topicId, pubtime}]}: the articles the user read, last read first.
	 */
	public JSONObject getVisitHistory(JSONObject in) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject v : page(mine("visits", "userId", in.optString("userId"), "visitDate"), in.optString("curPage"))) {
			JSONObject a = article(v.optString("articleid")), r = new JSONObject();
			for (String k : new String[] { "subtitle", "briefabstract", "piclinks", "free2", "articleid", "comment", "topicId", "pubtime" }) {
				r.put(k, a.optString(k));
			}
			list.put(r.put("attr", a.optString("attr", "1")).put("commentCount", a.optString("commentCount", "0")));
		}
		return new JSONObject().put("result", "0").put("visitHistoryList", list);
	}

	/** {articleId, userId, deviceNumber} → {result "0"} when the reader's visits of the article were removed (by user, or by device when signed out), else {result "1"}. */
	public JSONObject deleteVisitHistory(JSONObject in) throws JSONException {
		String user = in.optString("userId");
		JSONArray all = store.optJSONArray("visits");
		boolean removed = false;
		for (int i = all == null ? -1 : all.length() - 1; i >= 0; i--) {
			JSONObject v = all.getJSONObject(i);
			if (v.optString("articleid").equals(in.optString("articleId")) && (user.isEmpty()
					? v.optString("deviceNumber").equals(in.optString("deviceNumber")) : user.equals(v.optString("userId")))) {
				all.remove(i);
				removed = true;
			}
		}
		return new JSONObject().put("result", removed ? "0" : "1");
	}

	/** {userId, curPage} → {result "0", tipOffList [{replyList [{replyContent}], rowId, userName, content, created, userImg}]}. */
	public JSONObject getMyTipOff(JSONObject in) throws JSONException {
		String user = in.optString("userId");
		JSONArray list = new JSONArray();
		for (JSONObject t : page(user.isEmpty() ? new ArrayList<JSONObject>() : mine("tipOffs", "userId", user, "created"), in.optString("curPage"))) {
			JSONArray replies = new JSONArray();
			JSONArray rl = t.optJSONArray("replyList");
			for (int i = 0; rl != null && i < rl.length(); i++) {
				replies.put(new JSONObject().put("replyContent", rl.getJSONObject(i).optString("replyContent")));
			}
			list.put(new JSONObject().put("replyList", replies).put("rowId", t.optString("rowId"))
					.put("userName", t.optString("userName", t.optString("name"))).put("content", t.optString("content"))
					.put("created", t.optString("created")).put("userImg", t.optString("userImg", account(user).optString("image"))));
		}
		return new JSONObject().put("result", "0").put("tipOffList", list);
	}

	/**
	 * {rowId} → {result "0", tipOff {userName, userImg, vedio, content, created, mediaType ("1" video, "2" pictures,
	 * "0" text), replyList [{replyContent, created}], pictures [url]}}, or {result "1"} for an unknown tip-off.
	 */
	public JSONObject getTipOffDetail(JSONObject in) throws JSONException {
		for (JSONObject t : mine("tipOffs", "rowId", in.optString("rowId"), "created")) {
			JSONArray pics = t.optJSONArray("pictures");
			String video = t.optString("vedio");
			String type = !video.isEmpty() ? "1" : pics != null && pics.length() > 0 ? "2" : "0";
			return new JSONObject().put("result", "0").put("tipOff", new JSONObject().put("userName", t.optString("userName", t.optString("name")))
					.put("userImg", t.optString("userImg", account(t.optString("userId")).optString("image"))).put("vedio", video)
					.put("content", t.optString("content")).put("created", t.optString("created")).put("mediaType", type)
					.put("replyList", t.has("replyList") ? t.getJSONArray("replyList") : new JSONArray())
					.put("pictures", pics == null ? new JSONArray() : pics));
		}
		return new JSONObject().put("result", "1");
	}

	/** {lastedDate ("yyyy/MM/dd HH:mm:ss.SSS", or "" for none)} → {total}: how many articles are newer. */
	public JSONObject getDownLoadNewsListCount(JSONObject in) throws JSONException {
		return new JSONObject().put("total", newer(in.optString("lastedDate")).size());
	}

	/**
	 * {lastedDate} → {manuscriptList [{subtitle, briefabstract, pubtime, attr, piclinks, free2, articleid, comment,
	 * topicId}]}: the articles newer than lastedDate, pubtime in the client's "yyyy/MM/dd HH:mm:ss.SSS".
	 */
	public JSONObject downLoadNewsList(JSONObject in) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject a : newer(in.optString("lastedDate"))) {
			JSONObject r = new JSONObject();
			for (String k : new String[] { "subtitle", "briefabstract", "piclinks", "free2", "articleid", "comment", "topicId" }) {
				r.put(k, a.optString(k));
			}
			list.put(r.put("attr", a.optString("attr", "1")).put("pubtime", clientTime(a.optString("pubtime"))));
		}
		return new JSONObject().put("manuscriptList", list);
	}

	/** {userId, feedbackContent} → {result "0"} and the feedback is kept; {result "1"} for an empty text, "2" for one over 500 characters. */
	public JSONObject createFeedback(JSONObject in) throws JSONException {
		String text = in.optString("feedbackContent");
		if (text.trim().isEmpty() || text.length() > 500) {
			return new JSONObject().put("result", text.trim().isEmpty() ? "1" : "2");
		}
		keep("feedbacks", new JSONObject().put("userId", in.optString("userId"))
				.put("feedbackContent", in.optString("feedbackContent")).put("created", now()));
		return new JSONObject().put("result", "0");
	}

	/** {exceptionContent, userId, deviceNum} → {result "0"}; the report is kept. */
	public JSONObject sendAppException(JSONObject in) throws JSONException {
		keep("appExceptions", new JSONObject().put("exceptionContent", in.optString("exceptionContent"))
				.put("userId", in.optString("userId")).put("deviceNum", in.optString("deviceNum")).put("created", now()));
		return new JSONObject().put("result", "0");
	}

	private void keep(String key, JSONObject item) throws JSONException {
		if (!store.has(key))
			store.put(key, new JSONArray());
		store.getJSONArray(key).put(item);
	}

	/** The items of store[key] whose field equals value (all items when field is null), newest dateKey first. */
	private List<JSONObject> mine(String key, String field, String value, final String dateKey) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = store.optJSONArray(key);
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			if (field == null || o.optString(field).equals(value))
				out.add(o);
		}
		Collections.sort(out, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optString(dateKey).compareTo(a.optString(dateKey));
			}
		});
		return out;
	}

	/** Page curPage (from 1) of the list, pageSize items a page; empty past the end or for no page number. */
	private List<JSONObject> page(List<JSONObject> list, String curPage) {
		int size = store.optInt("pageSize", 10), page;
		try {
			page = Integer.parseInt(curPage.trim());
		} catch (NumberFormatException e) {
			page = 0;
		}
		int from = Math.max(0, page - 1) * size;
		return page < 1 || from >= list.size() ? new ArrayList<JSONObject>() : list.subList(from, Math.min(list.size(), from + size));
	}

	private List<JSONObject> newer(String lastedDate) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject a : mine("articles", null, null, "pubtime")) {
			if (clientTime(a.optString("pubtime")).compareTo(lastedDate) > 0)
				out.add(a);
		}
		return out;
	}

	/** "2024-06-25 08:00:00" → "2024/06/25 08:00:00.000". */
	private static String clientTime(String storeTime) {
		return storeTime.replace('-', '/') + ".000";
	}

	/** The article a comment belongs to: a reply's is that of the comment it answers. */
	private String articleOf(JSONObject c) throws JSONException {
		for (int depth = 0; "0".equals(c.optString("isComment")) && depth < 20; depth++) {
			List<JSONObject> parent = mine("comments", "cid", c.optString("objId"), "pubtime");
			if (parent.isEmpty())
				break;
			c = parent.get(0);
		}
		return c.optString("objId");
	}

	private JSONObject article(String id) throws JSONException {
		List<JSONObject> a = mine("articles", "articleid", id, "pubtime");
		return a.isEmpty() ? new JSONObject() : a.get(0);
	}

	private JSONObject account(String id) throws JSONException {
		List<JSONObject> a = mine("accounts", "rowid", id, "rowid");
		return a.isEmpty() ? new JSONObject() : a.get(0);
	}

}
