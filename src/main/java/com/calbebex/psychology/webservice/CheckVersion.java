/*
 * Sends the caller's version string to the "checkApkVersion" method on Common.URL2. The parsed
 * answer goes into a Version bean, which the caller reads through getVersionBean once message 100
 * arrives.
 */
package com.calbebex.psychology.webservice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.telvifen.bean.Version;
import com.telvifen.qingdaopaper.util.Common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新检查
 * 
 */
public class CheckVersion extends WebServiceInterface {

	private String version;// 当前版本号
	private Version versionBean;

	public CheckVersion(Context context) {
		super(context);
	}

	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject jsonInput = new JSONObject();
		jsonInput.put("version", this.version);
		return jsonInput;
	}

	@Override
	protected void analysisOutput(String result, Handler handler)
			throws JSONException {
		Log.e("print", result);
		JSONObject jsonObject = new JSONObject(result);
		// Message 100 is sent once the response has been parsed; the handler then reads
		// getVersionBean.
		versionBean = new Version();
		// The raw result string is stored as the state, so a handler can branch on it. The
		// download fields are filled only when it is "0", and getString throws if any of them is
		// absent.
		versionBean.setState(jsonObject.getString("result"));
		if ("0".equals(jsonObject.getString("result"))) {
			versionBean.setDownloadUrl(jsonObject.getString("downloadUrl"));
			versionBean.setUpdateDate(jsonObject.getString("updateDate"));
			versionBean.setDescrib(jsonObject.getString("updateContent"));
		}
		handler.sendEmptyMessage(100);
	}

	@Override
	protected String getMethodName() {
		return "checkApkVersion";
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Version getVersionBean() {
		// Null until analysisOutput has run once; each parsed reply replaces the bean.
		return this.versionBean;
	}

	@Override
	protected String getURL() {
		return Common.URL2;
	}
}
