/* Stand-in for the app's backend, voice newspaper: three-minute reads (audio files) and the article lists read aloud. */
package com.telvifen.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store keys: "threeMinutes" (the three-minute reads, newest first, each with its audioUrl),
 * "voiceListens" (article id → times listened) and the news "articles", "articleDetails" and "pageSize".
 */
public class VoiceServices {
	final JSONObject store;

	public VoiceServices(JSONObject store) {
		this.store = store;
	}

	/**
	 * {curPage (from 1)} → {result "0", readList [{subTitle, articleId, audioUrl, created}]}, the page's
	 * reads (empty past the last page); {result "1"} when curPage is no page number.
	 */
	public JSONObject getThreeMinutesRead(JSONObject in) throws JSONException {
		int page;
		try {
			page = Integer.parseInt(in.optString("curPage"));
		} catch (NumberFormatException e) {
			page = 0;
		}
		if (page < 1) {
			return new JSONObject().put("result", "1");
		}
		int size = store.getInt("pageSize");
		JSONArray reads = store.getJSONArray("threeMinutes"), list = new JSONArray();
		for (int i = (page - 1) * size; i < reads.length() && i < page * size; i++) {
			JSONObject r = reads.getJSONObject(i);
			list.put(new JSONObject().put("subTitle", r.getString("subTitle")).put("articleId", r.getString("articleId"))
					.put("audioUrl", r.getString("audioUrl")).put("created", r.getString("created")));
		}
		return new JSONObject().put("result", "0").put("readList", list);
	}

	/** {articleId} → {result "0", threeMinuteRead {subTitle, title, sourceName, created, briefabstract, content, cabstract}}, or {result "1"}. */
	public JSONObject getThreeMinutesReadDetail(JSONObject in) throws JSONException {
		JSONArray reads = store.getJSONArray("threeMinutes");
		for (int i = 0; i < reads.length(); i++) {
			JSONObject r = reads.getJSONObject(i);
			if (r.getString("articleId").equals(in.optString("articleId"))) {
				JSONObject read = new JSONObject();
				for (String k : new String[] { "subTitle", "title", "sourceName", "created", "briefabstract", "content", "cabstract" }) {
					read.put(k, r.optString(k));
				}
				return new JSONObject().put("result", "0").put("threeMinuteRead", read);
			}
		}
		return new JSONObject().put("result", "1");
	}

	/**
	 * {newsTag} → {manuscriptList [{briefabstract, subtitle, content (the body from "articleDetails", as text), articleid}]}:
	 * the channel's latest articles, a page at most.
	 */
	public JSONObject getLastedNewsList4Read(JSONObject in) throws JSONException {
		List<JSONObject> arts = articles(in.optString("newsTag"));
		Collections.sort(arts, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("pubtime").compareTo(a.optString("pubtime"));
			}
		});
		return manuscripts(arts);
	}

	/** {newsTag ("all" or a channel)} → the same reply: the articles listened to, most listened first, a page at most. */
	public JSONObject getPopularNewsList4Read(JSONObject in) throws JSONException {
		final JSONObject listens = store.getJSONObject("voiceListens");
		List<JSONObject> arts = articles(in.optString("newsTag"));
		for (int i = arts.size() - 1; i >= 0; i--) {
			if (!listens.has(arts.get(i).getString("articleid")))
				arts.remove(i);
		}
		Collections.sort(arts, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return listens.optInt(b.optString("articleid")) - listens.optInt(a.optString("articleid"));
			}
		});
		return manuscripts(arts);
	}

	/** The articles of a channel; "all" for every channel. */
	private List<JSONObject> articles(String tag) throws JSONException {
		JSONArray arts = store.getJSONArray("articles");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < arts.length(); i++) {
			JSONObject a = arts.getJSONObject(i);
			if ("all".equals(tag) || tag.equals(a.getString("channel")))
				out.add(a);
		}
		return out;
	}

	private JSONObject manuscripts(List<JSONObject> arts) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 0; i < arts.size() && i < store.getInt("pageSize"); i++) {
			JSONObject a = arts.get(i), d = store.getJSONObject("articleDetails").optJSONObject(a.getString("articleid"));
			list.put(new JSONObject().put("briefabstract", a.optString("briefabstract")).put("subtitle", a.getString("subtitle"))
					.put("content", d == null ? "" : d.optString("content").replaceAll("<[^>]*>", "")).put("articleid", a.getString("articleid")));
		}
		return new JSONObject().put("manuscriptList", list.toString());
	}
}
