/*
 * Reports an item by posting reportId, userId and module to reportReply on the URL4 service. The
 * handler receives 100 when result is "0" and -1 for anything else. The result field is never
 * filled here.
 */
package com.calbebex.psychology.webservice;

import android.content.Context;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportReplyWSI extends WebServiceInterface {

	private String mediaId;

	private String userId;
	private String module;

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	private String result;

	public ReportReplyWSI(Context context) {
		super(context);
	}

	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("reportId ", mediaId);
		obj.put("userId", userId);
		// A null module is sent as "0".
		obj.put("module", module == null ? "0" : module);
		return obj;
	}

	@Override
	protected void analysisOutput(String input, Handler handler)
			throws JSONException {
		JSONObject sourceObject = new JSONObject(input);
		String msgresult = sourceObject.getString("result");
		if ("0".equals(msgresult)) {
			handler.sendEmptyMessage(100);
		} else {
			handler.sendEmptyMessage(-1);
		}
	}

	@Override
	protected String getMethodName() {
		return "reportReply";
	}

	@Override
	protected String getURL() {
		// Overrides the base default of URL2.
		return URL4;
	}

	public String getResult() {
		return result;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
