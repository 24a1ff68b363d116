/*
 * Sends the createInterestTestReplyGood like request to WebServiceInterface.URL2. setObjId stores
 * the row id and setIsAgree fixes the like count; getInputParam sends both as JSON, and
 * analysisOutput posts message 100 when the reply's result is "0".
 */
package com.telvifen.comment;

import android.content.Context;
import android.os.Handler;

import com.calbebex.psychology.webservice.WebServiceInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateInterestTestReplyGood extends ZanWSI {
	
	//参数
	private String rowId;
	private String goodNum;

	public CreateInterestTestReplyGood(Context context) {
		super(context);
	}

	/**
	 * The is-comment flag is not part of this request, so the value passed is dropped.
	 */
	@Override
	public void setIsComment(String string) {
		
	}

	@Override
	public void setObjId(String objID) {
		rowId = objID;
	}

	@Override
	public void setIsAgree(String isAgree) {
		// Each call stores "1" whatever isAgree holds, so every request sends a count of one.
		goodNum = "1";
	}

	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("rowId", rowId);
		json.put("goodNum", goodNum);
		
		return json;
	}

	@Override
	protected void analysisOutput(String result, Handler handler)
			throws JSONException {
		JSONObject object = new JSONObject(result);
		String resultCode = object.getString("result");
		//0:点赞成功
		if(resultCode.equals("0")){
			handler.sendEmptyMessage(100);
		}
	}

	@Override
	protected String getMethodName() {
		return "createInterestTestReplyGood";
	}

	@Override
	protected String getURL() {
		return WebServiceInterface.URL2;
	}
	

}
