/*
 * Checks a phone number through validatePhoneNum on the base URL, sent under the key "phoneNum".
 * The raw response is logged, and the result string is stored for getResult. The handler always
 * gets 1000, so the outcome must be read from getResult.
 */
package com.calbebex.psychology.webservice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidatePhoneNum extends WebServiceInterface {
	private String phoneNumber;

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	private String duplicateResult;

	public ValidatePhoneNum(Context context) {
		super(context);
	}

	@Override
	protected String getURL() {
		return URL;
	}

	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("phoneNum", phoneNumber);
		return jsonObject;
	}

	@Override
	protected void analysisOutput(String input, Handler handler)
			throws JSONException {
		Log.i("print", input);
		JSONObject sourceObject = new JSONObject(input);
		duplicateResult = sourceObject.getString("result");
		handler.sendEmptyMessage(1000);
	}

	public String getResult() {
		return duplicateResult;
	}

	@Override
	protected String getMethodName() {
		return "validatePhoneNum";
	}
}
