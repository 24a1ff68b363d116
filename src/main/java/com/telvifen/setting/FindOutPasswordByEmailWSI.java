/*
 * Requests a password reset for an email address through the findOutPassword method at
 * Common.URL4. setEmail must be called before the request input is built. A reply "result" of "0"
 * becomes message 100 and anything else becomes -2, each carrying a fixed Chinese text as obj.
 */
package com.telvifen.setting;

import android.content.Context;
import android.os.Handler;

import com.telvifen.qingdaopaper.util.Common;
import com.calbebex.psychology.webservice.WebServiceInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class FindOutPasswordByEmailWSI extends WebServiceInterface {
	private String email;
	public FindOutPasswordByEmailWSI(Context context) {
		super(context);
	}

	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject jsob = new JSONObject();
		// A null email leaves the key out, since JSONObject.put removes the mapping for a null
		// value.
		jsob.put("email", email);
		return jsob;
	}

	@Override
	protected void analysisOutput(String output, Handler netHandler) throws JSONException {
		JSONObject jsob = new JSONObject(output);
		if(jsob.getString("result").equals("0")){
			//发送成功
			netHandler.obtainMessage(100, "新的密码已发送到您的邮箱，请查收").sendToTarget();
		}else {
			//密码重置失败
			netHandler.obtainMessage(-2, "密码重置失败，请检查您填写的邮箱是否是注册时使用的邮箱").sendToTarget();
		}
	}

	@Override
	protected String getURL() {
		return Common.URL4;
	}

	@Override
	protected String getMethodName() {
		return "findOutPassword";
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
