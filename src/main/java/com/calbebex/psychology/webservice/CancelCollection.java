/*
 * Request object for "deleteCollection". articleId and userId go into the JSON input, and getURL
 * sends this call to the inherited URL4 endpoint. analysisOutput sends message 103 when the
 * reply's result is 0, and -1 otherwise.
 */
package com.calbebex.psychology.webservice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消收藏Webservice
 * 
 */
public class CancelCollection extends WebServiceInterface {

	private String articleId;
	private String userId;

	@Override
	protected String getURL() {
		// Replaces the default endpoint; URL4 is inherited from WebServiceInterface.
		return URL4;
	}

	public CancelCollection(Context context) {
		super(context);
	}

	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("articleId", this.articleId);
		object.put("userId", this.userId);
		return object;
	}

	@Override
	protected void analysisOutput(String result, Handler handler)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Log.e("收藏结果", result);
		int returnResult = Integer.parseInt(jsonObject.get("result").toString());
		if (returnResult == 0) {// 未收藏
			// 103 is the same code Collect sends on success, so a handler shared by both cannot
			// tell adding from removing by the message alone.
			handler.sendEmptyMessage(103);
		} else {// 失败
			handler.sendEmptyMessage(-1);
		}
		Log.i("print", result);
	}

	@Override
	protected String getMethodName() {
		return "deleteCollection";
	}

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
