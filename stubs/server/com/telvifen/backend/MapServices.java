/* Stand-in for the app's backend, news-map area: map points, micro posts, landmarks, hot chats and nearby people,
 * each answering from (and changing) the JSON store. */
package com.telvifen.backend;

import static com.telvifen.backend.Services.result;
import static com.telvifen.backend.Services.now;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store keys (stubs/server/data/map.json): "microPastes" [{rowId, userId, title, content, image [url], placeX (lon),
 * placeY (lat), pubTime, checked ("0" waits for review and is listed nowhere), comments [{id, userId, content,
 * goodNum, dcreate}]}], "scnenMarks" [{rowId, scnenName, describe, image, imageList [url], placeX, placeY}],
 * "hotChats" [{id, userId, content, pubTime, goodNum, videoId, placeX, placeY, image [url], replies [{replyUserId,
 * replyId, replyContent, replyTime}]}], "mapAccountSeeds" (people with a position, joining "accounts"; an account's
 * position is its xPlace/yPlace). Read: "accounts", "concerns" [{userId, concernId}], "collections" [{userId,
 * mediaId}], "pageSize", "uploadUrl" (pictures sent are written to the files folder's upload/), "videos" (the video
 * service's video id → stream folder under "vodUrl"). Pages count from 1.
 * addComment, addAgree and addPraise share their names with the news area's, so NewsServices hands the news map's
 * forms of them (keys newsId, rowId, chatId) to these.
 */
public class MapServices {
	/** How far (metres) the map and the nearby-people list look round a point. */
	static final double NEAR = 5000;
	final JSONObject store;

	public MapServices(JSONObject store) throws JSONException {
		this.store = store;
		JSONArray seeds = (JSONArray) store.remove("mapAccountSeeds");
		for (int i = 0; seeds != null && i < seeds.length(); i++) {
			store.getJSONArray("accounts").put(seeds.get(i));
		}
	}

	/**
	 * {userId, placeX, placeY} → {wtList, scnenList [{placeX, placeY, id}], userList [{placeX, placeY, userId,
	 * isConcerned, userImg, userName}]}: the posts, landmarks and other people within NEAR of the point.
	 */
	public JSONObject getNewsMap(JSONObject in) throws JSONException {
		double x = num(in, "placeX"), y = num(in, "placeY");
		String me = in.optString("userId");
		JSONArray wt = new JSONArray(), scenes = new JSONArray(), users = new JSONArray();
		for (JSONObject p : posts()) {
			if (distance(p, x, y) <= NEAR)
				wt.put(point(p, p.getString("rowId")));
		}
		for (JSONObject s : all("scnenMarks")) {
			if (distance(s, x, y) <= NEAR)
				scenes.put(point(s, s.getString("rowId")));
		}
		for (JSONObject u : people(x, y)) {
			if (!u.getString("rowid").equals(me)) {
				users.put(new JSONObject().put("placeX", u.getString("xPlace")).put("placeY", u.getString("yPlace"))
						.put("userId", u.getString("rowid")).put("isConcerned", follows(me, u.getString("rowid")))
						.put("userImg", u.optString("image")).put("userName", u.getString("username")));
			}
		}
		return new JSONObject().put("wtList", wt).put("scnenList", scenes).put("userList", users);
	}

	/**
	 * {curPage, placeX, placeY, distance (km)} → {microPasteList [{content, title, rowId, image, author, replyNum,
	 * createTime}], total}: a page of the posts within distance of the point, newest first.
	 */
	public JSONObject getAllMicroPasteList(JSONObject in) throws JSONException {
		double x = num(in, "placeX"), y = num(in, "placeY"), km = num(in, "distance");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject p : posts()) {
			if (distance(p, x, y) <= km * 1000)
				found.add(p);
		}
		JSONArray rows = new JSONArray();
		for (JSONObject p : page(found, in)) {
			rows.put(postRow(p).put("author", name(p.getString("userId"))).put("createTime", p.getString("pubTime")));
		}
		return new JSONObject().put("microPasteList", rows).put("total", found.size() + "");
	}

	/**
	 * {curPage, placeX, placeY, placeX2, placeY2} → [{content, title, rowId, image, userName, replyNum, pubTime}]: a
	 * page of the posts inside the box from (placeX, placeY) to (placeX2, placeY2), edges included, newest first.
	 */
	public JSONArray getMicroPaste(JSONObject in) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject p : posts()) {
			if (inBox(p, in))
				found.add(p);
		}
		JSONArray rows = new JSONArray();
		for (JSONObject p : page(found, in)) {
			rows.put(postRow(p).put("userName", name(p.getString("userId"))).put("pubTime", p.getString("pubTime")));
		}
		return rows;
	}

	/**
	 * {rowId, userId} → {pubTime, content, title, username, userImg, image, replyNum, placeX, placeY, isCollected
	 * ("1" when userId collected it), commentList [{id, content, commentName, commentImg, goodNum, userId,
	 * commentPlaceX, commentPlaceY, dcreate}]} oldest comment first; {} for an unknown or unreviewed post.
	 */
	public JSONObject getMicroPasteDetail(JSONObject in) throws JSONException {
		JSONObject p = find(posts(), "rowId", in.optString("rowId"));
		if (p == null) {
			return new JSONObject();
		}
		JSONArray comments = p.getJSONArray("comments"), rows = new JSONArray();
		for (int i = 0; i < comments.length(); i++) {
			JSONObject c = comments.getJSONObject(i), u = account(c.getString("userId"));
			rows.put(new JSONObject().put("id", c.getString("id")).put("content", c.getString("content"))
					.put("commentName", u == null ? "" : u.getString("username")).put("commentImg", u == null ? "" : u.optString("image"))
					.put("goodNum", c.getInt("goodNum") + "").put("userId", c.getString("userId"))
					.put("commentPlaceX", u == null ? "" : u.optString("xPlace")).put("commentPlaceY", u == null ? "" : u.optString("yPlace"))
					.put("dcreate", c.getString("dcreate")));
		}
		JSONObject author = account(p.getString("userId"));
		return new JSONObject().put("pubTime", p.getString("pubTime")).put("content", p.getString("content"))
				.put("title", p.getString("title")).put("username", name(p.getString("userId")))
				.put("userImg", author == null ? "" : author.optString("image")).put("image", p.getJSONArray("image"))
				.put("replyNum", comments.length()).put("placeX", p.getString("placeX")).put("placeY", p.getString("placeY"))
				.put("isCollected", collected(in.optString("userId"), p.getString("rowId")) ? "1" : "0").put("commentList", rows);
	}

	/** {userId, newsId (a post), content} → result 0 and the comment is kept; 1 for an unknown user or post, or no text. */
	public JSONObject addComment(JSONObject in) throws JSONException {
		JSONObject p = find(posts(), "rowId", in.optString("newsId"));
		if (p == null || account(in.optString("userId")) == null || in.optString("content").trim().isEmpty()) {
			return result("1");
		}
		p.getJSONArray("comments").put(new JSONObject().put("id", "mc-" + UUID.randomUUID()).put("userId", in.getString("userId"))
				.put("content", in.getString("content")).put("goodNum", 0).put("dcreate", now()));
		return result("0");
	}

	/** {rowId (a post comment), goodValue} → result 0 and its like count moves by goodValue; 1 for an unknown comment. */
	public JSONObject addAgree(JSONObject in) throws JSONException {
		for (JSONObject p : all("microPastes")) {
			JSONObject c = find(list(p.getJSONArray("comments")), "id", in.optString("rowId"));
			if (c != null) {
				c.put("goodNum", Math.max(0, c.getInt("goodNum") + (int) num(in, "goodValue")));
				return result("0");
			}
		}
		return result("1");
	}

	/**
	 * {userId, wtContent, title, placeX, placeY, image [Base64]} → result 0: the post is kept waiting for review; 1
	 * unknown user or no title or text; 2 a picture cannot be read.
	 */
	public JSONObject createWt(JSONObject in) throws JSONException {
		if (account(in.optString("userId")) == null || in.optString("title").trim().isEmpty()
				|| in.optString("wtContent").trim().isEmpty()) {
			return result("1");
		}
		JSONArray images = saveAll(in.optJSONArray("image"));
		if (images == null) {
			return result("2");
		}
		store.getJSONArray("microPastes").put(new JSONObject().put("rowId", "wt-" + UUID.randomUUID())
				.put("userId", in.getString("userId")).put("title", in.getString("title")).put("content", in.getString("wtContent"))
				.put("image", images).put("placeX", in.optString("placeX")).put("placeY", in.optString("placeY"))
				.put("pubTime", now()).put("checked", "0").put("comments", new JSONArray()));
		return result("0");
	}

	/**
	 * {curPage, placeX, placeY, distance (km)} → {scnenList [{describe, scnenName, rowId, image, placeX, placeY}],
	 * total}: a page of the landmarks within distance of the point, nearest first.
	 */
	public JSONObject scnenLandMarkList(JSONObject in) throws JSONException {
		final double x = num(in, "placeX"), y = num(in, "placeY"), km = num(in, "distance");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject s : all("scnenMarks")) {
			if (distance(s, x, y) <= km * 1000)
				found.add(s);
		}
		Collections.sort(found, (a, b) -> Double.compare(distance(a, x, y), distance(b, x, y)));
		return new JSONObject().put("scnenList", sceneRows(page(found, in))).put("total", found.size() + "");
	}

	/** {curPage, placeX, placeY, placeX2, placeY2} → a page of the landmarks inside the box, as scnenLandMarkList's rows. */
	public JSONArray getScnenLandMark(JSONObject in) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject s : all("scnenMarks")) {
			if (inBox(s, in))
				found.add(s);
		}
		return sceneRows(page(found, in));
	}

	/** {rowId} → {desc, placeX, placeY, imageList}; {} for an unknown landmark. */
	public JSONObject scnenLandMarkDetail(JSONObject in) throws JSONException {
		JSONObject s = find(all("scnenMarks"), "rowId", in.optString("rowId"));
		return s == null ? new JSONObject() : new JSONObject().put("desc", s.getString("describe"))
				.put("placeX", s.getString("placeX")).put("placeY", s.getString("placeY")).put("imageList", s.getJSONArray("imageList"));
	}

	/**
	 * {curPage} → [{id, userId, username, userImg, content, pubTime, goodNum, replyNum, videoId (the address the video
	 * service streams the chat's video at, as the app's players take it), placeX, placeY, replyList (JSON text
	 * [{replyUserId, replyContent, replyTime, username, userImg}]), image (JSON text [url])}]: a page of the hot chats,
	 * newest first.
	 */
	public JSONArray getHotChatList(JSONObject in) throws JSONException {
		List<JSONObject> chats = all("hotChats");
		Collections.sort(chats, (a, b) -> b.optString("pubTime").compareTo(a.optString("pubTime")));
		JSONArray rows = new JSONArray();
		for (JSONObject h : page(chats, in)) {
			JSONArray replies = h.getJSONArray("replies"), out = new JSONArray();
			for (int i = 0; i < replies.length(); i++) {
				JSONObject r = replies.getJSONObject(i), u = account(r.getString("replyUserId"));
				out.put(new JSONObject().put("replyUserId", r.getString("replyUserId")).put("replyContent", r.getString("replyContent"))
						.put("replyTime", r.getString("replyTime")).put("username", name(r.getString("replyUserId")))
						.put("userImg", u == null ? "" : u.optString("image")));
			}
			JSONObject u = account(h.getString("userId"));
			String video = h.getString("videoId").isEmpty() ? ""
					: store.getString("vodUrl") + store.getJSONObject("videos").optString(h.getString("videoId")) + "/av-g.m3u8";
			rows.put(new JSONObject().put("id", h.getString("id")).put("userId", h.getString("userId"))
					.put("username", name(h.getString("userId"))).put("userImg", u == null ? "" : u.optString("image"))
					.put("content", h.getString("content")).put("pubTime", h.getString("pubTime")).put("goodNum", h.getInt("goodNum") + "")
					.put("replyNum", replies.length() + "").put("videoId", video).put("placeX", h.getString("placeX"))
					.put("placeY", h.getString("placeY")).put("replyList", out.toString()).put("image", h.getJSONArray("image").toString()));
		}
		return rows;
	}

	/**
	 * {userId, placeX, placeY, content, imgList [Base64], videoId} → result 0 and the chat is listed first; 1 unknown
	 * user or no text; 2 a picture cannot be read.
	 */
	public JSONObject addHotChat(JSONObject in) throws JSONException {
		if (account(in.optString("userId")) == null || in.optString("content").trim().isEmpty()) {
			return result("1");
		}
		JSONArray images = saveAll(in.optJSONArray("imgList"));
		if (images == null) {
			return result("2");
		}
		store.getJSONArray("hotChats").put(new JSONObject().put("id", "hc-" + UUID.randomUUID()).put("userId", in.getString("userId"))
				.put("content", in.getString("content")).put("pubTime", now()).put("goodNum", 0)
				.put("videoId", in.optString("videoId")).put("placeX", in.optString("placeX")).put("placeY", in.optString("placeY"))
				.put("image", images).put("replies", new JSONArray()));
		return result("0");
	}

	/** {content, userId, chatId, replyId (the user answered)} → result 0 and the reply joins the chat; 1 unknown user or chat, or no text. */
	public JSONObject addHotChatReply(JSONObject in) throws JSONException {
		JSONObject h = find(all("hotChats"), "id", in.optString("chatId"));
		if (h == null || account(in.optString("userId")) == null || in.optString("content").trim().isEmpty()) {
			return result("1");
		}
		h.getJSONArray("replies").put(new JSONObject().put("replyUserId", in.getString("userId")).put("replyId", in.optString("replyId"))
				.put("replyContent", in.getString("content")).put("replyTime", now()));
		return result("0");
	}

	/** {chatId, praiseValue ("1" like, "-1" take it back)} → result 0 and the chat's like count moves; 1 for an unknown chat. */
	public JSONObject addPraise(JSONObject in) throws JSONException {
		JSONObject h = find(all("hotChats"), "id", in.optString("chatId"));
		if (h == null) {
			return result("1");
		}
		h.put("goodNum", Math.max(0, h.getInt("goodNum") + (int) num(in, "praiseValue")));
		return result("0");
	}

	/**
	 * {curPage, placeX, placeY} → [{userImg, username, signature, rowId, placeX, placeY}]: a page of the people
	 * within NEAR of the point, nearest first.
	 */
	public JSONArray getCloseUser(JSONObject in) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject u : page(people(num(in, "placeX"), num(in, "placeY")), in)) {
			rows.put(new JSONObject().put("userImg", u.optString("image")).put("username", u.getString("username"))
					.put("signature", u.optString("signature")).put("rowId", u.getString("rowid"))
					.put("placeX", u.getString("xPlace")).put("placeY", u.getString("yPlace")));
		}
		return rows;
	}

	/** Accounts with a position within NEAR of (x, y), nearest first. */
	private List<JSONObject> people(final double x, final double y) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject u : all("accounts")) {
			if (u.optString("xPlace").matches("-?[0-9.]+") && u.optString("yPlace").matches("-?[0-9.]+")
					&& metres(Double.parseDouble(u.getString("yPlace")), Double.parseDouble(u.getString("xPlace")), y, x) <= NEAR)
				found.add(u);
		}
		Collections.sort(found, (a, b) -> Double.compare(metres(Double.parseDouble(a.optString("yPlace")), Double.parseDouble(a.optString("xPlace")), y, x),
				metres(Double.parseDouble(b.optString("yPlace")), Double.parseDouble(b.optString("xPlace")), y, x)));
		return found;
	}

	/** The reviewed posts, newest first. */
	private List<JSONObject> posts() throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : all("microPastes")) {
			if (!"0".equals(p.optString("checked")))
				out.add(p);
		}
		Collections.sort(out, (a, b) -> b.optString("pubTime").compareTo(a.optString("pubTime")));
		return out;
	}

	private JSONObject postRow(JSONObject p) throws JSONException {
		return new JSONObject().put("content", p.getString("content")).put("title", p.getString("title"))
				.put("rowId", p.getString("rowId")).put("image", p.getJSONArray("image"))
				.put("replyNum", p.getJSONArray("comments").length() + "");
	}

	private static JSONArray sceneRows(List<JSONObject> scenes) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject s : scenes) {
			rows.put(new JSONObject().put("describe", s.getString("describe")).put("scnenName", s.getString("scnenName"))
					.put("rowId", s.getString("rowId")).put("image", s.getString("image"))
					.put("placeX", s.getString("placeX")).put("placeY", s.getString("placeY")));
		}
		return rows;
	}

	private static JSONObject point(JSONObject o, String id) throws JSONException {
		return new JSONObject().put("placeX", o.getString("placeX")).put("placeY", o.getString("placeY")).put("id", id);
	}

	private boolean follows(String me, String other) throws JSONException {
		for (JSONObject c : all("concerns")) {
			if (c.optString("userId").equals(me) && c.optString("concernId").equals(other))
				return true;
		}
		return false;
	}

	private boolean collected(String user, String id) throws JSONException {
		for (JSONObject c : all("collections")) {
			if (c.optString("userId").equals(user) && (c.optString("mediaId").equals(id) || c.optString("articleId").equals(id)))
				return true;
		}
		return false;
	}

	private JSONObject account(String id) throws JSONException {
		return find(all("accounts"), "rowid", id);
	}

	private String name(String id) throws JSONException {
		JSONObject u = account(id);
		return u == null ? "" : u.getString("username");
	}

	/** Each Base64 picture written to the files folder's upload/, as URLs; null when one cannot be read or written. */
	private JSONArray saveAll(JSONArray pictures) throws JSONException {
		JSONArray urls = new JSONArray();
		File dir = new File(System.getProperty("files", "stubs/server/files"), "upload");
		dir.mkdirs();
		for (int i = 0; pictures != null && i < pictures.length(); i++) {
			String name = "map-" + UUID.randomUUID() + ".png";
			try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
				out.write(Base64.getMimeDecoder().decode(pictures.getString(i)));
			} catch (IOException | IllegalArgumentException e) {
				return null;
			}
			urls.put(store.getString("uploadUrl") + name);
		}
		return urls;
	}

	private static boolean inBox(JSONObject o, JSONObject box) throws JSONException {
		double x = Double.parseDouble(o.getString("placeX")), y = Double.parseDouble(o.getString("placeY"));
		return x >= Math.min(num(box, "placeX"), num(box, "placeX2")) && x <= Math.max(num(box, "placeX"), num(box, "placeX2"))
				&& y >= Math.min(num(box, "placeY"), num(box, "placeY2")) && y <= Math.max(num(box, "placeY"), num(box, "placeY2"));
	}

	private static double distance(JSONObject o, double x, double y) {
		return metres(Double.parseDouble(o.optString("placeY")), Double.parseDouble(o.optString("placeX")), y, x);
	}

	/** Great-circle distance in metres between two points given as latitude, longitude. */
	private static double metres(double lat1, double lon1, double lat2, double lon2) {
		double a = Math.toRadians(lat1), b = Math.toRadians(lat2), dLat = b - a, dLon = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(a) * Math.cos(b) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6378137 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** A number sent as a number or as text; 0 when absent or not a number. */
	private static double num(JSONObject in, String key) {
		try {
			return Double.parseDouble(in.optString(key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private List<JSONObject> page(List<JSONObject> all, JSONObject in) {
		int size = store.optInt("pageSize", 10), from = Math.min(all.size(), (Math.max(1, (int) num(in, "curPage")) - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	private static JSONObject find(List<JSONObject> all, String key, String value) {
		for (JSONObject o : all) {
			if (o.optString(key).equals(value))
				return o;
		}
		return null;
	}

	/** The objects of the store's array under key (none when absent). */
	private List<JSONObject> all(String key) throws JSONException {
		JSONArray a = store.optJSONArray(key);
		return a == null ? new ArrayList<JSONObject>() : list(a);
	}

	private static List<JSONObject> list(JSONArray a) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			out.add(a.getJSONObject(i));
		}
		return out;
	}
}
