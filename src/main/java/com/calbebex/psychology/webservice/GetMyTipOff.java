/*
 * Requests one page of a user's tip-offs and turns the JSON reply into a list of maps for display.
 * Set userId and curPage before the payload is built, because getInputParam reads both fields.
 * analysisOutput then parses the response and appends one map per entry to datalist. It signals
 * the handler with 100 when the result code is "0" and with -1 otherwise.
 */
package com.calbebex.psychology.webservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.telvifen.qingdaopaper.util.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyTipOff extends WebServiceInterface {
	/**
	 * This class never clears the list, so entries from successive pages pile up here until a
	 * caller replaces it through setDatalist.
	 */
	private List<Map<String, Object>> datalist = new ArrayList<Map<String,Object>>();
	private String userId;
	private String curPage;
	public GetMyTipOff(Context context) {
		super(context);
	}

	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("userId", userId);
		jsonObject.put("curPage", curPage);
		return jsonObject;
	}

	@SuppressLint("NewApi")
	@Override
	protected void analysisOutput(String result, Handler handler)
			throws JSONException {
		
		JSONObject jsonObject = new JSONObject(result);
		
		String state = jsonObject.getString("result");

		Log.e("新闻爆料", result);
		
		
		// Any result code other than "0" skips parsing entirely and sends -1.
		if ("0".equals(state)) {
			JSONArray jsonArr = new JSONArray(jsonObject.get("tipOffList").toString());
			
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject json = jsonArr.getJSONObject(i);
				
				Map<String, Object> map = new HashMap<String, Object>();
				// Holds the raw reply-list JSON text for now; the first reply's content overwrites
				// it below when replies exist.
				map.put("replyList", json.getString("replyList"));
				map.put("questionId", json.getString("rowId"));
				map.put("nickName", json.getString("userName"));
				map.put("questionContent", json.getString("content"));
				map.put("createDate", json.getString("created"));
				map.put("userImg", json.getString("userImg"));
				
				// replyList arrives as array text, so it is reparsed; for example, one reply sets
				// the replied status text and keeps only that reply's content.
				JSONArray replyArray = new JSONArray(json.getString("replyList"));
				if (replyArray.length() >0) {
					map.put("replyStatus", "已回复");
					JSONObject json2 = replyArray.getJSONObject(0);
					map.put("replyList", json2.get("replyContent"));
				}else {
					map.put("replyStatus", "");
				}
				datalist.add(map);
			}
			
			// 100 is sent only after every entry has been added, so the handler sees the complete
			// page.
			handler.sendEmptyMessage(100);
		} else {
			// 操作失败
			handler.sendEmptyMessage(-1);
		}
	}

	@Override
	protected String getMethodName() {
		return "getMyTipOff";
	}

	@Override
	protected String getURL() {
		return Common.URL;
	}
	
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCurPage() {
		return curPage;
	}

	public void setCurPage(String curPage) {
		this.curPage = curPage;
	}

	public List<Map<String, Object>> getDatalist() {
		return datalist;
	}

	public void setDatalist(List<Map<String, Object>> datalist) {
		this.datalist = datalist;
	}

}
