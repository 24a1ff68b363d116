/* Stand-in for the app's backend, news area: article detail, likes, collections, comments, votes, photo sets,
 * special topics, live reports and search, each answering from (and changing) the JSON store. */
package com.telvifen.backend;

import static com.telvifen.backend.Services.result;
import static com.telvifen.backend.Services.now;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store keys (stubs/server/data/news.json): articleDetails (article id → title, sourcename, content, cabstract,
 * multiattach, related ids, investigation {id, title, hasImg, items [{title, count, img, index}]}), praises (id →
 * count), comments [{cid, objId, isComment ("1" on an article or live item, "0" a reply whose objId is a cid),
 * cuid, cloginname, ccontent, cagreenum, pubtime, cother2 (place), userImage}], collections (shared with the user
 * centre), surveyVotes, picSets (topicId → articleid, subtitle, piclinks, topicTitle, images), specialTopics
 * (article id → [{tag, articles}]), liveReports (article id → items), searchWords (word → count).
 */
public class NewsServices {
	static final int PAGE = 10;
	final JSONObject store;

	public NewsServices(JSONObject store) {
		this.store = store;
	}

	/**
	 * {articleId, isLogin, userId (account or device)} → {isTakePlace, isCollected, praiseCount, hasImg,
	 * manuscriptDetail, hotCommentList, relatedNewsList, investigation ("null" when none)}; {} for an unknown article.
	 */
	public JSONObject getNewsDetail(JSONObject in) throws JSONException {
		String id = in.optString("articleId"), user = in.optString("userId");
		JSONObject a = article(id);
		if (a == null) {
			return new JSONObject();
		}
		// the reading joins the reader's browse history (a signed-out reader is known by the device)
		if (!store.has("visits")) {
			store.put("visits", new JSONArray());
		}
		JSONArray visits = store.getJSONArray("visits");
		for (int i = visits.length() - 1; i >= 0; i--) {
			if (visits.getJSONObject(i).optString("userId").equals(user) && visits.getJSONObject(i).optString("articleid").equals(id)) {
				visits.remove(i);
			}
		}
		visits.put(new JSONObject().put("userId", user).put("articleid", id).put("visitDate", now())
				.put("deviceNumber", "1".equals(in.optString("isLogin")) ? "" : user));
		JSONObject d = detail(id), inv = d.optJSONObject("investigation");
		int count = comments(id, false).size();
		JSONObject m = new JSONObject().put("subtitle", a.getString("subtitle")).put("title", d.optString("title"))
				.put("sourcename", d.optString("sourcename", "示例晚报")).put("pubtime", a.optString("pubtime"))
				.put("briefabstract", a.optString("briefabstract")).put("piclinks", a.optString("piclinks"))
				.put("attr", a.optString("attr", "1")).put("commentCount", count + "")
				.put("ifOverBaseReplyNum", count > 0 ? "1" : "0")
				.put("content", d.optString("content", "<p>" + a.optString("briefabstract") + "</p>"))
				.put("multiattach", d.optString("multiattach")).put("cabstract", d.optString("cabstract"));
		JSONArray related = new JSONArray(), ids = d.optJSONArray("related");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject r = article(ids.getString(i));
			related.put(new JSONObject().put("articleid", r.getString("articleid")).put("subtitle", r.getString("subtitle"))
					.put("topicId", r.optString("topicId")).put("attr", r.optString("attr", "1")));
		}
		boolean voted = false;
		JSONArray votes = store.getJSONArray("surveyVotes");
		for (int i = 0; i < votes.length(); i++) {
			voted |= votes.getJSONObject(i).getString("rowId").equals(id) && votes.getJSONObject(i).getString("userId").equals(user);
		}
		return new JSONObject().put("isTakePlace", voted ? "1" : "0").put("isCollected", collected(user, id) ? "1" : "0")
				.put("praiseCount", store.getJSONObject("praises").optInt(id) + "")
				.put("hasImg", inv == null ? "0" : inv.optString("hasImg", "0")).put("manuscriptDetail", m.toString())
				.put("hotCommentList", rows(comments(id, true), 0, 5).toString()).put("relatedNewsList", related.toString())
				.put("investigation", inv == null ? "null" : inv.toString());
	}

	/** {mediaId, type} → result 0 and the article's (or live item's) like count goes up by one; 1 for an unknown id. */
	public JSONObject addPraise(JSONObject in) throws JSONException {
		if (in.has("chatId")) // the news map's form, served by MapServices
			return new MapServices(store).addPraise(in);
		String id = in.optString("mediaId");
		if (article(id) == null && liveItem(id) == null) {
			return result("1");
		}
		JSONObject praises = store.getJSONObject("praises");
		praises.put(id, praises.optInt(id) + 1);
		return result("0");
	}

	/**
	 * {newsId, type, userId[, topicId, articleId, commentTitle, commentContent]} → result 0 (kept once per user,
	 * item, type and content), 1 without a user. Title and summary come from commentTitle/commentContent, else
	 * from the article. Items that are no news article (questions, tests ...) go to the help area's collection,
	 * which also serves deleteCollection.
	 */
	public JSONObject createCollection(JSONObject in) throws JSONException {
		String user = in.optString("userId"), news = in.optString("newsId");
		JSONObject a = article(news);
		if (a == null) {
			return new HelpServices(store).createCollection(in);
		}
		if (user.isEmpty()) {
			return result("1");
		}
		JSONObject c = new JSONObject().put("userId", user).put("articleId", in.optString("articleId", news))
				.put("type", in.optString("type")).put("mediaId", news)
				.put("topicId", in.optString("topicId", a.optString("topicId"))).put("title", in.optString("commentTitle", a.getString("subtitle")))
				.put("summary", in.optString("commentContent", a.optString("briefabstract")));
		JSONArray all = collections();
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			if (o.getString("userId").equals(user) && o.getString("mediaId").equals(news)
					&& o.getString("type").equals(c.getString("type")) && o.getString("summary").equals(c.getString("summary"))) {
				return result("0");
			}
		}
		all.put(c.put("collectionDate", now()));
		return result("0");
	}

	/**
	 * {isComment ("1" on objId = an article or live item, "0" a reply to the comment objId), content, userName,
	 * userId, xPlace, yPlace, place} → result 0 and the comment is kept, named by userId's account (else by userName,
	 * an empty one shows as 热心网友); 1 for empty content or an unknown target.
	 */
	public JSONObject addComment(JSONObject in) throws JSONException {
		if (in.has("newsId")) // the news map's form, served by MapServices
			return new MapServices(store).addComment(in);
		String obj = in.optString("objId"), reply = in.optString("isComment");
		if (in.optString("content").trim().isEmpty() || ("0".equals(reply) ? comment(obj) == null
				: article(obj) == null && liveItem(obj) == null)) {
			return result("1");
		}
		String name = in.optString("userName"), image = "";
		JSONObject account = find(store.getJSONArray("accounts"), "rowid", in.optString("userId"));
		if (account != null) {
			image = account.optString("image");
			name = account.getString("username");
		}
		JSONArray all = store.getJSONArray("comments");
		all.put(new JSONObject().put("cid", "c" + (all.length() + 1)).put("objId", obj).put("isComment", "0".equals(reply) ? "0" : "1")
				.put("cuid", in.optString("userId")).put("cloginname", name.isEmpty() ? "热心网友" : name)
				.put("ccontent", in.getString("content")).put("cagreenum", 0).put("pubtime", now())
				.put("cother2", in.optString("place")).put("userImage", image));
		return result("0");
	}

	/** {objId (a comment id), isAgree "1" adds a like, "0" takes one back} → result 0; 1 for an unknown comment. */
	public JSONObject addAgree(JSONObject in) throws JSONException {
		if (in.has("rowId")) // the news map's form, served by MapServices
			return new MapServices(store).addAgree(in);
		JSONObject c = comment(in.optString("objId"));
		if (c == null) {
			return result("1");
		}
		c.put("cagreenum", Math.max(0, c.getInt("cagreenum") + ("0".equals(in.optString("isAgree")) ? -1 : 1)));
		return result("0");
	}

	/** {articleId, userId} → {hotCommentList}: the article's liked comments, most liked first, at most five. */
	public JSONObject getHotCommentList(JSONObject in) throws JSONException {
		return new JSONObject().put("hotCommentList", rows(comments(in.optString("articleId"), true), 0, 5).toString());
	}

	/**
	 * {articleId, curPage (from 1)} → {subtitle, sourcename, pubtime, commentCount, lastedCommentlist}: the
	 * article's comments, newest first, ten a page, each with its replies.
	 */
	public JSONObject getLastedCommentList(JSONObject in) throws JSONException {
		String id = in.optString("articleId");
		JSONObject a = article(id);
		List<JSONObject> all = comments(id, false);
		return new JSONObject().put("subtitle", a == null ? "" : a.getString("subtitle"))
				.put("sourcename", a == null ? "" : detail(id).optString("sourcename", "示例晚报"))
				.put("pubtime", a == null ? "" : a.optString("pubtime")).put("commentCount", all.size() + "")
				.put("lastedCommentlist", rows(all, (Math.max(1, in.optInt("curPage", 1)) - 1) * PAGE, PAGE).toString());
	}

	/**
	 * Survey vote {rowId (article), userId, deviceNumber, index "A".."H", result} → result 0 and the item's count
	 * goes up; 2 when this user already voted on it or there is no such item.
	 */
	public JSONObject sendReply4Manuscript(JSONObject in) throws JSONException {
		String id = in.optString("rowId"), user = in.optString("userId");
		JSONObject inv = detail(id).optJSONObject("investigation");
		JSONArray votes = store.getJSONArray("surveyVotes");
		for (int i = 0; i < votes.length(); i++) {
			if (votes.getJSONObject(i).getString("rowId").equals(id) && votes.getJSONObject(i).getString("userId").equals(user))
				return result("2");
		}
		String index = in.optString("index");
		JSONArray items = inv == null ? new JSONArray() : inv.getJSONArray("items");
		for (int i = 0; index.length() == 1 && i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			if (item.getInt("index") == index.charAt(0) - 'A' + 1) {
				item.put("count", item.getInt("count") + 1);
				votes.put(new JSONObject().put("rowId", id).put("userId", user).put("index", index));
				return result("0");
			}
		}
		return result("2");
	}

	/**
	 * {topicId, articleId, userId} → {result 0, picSetInfo {imageList, topicTitle, IfOverBaseReplyNum,
	 * commentCount}, isCollected (number), associateList (the other photo sets)}; result 1 for an unknown set.
	 */
	public JSONObject getPicSetById(JSONObject in) throws JSONException {
		JSONObject sets = store.getJSONObject("picSets"), set = sets.optJSONObject(in.optString("topicId"));
		if (set == null) {
			return result("1");
		}
		int count = comments(set.getString("articleid"), false).size();
		JSONObject info = new JSONObject().put("imageList", set.getJSONArray("images")).put("topicTitle", set.getString("topicTitle"))
				.put("IfOverBaseReplyNum", count > 0 ? "1" : "0").put("commentCount", count + "");
		JSONArray others = new JSONArray();
		for (Iterator<String> k = sets.keys(); k.hasNext();) {
			String topic = k.next();
			JSONObject o = sets.getJSONObject(topic);
			if (o != set) {
				others.put(new JSONObject().put("piclinks", o.getString("piclinks")).put("subtitle", o.getString("subtitle"))
						.put("topicId", topic).put("articleid", o.getString("articleid")));
			}
		}
		return result("0").put("picSetInfo", info.toString())
				.put("isCollected", collected(in.optString("userId"), set.getString("articleid")) ? 1 : 0)
				.put("associateList", others.toString());
	}

	/**
	 * {articleId, showDel} → {picLinks, subTitle, briefabstract, manuscriptList [{tag, manuscript [list rows]}]}
	 * for a special topic; {} for an unknown one.
	 */
	public JSONObject getSpecialTopicInfo(JSONObject in) throws JSONException {
		String id = in.optString("articleId");
		JSONArray groups = store.getJSONObject("specialTopics").optJSONArray(id), list = new JSONArray();
		if (groups == null) {
			return new JSONObject();
		}
		for (int g = 0; g < groups.length(); g++) {
			JSONArray ids = groups.getJSONObject(g).getJSONArray("articles"), rows = new JSONArray();
			for (int i = 0; i < ids.length(); i++) {
				JSONObject a = article(ids.getString(i)), r = new JSONObject();
				for (String k : new String[] { "subtitle", "briefabstract", "topicId", "piclinks", "free2", "articleid", "comment" }) {
					r.put(k, a.optString(k));
				}
				rows.put(r.put("attr", a.optString("attr", "1")).put("commentCount", comments(ids.getString(i), false).size() + ""));
			}
			list.put(new JSONObject().put("tag", groups.getJSONObject(g).getString("tag")).put("manuscript", rows.toString()));
		}
		JSONObject a = article(id);
		return new JSONObject().put("picLinks", a.optString("piclinks").split("   ")[0]).put("subTitle", a.getString("subtitle"))
				.put("briefabstract", a.optString("briefabstract")).put("manuscriptList", list.toString());
	}

	/**
	 * Live report {type "1" the reports | "0" the readers' comments, curPage (0 and 1 are the first), articleId,
	 * userId} → {picLinks, subTitle, briefAbstract, isCollected, manuscriptList | commentList}, ten a page.
	 */
	public JSONObject getOnlineInfo(JSONObject in) throws JSONException {
		String id = in.optString("articleId");
		JSONObject a = article(id);
		if (a == null) {
			return new JSONObject();
		}
		int first = (Math.max(1, in.optInt("curPage", 1)) - 1) * PAGE;
		JSONObject out = new JSONObject().put("picLinks", a.optString("piclinks").split("   ")[0])
				.put("subTitle", a.getString("subtitle")).put("briefAbstract", a.optString("briefabstract"))
				.put("isCollected", collected(in.optString("userId"), id) ? "1" : "0");
		if (!"1".equals(in.optString("type"))) {
			return out.put("commentList", rows(comments(id, false), first, PAGE).toString());
		}
		JSONArray items = store.getJSONObject("liveReports").optJSONArray(id), list = new JSONArray();
		for (int i = first; items != null && i < items.length() && i < first + PAGE; i++) {
			JSONObject item = new JSONObject(items.getJSONObject(i).toString());
			String itemId = item.getString("articleid");
			list.put(item.put("praiseCount", store.getJSONObject("praises").optInt(itemId) + "")
					.put("commentCount", comments(itemId, false).size() + "").put("isCollected", collected(in.optString("userId"), itemId) ? "1" : "0"));
		}
		return out.put("manuscriptList", list.toString());
	}

	/** {} → the ten most searched words, most searched first (a JSON array of strings). */
	public JSONArray getHotWordTop10(JSONObject in) throws JSONException {
		final JSONObject words = store.getJSONObject("searchWords");
		List<String> all = new ArrayList<String>();
		for (Iterator<String> k = words.keys(); k.hasNext();) {
			all.add(k.next());
		}
		Collections.sort(all, new Comparator<String>() {
			public int compare(String x, String y) {
				return words.optInt(y) - words.optInt(x);
			}
		});
		return new JSONArray(all.subList(0, Math.min(10, all.size())));
	}

	/**
	 * {userId, deviceNumber, keyWords, curPage (from 1)} → a JSON array of [{rowId, newsTitle, publishDate, attr,
	 * topicId}]: the articles whose title or abstract holds the words, ten a page. Each search counts the words.
	 */
	public JSONArray getNewsListByKeyWords(JSONObject in) throws JSONException {
		String words = in.optString("keyWords").trim();
		int first = (Math.max(1, in.optInt("curPage", 1)) - 1) * PAGE, n = 0;
		JSONArray arts = store.getJSONArray("articles"), out = new JSONArray();
		if (words.isEmpty()) {
			return out;
		}
		JSONObject counts = store.getJSONObject("searchWords");
		if (first == 0) {
			counts.put(words, counts.optInt(words) + 1);
		}
		for (int i = 0; i < arts.length(); i++) {
			JSONObject a = arts.getJSONObject(i);
			if ((a.getString("subtitle") + a.optString("briefabstract")).contains(words) && n++ >= first && out.length() < PAGE) {
				out.put(new JSONObject().put("rowId", a.getString("articleid")).put("newsTitle", a.getString("subtitle"))
						.put("publishDate", a.optString("pubtime")).put("attr", a.optString("attr", "1"))
						.put("topicId", a.optString("topicId")));
			}
		}
		return out;
	}

	/** A news article by id, or a photo set's own article. */
	JSONObject article(String id) throws JSONException {
		JSONObject a = find(store.getJSONArray("articles"), "articleid", id);
		if (a != null)
			return a;
		JSONObject sets = store.getJSONObject("picSets");
		for (Iterator<String> k = sets.keys(); k.hasNext();) {
			String topic = k.next();
			JSONObject s = sets.getJSONObject(topic);
			if (s.getString("articleid").equals(id))
				return new JSONObject(s.toString()).put("attr", "64").put("topicId", topic).put("briefabstract", s.getString("topicTitle"));
		}
		return null;
	}

	private JSONObject detail(String id) throws JSONException {
		JSONObject d = store.getJSONObject("articleDetails").optJSONObject(id);
		return d == null ? new JSONObject() : d;
	}

	private JSONObject liveItem(String id) throws JSONException {
		JSONObject live = store.getJSONObject("liveReports");
		for (Iterator<String> k = live.keys(); k.hasNext();) {
			JSONObject item = find(live.getJSONArray(k.next()), "articleid", id);
			if (item != null)
				return item;
		}
		return null;
	}

	JSONObject comment(String cid) throws JSONException {
		return find(store.getJSONArray("comments"), "cid", cid);
	}

	/** The first row of all whose field is value, or null. */
	private static JSONObject find(JSONArray all, String field, String value) throws JSONException {
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString(field).equals(value))
				return all.getJSONObject(i);
		}
		return null;
	}

	/** The comments on an item, newest first; hot: only liked ones, most liked first. */
	private List<JSONObject> comments(String objId, boolean hot) throws JSONException {
		JSONArray all = store.getJSONArray("comments");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject c = all.getJSONObject(i);
			if (c.getString("objId").equals(objId) && "1".equals(c.getString("isComment")) && (!hot || c.getInt("cagreenum") > 0))
				out.add(c);
		}
		if (hot) {
			Collections.sort(out, new Comparator<JSONObject>() {
				public int compare(JSONObject x, JSONObject y) {
					return y.optInt("cagreenum") - x.optInt("cagreenum");
				}
			});
		}
		return out;
	}

	/** Comment rows from..from+size as the app reads them, replies (oldest first) under replyList. */
	private JSONArray rows(List<JSONObject> list, int from, int size) throws JSONException {
		JSONArray out = new JSONArray(), all = store.getJSONArray("comments");
		for (int i = from; i < list.size() && i < from + size; i++) {
			JSONObject c = list.get(i), r = new JSONObject(c.toString());
			JSONArray replies = new JSONArray();
			for (int j = 0; j < all.length(); j++) {
				JSONObject o = all.getJSONObject(j);
				if ("0".equals(o.getString("isComment")) && o.getString("objId").equals(c.getString("cid")))
					replies.put(new JSONObject().put("rid", o.getString("cid")).put("rcontent", o.getString("ccontent"))
							.put("rloginname", o.getString("cloginname")).put("pubtime", o.getString("pubtime"))
							.put("rother2", o.getString("cother2")));
			}
			out.put(r.put("cagreenum", c.getInt("cagreenum") + "").put("pubTimeStr", c.getString("pubtime"))
					.put("replyList", replies.toString()));
		}
		return out;
	}

	/** The shared collections (seeded by no area, so made on first use). */
	private JSONArray collections() throws JSONException {
		if (!store.has("collections")) {
			store.put("collections", new JSONArray());
		}
		return store.getJSONArray("collections");
	}

	private boolean collected(String user, String id) throws JSONException {
		JSONArray all = collections();
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("userId").equals(user) && all.getJSONObject(i).getString("mediaId").equals(id))
				return true;
		}
		return false;
	}
}
