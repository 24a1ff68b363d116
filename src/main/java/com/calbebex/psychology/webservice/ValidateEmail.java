/*
 * Checks an email address through validateEmail on the base URL. It stores the raw result string
 * for getResult and always sends 1001 whatever that result is, so the handler must read getResult
 * to learn the outcome.
 */
package com.calbebex.psychology.webservice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateEmail extends WebServiceInterface {
	private String email;
	private String duplicateResult;

	public String getResult() {
		return duplicateResult;
	}

	public ValidateEmail(Context context) {
		super(context);
	}

	/**
	 * Despite its name, this fills the email field, which is sent under the "email" key.
	 */
	public void setPhoneNumber(String phoneNumber) {
		this.email = phoneNumber;
	}

	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("email", email);
		return jsonObject;
	}

	@Override
	protected String getURL() {
		return URL;
	}

	@Override
	protected void analysisOutput(String input, Handler handler)
			throws JSONException {
		Log.i("print", input);
		JSONObject sourceObject = new JSONObject(input);
		duplicateResult = sourceObject.getString("result");
		handler.sendEmptyMessage(1001);
	}

	@Override
	protected String getMethodName() {
		return "validateEmail";
	}
}
