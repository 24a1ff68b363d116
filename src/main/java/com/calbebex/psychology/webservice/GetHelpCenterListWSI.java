/*
 * Loads one help question, with its reply text and media, for the detail page, always asking for
 * page "0". The reply is a JSON array whose first element holds the data. analysisOutput stores
 * each value both in dataMap and in a matching field, derives isReply from the status text,
 * rebuilds mediaList and then sends message 100. userId and questionId must be set before the
 * request.
 */
package com.calbebex.psychology.webservice;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <dl>
 * <dt>GetHelpCenterListWSI</dt>
 * <dd>Description: 求助回复详情页数据 </dd>
 */
public class GetHelpCenterListWSI extends WebServiceInterface {
	/**
	 * 用户Id
	 */
	private String userId;
	/**
	 * 问题Id
	 */
	private String questionId;

	public GetHelpCenterListWSI(Context context) {
		super(context);
	}

	@Override
	protected JSONObject getInputParam() throws JSONException {

		JSONObject obj = new JSONObject();
		obj.put("curPage", "0");
		// 用户ID
		obj.put("loginUserId", userId);
		// 问题ID
		obj.put("questionId", questionId);
		return obj;
	}

	/**
	 * This map is never cleared; its keys are overwritten on each call. mediaList is emptied before
	 * each response's media entries are added.
	 */
	private HashMap<String, Object> dataMap = new HashMap<String, Object>();
	private String replyContent;
	private String name;
	private String content;
	private String userImg;
	private String date;
	private boolean isReply;
	private List<Map<String, String>> mediaList = new ArrayList<Map<String, String>>();

	@Override
	protected void analysisOutput(String result, Handler handler) throws JSONException {
		JSONArray jsonArray = new JSONArray(result);
		// Only element 0 is read. An empty array throws JSONException, and any further elements
		// are ignored.
		JSONObject json = jsonArray.getJSONObject(0);
		dataMap.put("replyList", json.getString("replyList"));
		// replyList is kept as a raw string and is not parsed into separate entries.
		replyContent = json.getString("replyList");

		dataMap.put("questionId", json.getString("questionId"));
		dataMap.put("nickName", json.getString("nickName"));
		name = json.getString("nickName");

		dataMap.put("questionContent", json.getString("questionContent"));
		content = json.getString("questionContent");

		dataMap.put("createDate", json.getString("createDate"));
		date = json.getString("createDate");

		dataMap.put("userImg", json.getString("userImg"));
		userImg = json.getString("userImg");

		dataMap.put("replyStatus", json.getString("replyStatus"));
		// isReply is true only when replyStatus equals the exact text 已回复 ("replied"); any other
		// status yields false.
		isReply = "已回复".equals(json.getString("replyStatus"));
		mediaList.clear();
		// A JSON null for mediaList comes back from getString as the text "null", so in that case
		// mediaList stays empty. Otherwise the string is parsed as an array; for example, two
		// media objects give two four-key maps in reply order.
		if (!(json.getString("mediaList") == null || "null".equals(json.getString("mediaList")))) {
			JSONArray mediaArray = new JSONArray(json.getString("mediaList"));
			for (int j = 0; j < mediaArray.length(); j++) {

				JSONObject media = mediaArray.getJSONObject(j);

				HashMap<String, String> map2 = new HashMap<String, String>();
				map2.put("mediaId", media.getString("mediaId"));
				map2.put("media", media.getString("media"));
				map2.put("mediaBig", media.getString("mediaBig"));
				map2.put("mediaType", media.getString("mediaType"));
				mediaList.add(map2);
			}
		}
		handler.sendEmptyMessage(100);
	}

	@Override
	protected String getMethodName() {
		return "getHelpCenterList";
	}

	@Override
	protected String getURL() {
		return URL3;
	}

	public HashMap<String, Object> getDataMap() {
		return dataMap;
	}

	public List<Map<String, String>> getMediaList() {
		return mediaList;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getUserImg() {
		return userImg;
	}

	public String getDate() {
		return date;
	}

	public boolean isReply() {
		return isReply;
	}
}
