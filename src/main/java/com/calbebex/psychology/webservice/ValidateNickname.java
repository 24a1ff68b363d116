/*
 * Checks a nickname through validateNickName on the base URL. It stores the raw result string,
 * read back by getNickNameResult, and always sends 1003 whatever that result is, so the handler
 * has to read the stored value for the outcome.
 */
package com.calbebex.psychology.webservice;

import android.content.Context;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateNickname extends WebServiceInterface {
	private String nickName;
	private String nickNameResult;

	public String getNickName() {
		return nickName;
	}

	public String getNickNameResult() {
		return nickNameResult;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public ValidateNickname(Context context) {
		super(context);
	}

	@Override
	protected String getURL() {
		return URL;
	}

	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("nickName", nickName);
		return obj;
	}

	@Override
	protected void analysisOutput(String input, Handler handler)
			throws JSONException {
		JSONObject sourceObject = new JSONObject(input);
		nickNameResult = sourceObject.getString("result");
		handler.sendEmptyMessage(1003);
	}

	@Override
	protected String getMethodName() {
		return "validateNickName";
	}
}
