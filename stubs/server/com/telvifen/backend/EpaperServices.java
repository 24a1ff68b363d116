/* Stand-in for the app's backend: the e-paper's SOAP methods (issues, pages, article areas and details) and collections. */
package com.telvifen.backend;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Issues live in store "epaper" ({date, pages[{page fields, articles[{nsid, coords, detail fields}]}]}),
 * collections in store "collections" ({userId, articleId, type, mediaId, topicId, title, collectionDate, summary}).
 */
public class EpaperServices {
	private static final String[] PAGE = { "pageId", "pageName", "pageNumber", "pageImgWidth", "pageImgHeight",
			"pageImgLink", "pageImgSmallLink", "pageImgBigLink" };
	final JSONObject store;

	public EpaperServices(JSONObject store) {
		this.store = store;
	}

	/**
	 * {pageDate "yyyy-M-d", pageId} → [{pages, articleList}]: the issue of that date, or the latest one
	 * before it (none before the first issue: empty lists); articleList holds {nsid, coords} of the page
	 * pageId, or of every page when pageId is "". The reply is an array (Backend sends its text).
	 */
	public JSONArray getEpaperList(JSONObject in) throws JSONException {
		int date = day(in.optString("pageDate")), best = 0;
		JSONObject issue = null;
		JSONArray issues = store.getJSONArray("epaper");
		for (int i = 0; i < issues.length(); i++) {
			int d = day(issues.getJSONObject(i).getString("date"));
			if (d <= date && d > best) {
				best = d;
				issue = issues.getJSONObject(i);
			}
		}
		JSONArray pages = new JSONArray(), articles = new JSONArray();
		JSONArray all = issue == null ? new JSONArray() : issue.getJSONArray("pages");
		String pageId = in.optString("pageId");
		for (int i = 0; i < all.length(); i++) {
			JSONObject p = all.getJSONObject(i), out = new JSONObject();
			for (String k : PAGE) {
				out.put(k, p.getString(k));
			}
			pages.put(out);
			if (pageId.isEmpty() || pageId.equals(p.getString("pageId"))) {
				JSONArray arts = p.getJSONArray("articles");
				for (int j = 0; j < arts.length(); j++) {
					articles.put(new JSONObject().put("nsid", arts.getJSONObject(j).getString("nsid"))
							.put("coords", arts.getJSONObject(j).getJSONArray("coords")));
				}
			}
		}
		return new JSONArray().put(new JSONObject().put("pages", pages).put("articleList", articles));
	}

	/** {nsid, userId} → the article's detail with isCollected ("1" when userId collected it); unknown nsid: fault. */
	public JSONObject getEpapaerDetail(JSONObject in) throws JSONException {
		JSONObject a = article(in.optString("nsid"));
		if (a == null)
			throw new IllegalArgumentException("No e-paper article " + in.optString("nsid"));
		JSONObject out = new JSONObject();
		for (String k : new String[] { "introTitle", "title", "subTitle", "author", "content" }) {
			out.put(k, a.getString(k));
		}
		return out.put("imgList", a.getJSONArray("imgList")).put("isCollected",
				find(in.optString("userId"), a.getString("nsid")) < 0 ? "0" : "1");
	}

	/** {newsId, userId, type} → {result "0"} once the user's collection holds the item; "1" for an unknown user. */
	public JSONObject createCollection(JSONObject in) throws JSONException {
		String id = in.optString("newsId"), user = in.optString("userId"), type = in.optString("type");
		if (!isUser(user))
			return new JSONObject().put("result", "1");
		if (find(user, id) < 0) {
			String title = "", summary = "";
			JSONObject a = "9".equals(type) ? article(id) : null;
			if (a != null) {
				title = a.getString("title");
				summary = a.getString("subTitle");
			}
			JSONArray news = store.optJSONArray("articles");
			for (int i = 0; a == null && news != null && i < news.length(); i++) {
				if (news.getJSONObject(i).getString("articleid").equals(id)) {
					title = news.getJSONObject(i).optString("subtitle");
					summary = news.getJSONObject(i).optString("briefabstract");
				}
			}
			collections().put(new JSONObject().put("userId", user).put("articleId", id).put("type", type)
					.put("mediaId", id).put("topicId", "").put("title", title).put("summary", summary)
					.put("collectionDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		}
		return new JSONObject().put("result", "0");
	}

	/** {articleId (the collected item's id), userId} → {result "0"} when removed, "1" when the user had not collected it. */
	public JSONObject deleteCollection(JSONObject in) throws JSONException {
		int i = find(in.optString("userId"), in.optString("articleId"));
		if (i >= 0)
			collections().remove(i);
		return new JSONObject().put("result", i < 0 ? "1" : "0");
	}

	private JSONObject article(String nsid) throws JSONException {
		JSONArray issues = store.getJSONArray("epaper");
		for (int i = 0; i < issues.length(); i++) {
			JSONArray pages = issues.getJSONObject(i).getJSONArray("pages");
			for (int j = 0; j < pages.length(); j++) {
				JSONArray arts = pages.getJSONObject(j).getJSONArray("articles");
				for (int k = 0; k < arts.length(); k++) {
					if (arts.getJSONObject(k).getString("nsid").equals(nsid))
						return arts.getJSONObject(k);
				}
			}
		}
		return null;
	}

	private boolean isUser(String userId) throws JSONException {
		JSONArray accounts = store.getJSONArray("accounts");
		for (int i = 0; i < accounts.length(); i++) {
			if (accounts.getJSONObject(i).getString("rowid").equals(userId))
				return true;
		}
		return false;
	}

	private JSONArray collections() throws JSONException {
		if (!store.has("collections"))
			store.put("collections", new JSONArray());
		return store.getJSONArray("collections");
	}

	private int find(String userId, String mediaId) throws JSONException {
		JSONArray c = collections();
		for (int i = 0; i < c.length(); i++) {
			if (c.getJSONObject(i).getString("userId").equals(userId)
					&& c.getJSONObject(i).getString("mediaId").equals(mediaId))
				return i;
		}
		return -1;
	}

	/** "2024-6-5" or "2024-06-05" → 20240605; anything else 0. */
	private static int day(String date) {
		String[] p = date.split("-");
		try {
			return Integer.parseInt(p[0].trim()) * 10000 + Integer.parseInt(p[1].trim()) * 100 + Integer.parseInt(p[2].trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
