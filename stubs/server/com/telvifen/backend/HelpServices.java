/* Stand-in for the app's backend, help-center area (帮问): questions, their comments and ratings, tip-offs, the reporters' queue and collections, answered from (and changing) the JSON store. */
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
 * Store keys: "helpQuestions" [{questionId, type, askId, nickName, userImg, userImgId, questionContent, createDate,
 * replyStatus (已回复/已见报 = answered, else 正在调查), replyList (the answer text), questionnaireResult ("" unrated,
 * "0"/"1"/"2"), mediaList [{mediaId, media, mediaType, mediaBig}]}], "helpComments" [{replyId, questionId, parentId
 * ("" for a comment on the question), userId, userName, userImage, replyContent, replyDate}], "helpQuestionnaire",
 * "tipOffs" [{rowId, userId, userName, userImg, name, phone, content, created, mediaType ("1" video, "2" pictures),
 * vedio, pictures [url], replyList []}], "collections" (shared) and "uploadUrl" (uploaded pictures are written to
 * the files folder's upload/ and served from there). Pages count from 0.
 */
public class HelpServices {
	final JSONObject store;

	public HelpServices(JSONObject store) {
		this.store = store;
	}

	/**
	 * {curPage, questionId, type, replyStatus ("1" answered, "0" not yet, "" all), userId (the asker), message (text
	 * searched), loginUserId} → JSON array of one page of matching questions, newest first, with comment count,
	 * whether loginUserId collected it and the rating questionnaire.
	 */
	public JSONArray getHelpCenterList(JSONObject in) throws JSONException {
		String id = in.optString("questionId"), type = in.optString("type"), status = in.optString("replyStatus"),
				asker = in.optString("userId"), text = in.optString("message"), me = in.optString("loginUserId");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject q : sorted("helpQuestions", "createDate")) {
			if ((id.isEmpty() || id.equals(q.getString("questionId"))) && (type.isEmpty() || type.equals(q.getString("type")))
					&& (status.isEmpty() || status.equals(answered(q) ? "1" : "0"))
					&& (asker.isEmpty() || asker.equals(q.getString("askId")))
					&& (text.isEmpty() || q.getString("questionContent").contains(text))) {
				found.add(q);
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject q : page(found, in.optInt("curPage"), store.getInt("pageSize"))) {
			int comments = comments(q.getString("questionId"), "").size();
			JSONObject r = row(q).put("type", q.getString("type")).put("ifOverBaseReplyNum", comments > 0 ? "1" : "0")
					.put("isCollected", collection(me, q.getString("questionId"), "6") == null ? "0" : "1")
					.put("questionnaireResult", q.getString("questionnaireResult"))
					.put("questionnaire", store.getJSONObject("helpQuestionnaire"));
			out.put(r);
		}
		return out;
	}

	/** {curPage, pageSize, loginUserId} → the questions not yet answered, a page, for a reporter; [] for anyone else. */
	public JSONArray getHelpCenterListForNewsman(JSONObject in) throws JSONException {
		JSONArray out = new JSONArray();
		if (!newsman(in.optString("loginUserId"))) {
			return out;
		}
		List<JSONObject> open = new ArrayList<JSONObject>();
		for (JSONObject q : sorted("helpQuestions", "createDate")) {
			if (!answered(q)) {
				open.add(q);
			}
		}
		for (JSONObject q : page(open, in.optInt("curPage"), in.optInt("pageSize", 10))) {
			out.put(row(q));
		}
		return out;
	}

	/** {mid (question id), loginUserId, message} → code 0: the reporter's answer is the question's reply; 1 not a reporter, unknown question or empty answer. */
	public JSONObject answerForNewsman(JSONObject in) throws JSONException {
		JSONObject q = question(in.optString("mid"));
		String message = in.optString("message").trim();
		if (q == null || message.isEmpty() || !newsman(in.optString("loginUserId"))) {
			return new JSONObject().put("code", "1");
		}
		q.put("replyList", message).put("replyStatus", "已回复");
		return new JSONObject().put("code", "0");
	}

	/**
	 * {userId, type (A0601..A0612), questionContent, phoneNum, imgList [Base64 pictures]} → result 0 the question is
	 * created with its pictures; 1 unknown user; 2 empty content, unknown category or unreadable picture.
	 */
	public JSONObject sendQuestion4HelpCenter(JSONObject in) throws JSONException {
		JSONObject user = account(in.optString("userId"));
		if (user == null) {
			return result("1");
		}
		String content = in.optString("questionContent").trim(), type = in.optString("type");
		if (content.isEmpty() || !type.matches("A06(0[1-9]|1[0-2])")) {
			return result("2");
		}
		JSONArray media = new JSONArray(), imgs = in.optJSONArray("imgList");
		for (int i = 0; imgs != null && i < imgs.length(); i++) {
			String url = save(imgs.getString(i));
			if (url == null) {
				return result("2");
			}
			media.put(new JSONObject().put("mediaId", UUID.randomUUID().toString()).put("media", url)
					.put("mediaType", "0").put("mediaBig", url));
		}
		store.getJSONArray("helpQuestions").put(new JSONObject().put("questionId", UUID.randomUUID().toString())
				.put("type", type).put("askId", user.getString("rowid")).put("nickName", user.getString("username"))
				.put("userImg", user.optString("image")).put("userImgId", "").put("questionContent", content)
				.put("phoneNum", in.optString("phoneNum")).put("createDate", now()).put("replyStatus", "正在调查")
				.put("replyList", "").put("questionnaireResult", "").put("mediaList", media));
		return result("0");
	}

	/** {rowId (question), userId, itemId, type (0 满意, 1 一般, 2 不满意)} → result 0 rated; 1 not the asker, already rated, unanswered or bad rating. */
	public JSONObject sendReply4Answer(JSONObject in) throws JSONException {
		JSONObject q = question(in.optString("rowId"));
		String rating = in.optString("type");
		if (q == null || !q.getString("askId").equals(in.optString("userId")) || !q.getString("questionnaireResult").isEmpty()
				|| !answered(q) || !rating.matches("[012]")) {
			return result("1");
		}
		q.put("questionnaireResult", rating);
		return result("0");
	}

	/**
	 * {userId, replyId, replyType, message}: replyType 0 comments on question replyId, 2 answers comment replyId →
	 * result 0; 1 unknown user, question or comment, or empty message.
	 */
	public JSONObject sendReply4Question(JSONObject in) throws JSONException {
		JSONObject user = account(in.optString("userId"));
		String target = in.optString("replyId"), message = in.optString("message").trim(), question = null, parent = "";
		if ("2".equals(in.optString("replyType"))) {
			JSONObject c = find("helpComments", "replyId", target);
			if (c != null) {
				question = c.getString("questionId");
				parent = c.getString("replyId");
			}
		} else if (question(target) != null) {
			question = target;
		}
		if (user == null || question == null || message.isEmpty()) {
			return result("1");
		}
		store.getJSONArray("helpComments").put(new JSONObject().put("replyId", UUID.randomUUID().toString())
				.put("questionId", question).put("parentId", parent).put("userId", user.getString("rowid"))
				.put("userName", user.getString("username")).put("userImage", user.optString("image"))
				.put("replyContent", message).put("replyDate", now()));
		return result("0");
	}

	/** {curPage, pageSize, rowId (question)} → {subtitle, sourcename, pubtime, commentCount, replyList: a page of its comments, newest first, each with its answers}. */
	public JSONObject getLastedQuestionReplyList(JSONObject in) throws JSONException {
		String id = in.optString("rowId");
		JSONObject q = question(id);
		List<JSONObject> all = comments(id, "");
		JSONArray list = new JSONArray();
		for (JSONObject c : page(all, in.optInt("curPage"), in.optInt("pageSize", 5))) {
			list.put(comment(c));
		}
		return new JSONObject().put("subtitle", q == null ? "" : q.getString("questionContent")).put("sourcename", "")
				.put("pubtime", q == null ? "" : q.getString("createDate")).put("commentCount", all.size() + "")
				.put("replyList", list);
	}

	/** {userId, rowId (question)} → the question's comments that userId wrote or answered, each with its answers. */
	public JSONArray getQuestionReplyList(JSONObject in) throws JSONException {
		String me = in.optString("userId");
		JSONArray out = new JSONArray();
		for (JSONObject c : comments(in.optString("rowId"), "")) {
			boolean mine = me.equals(c.getString("userId"));
			for (JSONObject a : comments(c.getString("questionId"), c.getString("replyId"))) {
				mine |= me.equals(a.getString("userId"));
			}
			if (mine) {
				out.put(comment(c));
			}
		}
		return out;
	}

	/**
	 * {name, phone, content, userId, pictures [Base64] | vedios (the video's name on the FTP server)} → result 0 the
	 * tip-off is kept; 1 no name or phone, or an unreadable picture.
	 */
	public JSONObject createTipOff(JSONObject in) throws JSONException {
		String name = in.optString("name").trim(), phone = in.optString("phone").trim(), video = in.optString("vedios");
		if (name.isEmpty() || phone.isEmpty()) {
			return result("1");
		}
		JSONArray pictures = new JSONArray(), sent = in.optJSONArray("pictures");
		for (int i = 0; sent != null && i < sent.length(); i++) {
			String url = save(sent.getString(i));
			if (url == null) {
				return result("1");
			}
			pictures.put(url);
		}
		JSONObject user = account(in.optString("userId"));
		array("tipOffs").put(new JSONObject().put("rowId", UUID.randomUUID().toString()).put("userId", in.optString("userId"))
				.put("userName", user == null ? name : user.getString("username"))
				.put("userImg", user == null ? "" : user.optString("image")).put("name", name).put("phone", phone)
				.put("content", in.optString("content")).put("created", now()).put("mediaType", video.isEmpty() ? "2" : "1")
				.put("vedio", video).put("pictures", pictures).put("replyList", new JSONArray()));
		return result("0");
	}

	/** {newsId, userId, type} → result 0: the item is in userId's collections, with its title and summary; 1 no user or item. */
	public JSONObject createCollection(JSONObject in) throws JSONException {
		String id = in.optString("newsId"), user = in.optString("userId"), type = in.optString("type");
		if (account(user) == null || id.isEmpty()) {
			return result("1");
		}
		if (collection(user, id, type) == null) {
			String[] title = titleOf(type, id);
			array("collections").put(new JSONObject().put("userId", user).put("articleId", id).put("type", type)
					.put("mediaId", id).put("topicId", "").put("title", title[0]).put("collectionDate", now())
					.put("summary", title[1]));
		}
		return result("0");
	}

	/**
	 * The collected item's title and summary (the title again, but a micro post's text) from its own store: 6 question,
	 * 7 fun test, 8 consultation, 9 e-paper article, 15 micro post, 16 hot chat (titled by its text).
	 */
	private String[] titleOf(String type, String id) throws JSONException {
		if ("6".equals(type)) {
			JSONObject q = question(id);
			String text = q == null ? "" : q.getString("questionContent");
			return new String[] { text, text };
		}
		JSONArray items = "7".equals(type) ? store.optJSONArray("funTests") : "8".equals(type) ? store.optJSONArray("psyRequests")
				: "15".equals(type) ? store.optJSONArray("microPastes") : "16".equals(type) ? store.optJSONArray("hotChats") : null;
		if ("9".equals(type) && store.optJSONArray("epaper") != null) {
			items = new JSONArray();
			JSONArray days = store.getJSONArray("epaper");
			for (int d = 0; d < days.length(); d++) {
				JSONArray pages = days.getJSONObject(d).getJSONArray("pages");
				for (int p = 0; p < pages.length(); p++) {
					JSONArray articles = pages.getJSONObject(p).optJSONArray("articles");
					for (int a = 0; articles != null && a < articles.length(); a++) {
						items.put(articles.getJSONObject(a));
					}
				}
			}
		}
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject o = items.getJSONObject(i);
			if (id.equals(o.optString("id")) || id.equals(o.optString("requestId")) || id.equals(o.optString("nsid"))
					|| id.equals(o.optString("rowId"))) {
				String title = o.has("testTitle") ? o.getString("testTitle") : o.optString("title", o.optString("content"));
				return new String[] { title, "15".equals(type) ? o.getString("content") : title };
			}
		}
		return new String[] { "", "" };
	}

	/** {articleId, userId} → result 0 userId's collection of that item is removed; 1 there was none. */
	public JSONObject deleteCollection(JSONObject in) throws JSONException {
		JSONArray all = array("collections");
		String id = in.optString("articleId"), user = in.optString("userId");
		boolean gone = false;
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject c = all.getJSONObject(i);
			if (c.getString("userId").equals(user) && (c.getString("articleId").equals(id) || c.optString("mediaId").equals(id))) {
				all.remove(i);
				gone = true;
			}
		}
		return result(gone ? "0" : "1");
	}

	/** The keys every question list row carries. */
	private JSONObject row(JSONObject q) throws JSONException {
		JSONArray media = q.getJSONArray("mediaList");
		return new JSONObject().put("commentNum", comments(q.getString("questionId"), "").size() + "")
				.put("replyList", q.getString("replyList")).put("questionId", q.getString("questionId"))
				.put("nickName", q.getString("nickName")).put("questionContent", q.getString("questionContent"))
				.put("createDate", q.getString("createDate")).put("userImg", q.getString("userImg"))
				.put("userImgId", q.getString("userImgId")).put("askId", q.getString("askId"))
				.put("replyStatus", q.getString("replyStatus")).put("mediaList", media.length() == 0 ? "null" : media.toString());
	}

	private JSONObject comment(JSONObject c) throws JSONException {
		JSONArray answers = new JSONArray();
		List<JSONObject> list = comments(c.getString("questionId"), c.getString("replyId"));
		Collections.reverse(list);
		for (JSONObject a : list) {
			answers.put(new JSONObject().put("replyContent", a.getString("replyContent")).put("replyDate", a.getString("replyDate"))
					.put("userImage", a.getString("userImage")).put("userId", a.getString("userId"))
					.put("userName", a.getString("userName")));
		}
		return new JSONObject().put("replyContent", c.getString("replyContent")).put("replyDate", c.getString("replyDate"))
				.put("replyId", c.getString("replyId")).put("userImage", c.getString("userImage"))
				.put("userId", c.getString("userId")).put("userName", c.getString("userName")).put("replyList", answers);
	}

	/** Comments on a question with the given parent ("" = on the question itself), newest first. */
	private List<JSONObject> comments(String question, String parent) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : sorted("helpComments", "replyDate")) {
			if (c.getString("questionId").equals(question) && c.getString("parentId").equals(parent)) {
				out.add(c);
			}
		}
		return out;
	}

	private static boolean answered(JSONObject q) throws JSONException {
		return "已回复".equals(q.getString("replyStatus")) || "已见报".equals(q.getString("replyStatus"));
	}

	private boolean newsman(String userId) throws JSONException {
		JSONObject user = account(userId);
		return user != null && "1".equals(user.optString("newsman"));
	}

	private JSONObject question(String id) throws JSONException {
		return find("helpQuestions", "questionId", id);
	}

	private JSONObject account(String id) throws JSONException {
		return id.isEmpty() ? null : find("accounts", "rowid", id);
	}

	private JSONObject collection(String user, String id, String type) throws JSONException {
		JSONArray all = array("collections");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (c.getString("userId").equals(user) && c.getString("articleId").equals(id) && c.getString("type").equals(type)) {
				return c;
			}
		}
		return null;
	}

	private JSONObject find(String key, String field, String value) throws JSONException {
		JSONArray all = array(key);
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString(field).equals(value)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/** The store's array under key, made empty when absent. */
	private JSONArray array(String key) throws JSONException {
		if (!store.has(key)) {
			store.put(key, new JSONArray());
		}
		return store.getJSONArray(key);
	}

	/** The array's objects, newest (largest date text) first; equal dates keep the later-added first. */
	private List<JSONObject> sorted(String key, final String date) throws JSONException {
		JSONArray all = array(key);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = all.length() - 1; i >= 0; i--) {
			out.add(all.getJSONObject(i));
		}
		Collections.sort(out, (a, b) -> b.optString(date).compareTo(a.optString(date)));
		return out;
	}

	private static List<JSONObject> page(List<JSONObject> all, int page, int size) {
		int from = Math.min(all.size(), Math.max(0, page) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	/** Writes a Base64 picture to the files folder's upload/ and answers its URL; null when it cannot be read or written. */
	private String save(String base64) {
		String name = "help-" + UUID.randomUUID() + ".png";
		File dir = new File(System.getProperty("files", "stubs/server/files"), "upload");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			out.write(Base64.getMimeDecoder().decode(base64));
			return store.getString("uploadUrl") + name;
		} catch (IOException | IllegalArgumentException | JSONException e) {
			return null;
		}
	}
}
