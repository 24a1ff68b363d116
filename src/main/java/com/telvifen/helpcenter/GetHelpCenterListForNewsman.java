/*
 * Describes one paged help-center list request for the web service base class: getURL and
 * getMethodName name the endpoint, getInputParam sends curPage, pageSize and loginUserId as JSON,
 * and analysisOutput parses the reply. The reply must be a JSON array, and each element becomes a
 * map of question fields plus a mediaList of media maps, or null when that field is empty or
 * "null". The list is cleared on every parse, so it holds only the latest page, and handler gets
 * message 100 once parsing finishes. Set the three fields before the request; unset page numbers
 * go out as "0".
 */
package com.telvifen.helpcenter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.telvifen.qingdaopaper.util.Common;
import com.calbebex.psychology.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHelpCenterListForNewsman extends WebServiceInterface {
	private int curPage;//当前页 记时1
	private int pageSize;//一页显示多少行记时 10
	private String loginUserId;//登录用户的ID
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	public GetHelpCenterListForNewsman(Context context) {
		super(context);
	}
	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("curPage", curPage + "");
		json.put("pageSize", pageSize + "");
		json.put("loginUserId", loginUserId);
		return json;
	}

	@Override
	protected void analysisOutput(String result, Handler handler) throws JSONException {
		JSONArray jsonArr = new JSONArray(result);
		list.clear();
		// If any element lacks a key, getString throws and the parse stops before message 100,
		// leaving the list with the items added so far.
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject json = jsonArr.getJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("commentNum", json.getString("commentNum"));// 评论数量
			map.put("questionId", json.getString("questionId"));// 反馈Id
			map.put("nickName", json.getString("nickName"));// 记者名称
			map.put("questionContent", json.getString("questionContent"));// 内容
			map.put("createDate", json.getString("createDate"));// 创建时间
			map.put("userImg", json.getString("userImg"));// 用户头像
			// askId keeps its raw JSON value type, unlike the other fields, which are read as
			// strings.
			map.put("askId", json.get("askId"));// 用户ID
			map.put("replyStatus", json.getString("replyStatus"));// 回复的状态
			//解析多媒体数据
			String medialistString = json.getString("mediaList");
			// Also covers a JSON null, which getString returns as the text "null".
			if (medialistString!= null && !"".equals(medialistString) && !"null".equals(medialistString)) {
				JSONArray mediaArray = new JSONArray(json.getString("mediaList"));
				List<Map<String, String>> mediaList = new ArrayList<Map<String, String>>();
				for (int j = 0; j < mediaArray.length(); j++) {
					JSONObject media = mediaArray.getJSONObject(j);
					Log.e("media内容", media.toString());
					Map<String, String> map2 = new HashMap<String, String>();
					map2.put("mediaId", media.getString("mediaId"));//多媒体Id
					map2.put("media", media.getString("media"));//多媒体
					map2.put("mediaType", media.getString("mediaType"));//类型
					map2.put("mediaBig", media.getString("mediaBig"));
					mediaList.add(map2);
				}
				map.put("mediaList", mediaList);
			}else {
				map.put("mediaList", null);
			}
			list.add(map);
		}
		handler.sendEmptyMessage(100);
	}

	@Override
	protected String getURL() {
		return Common.URL3;
	}

	@Override
	protected String getMethodName() {
		return "getHelpCenterListForNewsman";
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setLoginUserId(String loginUserId) {
		this.loginUserId = loginUserId;
	}
	/**
	 * Returns the live list rather than a copy, so the next parse clears what callers hold.
	 */
	public List<Map<String, Object>> getList() {
		return list;
	}
}
