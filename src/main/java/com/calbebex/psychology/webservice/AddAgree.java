/*
 * Request object for the "createPsychologicalContentGood" method. The caller sets rowId and
 * goodNum, getInputParam packs them as JSON, and analysisOutput parses the reply. It sends handler
 * message 100 when result is 0 and -1 otherwise.
 */
package com.calbebex.psychology.webservice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞接口
 * 
 */
public class AddAgree extends WebServiceInterface {

	private String rowId;
	private String goodNum;

	public AddAgree(Context context) {
		super(context);
	}

	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("rowId", this.rowId);
		object.put("goodNum", this.goodNum);
		return object;
	}

	@Override
	protected void analysisOutput(String result, Handler handler)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		// Going through toString lets the result be a JSON number or a numeric string. A missing
		// key makes get throw JSONException, and non-numeric text throws NumberFormatException.
		int returnResult = Integer.parseInt(jsonObject.get("result").toString());
		if (returnResult == 0) {// 点赞成功
			handler.sendEmptyMessage(100);
		} else {// 点赞失败
			handler.sendEmptyMessage(-1);
		}
		Log.i("print", result);
	}

	@Override
	protected String getMethodName() {
		return "createPsychologicalContentGood";
	}

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public String getGoodNum() {
		return goodNum;
	}

	public void setGoodNum(String goodNum) {
		this.goodNum = goodNum;
	}

}
