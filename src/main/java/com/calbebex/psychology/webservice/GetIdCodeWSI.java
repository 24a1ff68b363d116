/*
 * Requests an SMS verification code for mobileNumber, sent under the "mobile" key. The outcome
 * reaches the handler by the reply's "result" code: "0" gives 100, "3" gives 101, and any other
 * value gives 1001.
 */
package com.calbebex.psychology.webservice;

import android.content.Context;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <dl>
 * <dt>GetIdCodeWSI</dt>
 * <dd>Description: 获取验证码 </dd>
 */
public class GetIdCodeWSI extends WebServiceInterface {

	private String mobileNumber;

	public GetIdCodeWSI(Context context) {
		super(context);
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("mobile", mobileNumber);
		return obj;
	}

	@Override
	protected void analysisOutput(String result, Handler handler) throws JSONException {
		JSONObject obj = new JSONObject(result);
		String msgResult = obj.getString("result");
		// getString throws rather than returning null when "result" is absent, so equals is always
		// called on a non-null string.
		if (msgResult.equals("0")) { // 成功
			handler.sendEmptyMessage(100);
		} else if (msgResult.equals("3")) {
			handler.sendEmptyMessage(101);
		} else {
			handler.sendEmptyMessage(1001);
		}
	}

	@Override
	protected String getMethodName() {
		return "getSms";
	}

	@Override
	protected String getURL() {
		return URL;
	}

}
