/*
 * Sends an exception report to the endpoint in Common.URL2 under "sendAppException". The report
 * carries the text, user id and device identifier, mapped to "exceptionContent", "userId" and
 * "deviceNum". The fields are set through the setters before the request is built.
 */
package com.calbebex.psychology.webservice;

import android.content.Context;
import android.os.Handler;

import com.telvifen.qingdaopaper.util.Common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <dl>ExceptionUpload</dl>
 * <dd>Description: 上传异常</dd>
 */
public class ExceptionUpload extends WebServiceInterface {
	/**
	 * 异常内容
	 */
	private String exception;
	/**
	 * 用户Id
	 */
	private String uId;
	/**
	 * 设备Id/唯一标识
	 */
	private String phoneId;

	public ExceptionUpload(Context context) {
		super(context);
	}

	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject jsonObject = new JSONObject();

		jsonObject.put("exceptionContent", exception);
		jsonObject.put("userId", uId);
		jsonObject.put("deviceNum", phoneId);
		return jsonObject;
	}

	/**
	 * The reply is neither parsed nor signalled, so a caller waiting on a handler message gets
	 * none from this class.
	 */
	@Override
	protected void analysisOutput(String result, Handler handler)
			throws JSONException {
	}

	@Override
	protected String getMethodName() {
		return "sendAppException";
	}

	@Override
	protected String getURL() {
		return Common.URL2;
	}

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public String getPhoneId() {
		return phoneId;
	}

	public void setPhoneId(String phoneId) {
		this.phoneId = phoneId;
	}

}
