/* Stand-in for the app's backend: the psychology (读心) and fun-test SOAP methods, answering from (and changing) the JSON store. */
package com.telvifen.backend;

import static com.telvifen.backend.Services.result;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store keys (seed stubs/server/data/psy.json): psyExperts, psyClassifies, psyRequests (consultations,
 * oldest first; "reply" once answered), psyEvaluations, psyComments (kind "心理" on a consultation,
 * "测试" on a fun test; nested replyList), funTests (questionList, results by score range),
 * psyAccounts (expert accounts, joined to accounts), psyBase (the server's base URL). Whether a
 * user collected an item is read from the shared key "collections".
 */
public class PsyServices {
	final JSONObject store;

	public PsyServices(JSONObject store) throws JSONException {
		this.store = store;
		JSONArray add = list("psyAccounts"), accounts = list("accounts");
		for (int i = 0; i < add.length(); i++) {
			if (find("accounts", "rowid", add.getJSONObject(i).getString("rowid")) == null)
				accounts.put(add.getJSONObject(i));
		}
	}

	/** {} → {expertList}: the experts for the consultation list's header. */
	public JSONObject getPsychologicalExpertsList(JSONObject in) throws JSONException {
		return new JSONObject().put("expertList", experts(""));
	}

	/** {classifyCode} → {classifyList, expertList}: all categories, the experts of the code ("" = all). */
	public JSONObject getAllPsychologicalExpertsList(JSONObject in) throws JSONException {
		return new JSONObject().put("classifyList", list("psyClassifies")).put("expertList", experts(in.optString("classifyCode")));
	}

	private JSONArray experts(String code) throws JSONException {
		JSONArray all = list("psyExperts"), out = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject e = all.getJSONObject(i);
			if (code.isEmpty() || code.equals(e.getString("classifyCode")))
				out.put(copy(e, "expertId", "expertName", "expertImg", "expertImgId", "expertContentImg", "expertContentImgId", "expertTitle"));
		}
		return out;
	}

	/** {rowId} → the expert's profile with evaluationCount; an unknown expert gets {result "1"}. */
	public JSONObject getPsychologicalExpertsDetail(JSONObject in) throws JSONException {
		JSONObject e = find("psyExperts", "expertId", in.optString("rowId"));
		if (e == null)
			return result("1");
		return copy(e, "expertId", "expertName", "expertImg", "expertContentImg", "contact", "address", "title",
				"experienceYear", "certificationNum", "introduction", "userId")
				.put("evaluationCount", evaluations(e.getString("expertId"), "").length() + "");
	}

	/** {expertId, eavluation ""|"0"|"1"|"2", curPage (from 0), pageSize} → {threeCount, eavluationList}, newest first. */
	public JSONObject getPsychologicalEavluationList(JSONObject in) throws JSONException {
		String id = in.optString("expertId");
		JSONArray page = page(evaluations(id, in.optString("eavluation")), in), out = new JSONArray();
		for (int i = 0; i < page.length(); i++) {
			JSONObject e = page.getJSONObject(i);
			boolean anon = "0".equals(e.getString("isHidden"));
			out.put(copy(e, "eavluationContent", "eavluationDate").put("netFriendName", anon ? "匿名网友" : e.getString("netFriendName"))
					.put("netFriendImg", anon ? "" : e.getString("netFriendImg")));
		}
		JSONObject count = new JSONObject().put("goodCount", evaluations(id, "0").length())
				.put("midCount", evaluations(id, "1").length()).put("badCount", evaluations(id, "2").length());
		return new JSONObject().put("threeCount", count).put("eavluationList", out);
	}

	/** The expert's evaluations of one level ("" = all), newest first. */
	private JSONArray evaluations(String expertId, String level) throws JSONException {
		JSONArray all = list("psyEvaluations"), out = new JSONArray();
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject e = all.getJSONObject(i);
			if (e.getString("expertId").equals(expertId) && (level.isEmpty() || level.equals(e.getString("eavluation"))))
				out.put(e);
		}
		return out;
	}

	/** {curPage (from 0), pageSize, userId?} → {requestList}: all consultations, or the user's own, newest first. */
	public JSONObject getPsychologicalRequestList(JSONObject in) throws JSONException {
		String user = in.optString("userId");
		JSONArray all = list("psyRequests"), mine = new JSONArray(), out = new JSONArray();
		for (int i = all.length() - 1; i >= 0; i--) {
			if (user.isEmpty() || user.equals(all.getJSONObject(i).getString("userId")))
				mine.put(all.getJSONObject(i));
		}
		JSONArray page = page(mine, in);
		for (int i = 0; i < page.length(); i++) {
			JSONObject r = page.getJSONObject(i), row = row(r);
			JSONObject e = find("psyExperts", "expertId", r.getString("expertId")), reply = r.optJSONObject("reply");
			row.put("status", reply == null ? "未解决" : "已解决").put("title", r.getString("title")).put("h5url", "")
					.put("requestContent", r.getString("requestContent")).put("expertName", reply == null ? "" : e.getString("expertName"))
					.put("expertImg", reply == null ? "" : e.getString("expertImg"))
					.put("replyContent", reply == null ? "" : reply.getString("replyContent"))
					.put("evaluationStatus", row.getString("haveEvaluation"));
			out.put(row);
		}
		return new JSONObject().put("requestList", out);
	}

	/** {userId (the expert's account), status "1" waiting | "0" answered | none, curPage, pageSize} → {requestList} asked of that expert. */
	public JSONObject getPsychologicalAskMeList(JSONObject in) throws JSONException {
		String status = in.optString("status");
		JSONArray all = list("psyRequests"), mine = new JSONArray(), out = new JSONArray();
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject r = all.getJSONObject(i), e = find("psyExperts", "expertId", r.getString("expertId"));
			if (e != null && e.getString("userId").equals(in.optString("userId"))
					&& (status.isEmpty() || status.equals(r.has("reply") ? "0" : "1")))
				mine.put(r);
		}
		JSONArray page = page(mine, in);
		for (int i = 0; i < page.length(); i++) {
			out.put(row(page.getJSONObject(i)));
		}
		return new JSONObject().put("requestList", out);
	}

	/** A consultation's list row: the asker (hidden when anonymous) and whether it has a reply, an evaluation. */
	private JSONObject row(JSONObject r) throws JSONException {
		boolean anon = "0".equals(r.getString("isHidden"));
		return new JSONObject().put("requestId", r.getString("requestId")).put("createDate", r.getString("createDate"))
				.put("nickName", anon ? "匿名网友" : r.getString("nickName")).put("userImg", anon ? "" : r.getString("userImg"))
				.put("haveExpertReply", r.has("reply") ? "1" : "0")
				.put("haveEvaluation", find("psyEvaluations", "questionId", r.getString("requestId")) == null ? "0" : "1");
	}

	/**
	 * {rowId, userId?} → the consultation with its clips, the expert (and reply), like and comment
	 * counts, whether the user collected it and, once rated, the evaluation. Unknown → {result "1"}.
	 */
	public JSONObject getPsychologicalRequestDetail(JSONObject in) throws JSONException {
		JSONObject r = find("psyRequests", "requestId", in.optString("rowId"));
		if (r == null)
			return result("1");
		JSONObject out = row(r), e = find("psyExperts", "expertId", r.getString("expertId"));
		JSONObject reply = r.optJSONObject("reply"), eva = find("psyEvaluations", "questionId", r.getString("requestId"));
		int comments = comments("心理", r.getString("requestId")).length();
		out.put("netFriendId", r.getString("userId")).put("questionId", r.getString("requestId"))
				.put("requestTitle", r.getString("title")).put("requestContent", r.getString("requestContent"))
				.put("soundList", r.getJSONArray("soundList")).put("soundTime", r.getJSONArray("soundTime"))
				.put("good", r.getString("good")).put("replyCount", comments + "").put("ifOverBaseReplyNum", comments > 0 ? "1" : "0")
				.put("isCollected", collected(in.optString("userId"), r.getString("requestId")) ? "1" : "0")
				.put("expertReply", copy(e, "expertId", "expertName", "expertImg").put("replyContent", reply == null ? "" : reply.getString("replyContent")))
				.put("replyDate", reply == null ? "" : reply.getString("replyDate"));
		if (eva != null) {
			out.put("evaluationLevel", eva.getString("eavluation")).put("evaluationDate", eva.getString("eavluationDate"))
					.put("evaluationContent", eva.getString("eavluationContent")).put("evaluationReplySpeed", eva.getString("replySpeed"))
					.put("evaluationReplyAttitude", eva.getString("replyAttibute")).put("evaluationReplyResult", eva.getString("replyResult"));
		}
		return out;
	}

	/**
	 * {userId, requestContent, isHidden ("0" anonymous), expertId, soundList (Base64 MP3s), soundTime}
	 * → {result "0"}: the clips are saved under the files folder (psy/up) and the consultation stored;
	 * {result "1"} without a known user, an expert or content.
	 */
	public JSONObject createRequest(JSONObject in) throws JSONException, IOException {
		JSONObject user = find("accounts", "rowid", in.optString("userId"));
		if (user == null || find("psyExperts", "expertId", in.optString("expertId")) == null || in.optString("requestContent").isEmpty())
			return result("1");
		String id = UUID.randomUUID().toString();
		JSONArray clips = in.optJSONArray("soundList"), urls = new JSONArray();
		File dir = new File(System.getProperty("files", "stubs/server/files"), "psy/up");
		dir.mkdirs();
		for (int i = 0; clips != null && i < clips.length(); i++) {
			FileOutputStream out = new FileOutputStream(new File(dir, id + "_" + i + ".mp3"));
			out.write(Base64.getMimeDecoder().decode(clips.getString(i)));
			out.close();
			urls.put(store.getString("psyBase") + "/files/psy/up/" + id + "_" + i + ".mp3");
		}
		String content = in.getString("requestContent");
		list("psyRequests").put(new JSONObject().put("requestId", id).put("userId", user.getString("rowid"))
				.put("nickName", user.getString("username")).put("userImg", user.getString("image"))
				.put("title", content.length() > 20 ? content.substring(0, 20) : content).put("requestContent", content)
				.put("createDate", now()).put("isHidden", in.optString("isHidden", "1")).put("expertId", in.getString("expertId"))
				.put("soundList", urls).put("soundTime", in.has("soundTime") ? in.getJSONArray("soundTime") : new JSONArray()).put("good", "0"));
		return result("0");
	}

	/** {replyContent, expertId (the expert's account, or expert id), questionId} → {result "0"} once; "1" if not that consultation's expert. */
	public JSONObject createPsychologicalAnswer(JSONObject in) throws JSONException {
		JSONObject r = find("psyRequests", "requestId", in.optString("questionId"));
		JSONObject e = r == null ? null : find("psyExperts", "expertId", r.getString("expertId"));
		String who = in.optString("expertId");
		if (e == null || r.has("reply") || in.optString("replyContent").isEmpty()
				|| !who.equals(e.getString("userId")) && !who.equals(e.getString("expertId")))
			return result("1");
		r.put("reply", new JSONObject().put("replyContent", in.getString("replyContent")).put("replyDate", now()));
		return result("0");
	}

	/**
	 * {userId, questionId, expertId, eavluation, eavluationContent, isHidden, replySpeed, replyResult,
	 * replyAttibute} → {result "0"}: the asker rates the answered consultation once; else "1".
	 */
	public JSONObject createPsychologicalEavluation(JSONObject in) throws JSONException {
		JSONObject r = find("psyRequests", "requestId", in.optString("questionId"));
		JSONObject user = find("accounts", "rowid", in.optString("userId"));
		if (r == null || user == null || !r.has("reply") || !r.getString("userId").equals(user.getString("rowid"))
				|| find("psyEvaluations", "questionId", r.getString("requestId")) != null)
			return result("1");
		list("psyEvaluations").put(copy(in, "eavluation", "eavluationContent", "isHidden", "replySpeed", "replyResult", "replyAttibute")
				.put("expertId", r.getString("expertId")).put("questionId", r.getString("requestId")).put("userId", user.getString("rowid"))
				.put("netFriendName", user.getString("username")).put("netFriendImg", user.getString("image")).put("eavluationDate", now()));
		return result("0");
	}

	/** {rowId, goodNum} → {result "0"}: a consultation's likes go up by one for "1", else down by one. */
	public JSONObject createPsychologicalContentGood(JSONObject in) throws JSONException {
		return good(find("psyRequests", "requestId", in.optString("rowId")), "1".equals(in.optString("goodNum")));
	}

	/** {rowId (a comment's replyId), goodNum} → {result "0"}: the comment's likes up by one for "1", else down. */
	public JSONObject createPsychologicalGood(JSONObject in) throws JSONException {
		return good(comment(in.optString("rowId")), "1".equals(in.optString("goodNum")));
	}

	/** {rowId, goodNum "1"|"-1"} → {result "0"}: a fun test's likes up or down by one. */
	public JSONObject createInterestTestGood(JSONObject in) throws JSONException {
		return good(find("funTests", "id", in.optString("rowId")), "1".equals(in.optString("goodNum")));
	}

	private JSONObject good(JSONObject o, boolean up) throws JSONException {
		if (o == null)
			return result("1");
		o.put("good", Math.max(0, Integer.parseInt(o.getString("good")) + (up ? 1 : -1)) + "");
		return result("0");
	}

	/** {userId, rowId, replyId, replyContent} → {result "0"}: a comment on consultation rowId, or a reply to comment replyId. */
	public JSONObject createPsychologicalReply(JSONObject in) throws JSONException {
		String rowId = in.optString("rowId");
		if (!rowId.isEmpty() && find("psyRequests", "requestId", rowId) == null)
			return result("1");
		return addComment("心理", in, in.optString("replyContent"));
	}

	/** {userId, rowId, replyContent} → {result "0"}: a comment on fun test rowId. */
	public JSONObject createInterestTestReply(JSONObject in) throws JSONException {
		if (find("funTests", "id", in.optString("rowId")) == null)
			return result("1");
		return addComment("测试", in, in.optString("replyContent"));
	}

	private JSONObject addComment(String kind, JSONObject in, String text) throws JSONException {
		JSONObject to = in.optString("rowId").isEmpty() ? comment(in.optString("replyId")) : null;
		if (text.trim().isEmpty() || in.optString("rowId").isEmpty() && to == null)
			return result("1");
		JSONObject user = find("accounts", "rowid", in.optString("userId"));
		JSONObject c = new JSONObject().put("replyId", UUID.randomUUID().toString()).put("userId", in.optString("userId"))
				.put("netFriendName", user == null ? "热心网友" : user.getString("username"))
				.put("netFriendImage", user == null ? "" : user.getString("image")).put("address", "")
				.put("replyContent", text).put("replyDate", now()).put("good", "0");
		if (to != null) {
			to.getJSONArray("replyList").put(c);
		} else {
			list("psyComments").put(c.put("kind", kind).put("rowId", in.getString("rowId")).put("replyList", new JSONArray()));
		}
		return result("0");
	}

	/** {rowId, curPage (from 0), pageSize} → {subtitle, sourcename, pubtime, commentCount, replyList}, newest first. */
	public JSONObject getLastedPsychologicalReplyList(JSONObject in) throws JSONException {
		JSONObject r = find("psyRequests", "requestId", in.optString("rowId"));
		JSONArray all = comments("心理", in.optString("rowId"));
		return head(r == null ? "" : r.getString("title"), r == null ? "" : r.getString("createDate"), all)
				.put("replyList", out(page(all, in)));
	}

	/** {rowId, userId} → {replyList}: the user's comments on the consultation, each with replyCount. */
	public JSONObject getPsychologicalReplyList(JSONObject in) throws JSONException {
		return new JSONObject().put("replyList", out(mine(comments("心理", in.optString("rowId")), in.optString("userId"))));
	}

	/**
	 * {rowId, curPage (from 1), pageSize} or {rowId, userId} → {subtitle, sourcename, pubtime,
	 * commentCount, replyList}: a page of the fun test's comments, or the user's own.
	 */
	public JSONObject getInterestTestReply(JSONObject in) throws JSONException {
		JSONObject t = find("funTests", "id", in.optString("rowId"));
		JSONArray all = comments("测试", in.optString("rowId"));
		JSONArray rows = in.has("userId") ? mine(all, in.getString("userId"))
				: page(all, new JSONObject(in.toString()).put("curPage", in.optInt("curPage", 1) - 1));
		return head(t == null ? "" : t.getString("testTitle"), t == null ? "" : t.getString("createDate"), all).put("replyList", out(rows));
	}

	private JSONObject head(String title, String date, JSONArray all) throws JSONException {
		return new JSONObject().put("subtitle", title).put("sourcename", "").put("pubtime", date).put("commentCount", all.length() + "");
	}

	/** Top-level comments of one kind on one item, newest first. */
	private JSONArray comments(String kind, String rowId) throws JSONException {
		JSONArray all = list("psyComments"), out = new JSONArray();
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject c = all.getJSONObject(i);
			if (kind.equals(c.getString("kind")) && rowId.equals(c.getString("rowId")))
				out.put(c);
		}
		return out;
	}

	private static JSONArray mine(JSONArray comments, String userId) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < comments.length(); i++) {
			if (!userId.isEmpty() && userId.equals(comments.getJSONObject(i).getString("userId")))
				out.put(comments.getJSONObject(i));
		}
		return out;
	}

	/** Comments as the app reads them: the commenter under netFriend* keys, nested replies likewise. */
	private JSONArray out(JSONArray comments) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < comments.length(); i++) {
			JSONObject c = comments.getJSONObject(i);
			JSONObject o = copy(c, "replyId", "address", "replyContent", "replyDate", "good", "netFriendName", "netFriendImage")
					.put("netFriendId", c.getString("userId")).put("netFriendImageId", "");
			if (c.has("replyList"))
				o.put("replyList", out(c.getJSONArray("replyList"))).put("replyCount", c.getJSONArray("replyList").length() + "");
			else
				o.put("replyList", new JSONArray());
			out.put(o);
		}
		return out;
	}

	/** A top-level comment by replyId (the rows the app lets a user answer or like). */
	private JSONObject comment(String replyId) throws JSONException {
		return find("psyComments", "replyId", replyId);
	}

	/** {curPage (from 0), pageSize} → {requestList}: the fun tests, newest first. */
	public JSONObject getInterestTestList(JSONObject in) throws JSONException {
		JSONArray all = list("funTests"), rev = new JSONArray(), out = new JSONArray();
		for (int i = all.length() - 1; i >= 0; i--) {
			rev.put(all.getJSONObject(i));
		}
		JSONArray page = page(rev, in);
		for (int i = 0; i < page.length(); i++) {
			JSONObject t = page.getJSONObject(i);
			out.put(copy(t, "id", "testTitle", "describe", "imgList", "imgListId", "takePartNum", "good", "h5url")
					.put("commentNum", comments("测试", t.getString("id")).length() + ""));
		}
		return new JSONObject().put("requestList", out);
	}

	/** {id, userId} → the test with its questions (items and scores A..G) and whether the user collected it. */
	public JSONObject getInterestTestDetail(JSONObject in) throws JSONException {
		JSONObject t = find("funTests", "id", in.optString("id"));
		if (t == null)
			return result("1");
		JSONArray qs = t.getJSONArray("questionList"), out = new JSONArray();
		for (int i = 0; i < qs.length(); i++) {
			JSONObject q = qs.getJSONObject(i), o = new JSONObject().put("title", q.getString("title"));
			for (char c = 'A'; c <= 'G'; c++) {
				o.put("item" + c, q.optString("item" + c)).put("score" + c, q.optString("score" + c));
			}
			out.put(o);
		}
		return copy(t, "id", "testTitle", "describe", "imgList", "imgListId", "takePartNum", "good", "createDate", "backImage")
				.put("commentNum", comments("测试", t.getString("id")).length() + "")
				.put("isCollected", collected(in.optString("userId"), t.getString("id")) ? "1" : "0").put("questionList", out);
	}

	/** {id, score} → {content, title, resultId, takePartNum}: the result with the highest min not above the score; one more taker. */
	public JSONObject getInterestTestResult(JSONObject in) throws JSONException {
		JSONObject t = find("funTests", "id", in.optString("id"));
		if (t == null)
			return result("1");
		JSONArray rs = t.getJSONArray("results");
		JSONObject r = rs.getJSONObject(0);
		for (int i = 0; i < rs.length(); i++) {
			if (in.optInt("score") >= rs.getJSONObject(i).getInt("min"))
				r = rs.getJSONObject(i);
		}
		t.put("takePartNum", Integer.parseInt(t.getString("takePartNum")) + 1 + "");
		return copy(r, "content", "title", "resultId").put("takePartNum", t.getString("takePartNum"));
	}

	private boolean collected(String userId, String id) throws JSONException {
		JSONArray all = list("collections");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (!userId.isEmpty() && c.getString("userId").equals(userId) && c.getString("articleId").equals(id))
				return true;
		}
		return false;
	}

	/** The store's array under key, made empty when absent. */
	private JSONArray list(String key) throws JSONException {
		if (!store.has(key))
			store.put(key, new JSONArray());
		return store.getJSONArray(key);
	}

	private JSONObject find(String key, String idKey, String id) throws JSONException {
		JSONArray all = list(key);
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString(idKey).equals(id))
				return all.getJSONObject(i);
		}
		return null;
	}

	/** Items curPage*pageSize .. +pageSize (curPage from 0). */
	private static JSONArray page(JSONArray all, JSONObject in) throws JSONException {
		int size = in.optInt("pageSize", 10), first = Math.max(0, in.optInt("curPage", 0)) * size;
		JSONArray out = new JSONArray();
		for (int i = first; i < all.length() && i < first + size; i++) {
			out.put(all.get(i));
		}
		return out;
	}

	private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
		JSONObject out = new JSONObject();
		for (String k : keys) {
			out.put(k, from.optString(k));
		}
		return out;
	}


	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
