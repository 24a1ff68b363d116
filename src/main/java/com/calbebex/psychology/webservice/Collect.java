/*
 * Request object for "createCollection" on URL4. The caller sets rowId, userId and type, which are
 * sent as newsId, userId and type. analysisOutput sends message 103 when result is 0, and -1
 * otherwise.
 */
package com.calbebex.psychology.webservice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏添加Webservice
 * 
 */
public class Collect extends WebServiceInterface {

	private String rowId;
	private String userId;
	private String type;
	

	@Override
	protected String getURL() {
		return URL4;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Collect(Context context) {
		super(context);
	}

	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject object = new JSONObject();
		// The field named rowId goes out under the key "newsId".
		object.put("newsId", this.rowId);
		object.put("userId", this.userId);
		object.put("type", this.type);//收藏、分享类型
		return object;
	}

	@Override
	protected void analysisOutput(String result, Handler handler)
			throws JSONException {

		JSONObject jsonObject = new JSONObject(result);
		Log.e("收藏结果", result);
		// Parsing the text form accepts the result as a JSON number or a numeric string. Other
		// text throws NumberFormatException, which the method's throws clause does not declare.
		int returnResult = Integer.parseInt(jsonObject.get("result").toString());
		if (returnResult == 0) {// 收藏成功
			handler.sendEmptyMessage(103);
		} else {// 失败
			handler.sendEmptyMessage(-1);
		}
		Log.i("print", result);
	}

	@Override
	protected String getMethodName() {
		return "createCollection";
	}

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
