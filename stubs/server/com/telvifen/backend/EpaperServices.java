/* Stand-in for the app's backend: the e-paper's SOAP methods (issues, pages, article areas and details). */
package com.telvifen.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Issues live in store "epaper" ({date, pages[{page fields, articles[{nsid, coords, detail fields}]}]}),
 * collections (read for isCollected) in store "collections" ({userId, mediaId, type, ...}).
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
				collected(in.optString("userId"), a.getString("nsid")) ? "1" : "0");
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

	/** Whether userId collected the e-paper article nsid (type "9"). */
	private boolean collected(String userId, String nsid) throws JSONException {
		JSONArray c = store.optJSONArray("collections");
		for (int i = 0; c != null && i < c.length(); i++) {
			JSONObject o = c.getJSONObject(i);
			if (o.getString("userId").equals(userId) && o.getString("mediaId").equals(nsid) && "9".equals(o.getString("type")))
				return true;
		}
		return false;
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
