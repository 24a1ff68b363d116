/*
 * Fetches one article's detail by id and keeps four of its text fields in dataMap. getInputParam
 * sends newId as articleId along with isLogin and userId, so the setters must run first.
 * analysisOutput parses the manuscriptDetail object and fills dataMap. It then posts message 100
 * carrying newId, so the handler can tell which article finished.
 */
package com.calbebex.psychology.webservice;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNewsDetailForOfflineWSI extends WebServiceInterface {

	private String newId;
	private String isLogin;
	private String userId;
	/**
	 * Keys are title, sourcename, content and cabstract; a later response overwrites them in the
	 * same map instead of replacing it.
	 */
	private Map<String, String> dataMap = new HashMap<String, String>();
	

	public GetNewsDetailForOfflineWSI(Context context) {
		super(context);
	}

	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("articleId", newId);
		obj.put("isLogin", isLogin);
		obj.put("userId", userId);
		return obj;
	}

	@Override
	protected void analysisOutput(String result, Handler handler)
			throws JSONException {
		JSONObject object = new JSONObject(result);
		// manuscriptDetail is read as a string and reparsed; if it is missing, getString throws
		// and no message is sent.
		JSONObject newsObject = new JSONObject(object.getString("manuscriptDetail"));
		dataMap.put("title", newsObject.getString("title"));
		dataMap.put("sourcename", newsObject.getString("sourcename"));
		dataMap.put("content", newsObject.getString("content"));
		dataMap.put("cabstract", newsObject.getString("cabstract"));
		
		handler.obtainMessage(100, newId).sendToTarget();
	}

	@Override
	protected String getMethodName() {
		return "getNewsDetail";
	}

	@Override
	protected String getURL() {
		return URL;
	}

	public void setNewId(String newId) {
		this.newId = newId;
	}

	public void setIsLogin(String isLogin) {
		this.isLogin = isLogin;
	}


	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Map<String, String> getDataMap() {
		return dataMap;
	}

}
