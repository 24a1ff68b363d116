/*
 * Verifies an SMS check code by sending mobile and checkCode to validateSms on the base URL. Both
 * setters must be called before connecting. The result is mapped to handler messages: "0" gives
 * 100 and "1" gives 101.
 */
package com.calbebex.psychology.webservice;

import android.content.Context;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateSmsWSI extends WebServiceInterface {

	private String mobileNumber;

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	private String idCode;

	public String getIdCode() {
		return idCode;
	}

	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}

	public ValidateSmsWSI(Context context) {
		super(context);
	}

	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("mobile", mobileNumber);
		obj.put("checkCode", idCode);
		return obj;
	}

	@Override
	protected void analysisOutput(String input, Handler handler)
			throws JSONException {
		JSONObject sourceObject = new JSONObject(input);
		String msgresult = sourceObject.getString("result");
		if (msgresult.equals("0")) {
			handler.sendEmptyMessage(100);
		} else if(msgresult.equals("1")){
			handler.sendEmptyMessage(101);
		}else {
			handler.sendEmptyMessage(1001);
		}
	}

	@Override
	protected String getMethodName() {
		return "validateSms";
	}

	@Override
	protected String getURL() {
		return URL;
	}
}
