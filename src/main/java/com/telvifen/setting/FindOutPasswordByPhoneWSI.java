/*
 * Requests a password reset for a phone number through the findOutPasswordByPhone method at
 * Common.URL4, after setPhone supplies the number.
 */
package com.telvifen.setting;

import android.content.Context;
import android.os.Handler;

import com.telvifen.qingdaopaper.util.Common;
import com.calbebex.psychology.webservice.WebServiceInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class FindOutPasswordByPhoneWSI extends WebServiceInterface {
	private String phone;
	public FindOutPasswordByPhoneWSI(Context context) {
		super(context);
	}

	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject jsob = new JSONObject();
		jsob.put("phone", phone);
		return jsob;
	}

	@Override
	protected void analysisOutput(String output, Handler netHandler) throws JSONException {
		JSONObject jsob = new JSONObject(output);
		if(jsob.getString("result").equals("0")){
			// Unlike the email request, the text shown to the user comes from the reply's "msg"
			// field, and a reply without it throws JSONException to the caller. Code 100 means
			// "result" was "0"; -2 covers anything else.
			netHandler.obtainMessage(100, jsob.getString("msg")).sendToTarget();
		}else {
			netHandler.obtainMessage(-2, jsob.getString("msg")).sendToTarget();
		}
	}

	@Override
	protected String getURL() {
		return Common.URL4;
	}

	@Override
	protected String getMethodName() {
		return "findOutPasswordByPhone";
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
