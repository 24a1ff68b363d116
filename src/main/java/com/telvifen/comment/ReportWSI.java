/*
 * Reports a reply through the "reportReply" method at URL4, sending the user id, a module code and
 * the id of the reported reply. The setters must run before the request is built. A "result" of
 * "0" sends handler message 100, and any other value sends nothing.
 */
package com.telvifen.comment;

import android.content.Context;
import android.os.Handler;

import com.calbebex.psychology.webservice.WebServiceInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 举报回复
 */
public class ReportWSI extends WebServiceInterface {
	private String userId, module, reportId;
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getModule() {
		return module;
	}
	public void setModule(String module) {
		// Module names map to codes: "新闻" to "1", "帮问" to "2" and "心理" to "3". Any other value,
		// such as an already numeric "2", passes through unchanged, and a null name throws here.
		if (module.equals("新闻")) {
			this.module = "1";
		} else if (module.equals("帮问")) {
			this.module = "2";
		} else if (module.equals("心理")) {
			this.module = "3";
		} else {
			this.module = module;
		}
	}
	/**
	 * This getter and its setter use the field that is sent under the key "reportId".
	 */
	public String getReplyId() {
		return reportId;
	}
	public void setReplyId(String replyId) {
		this.reportId = replyId;
	}
	public ReportWSI(Context context) {
		super(context);
	}
	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject jsonobj = new JSONObject();
		jsonobj.put("userId", userId);
		jsonobj.put("module", module);
		jsonobj.put("reportId", reportId);
		return jsonobj;
	}
	@Override
	protected void analysisOutput(String sresult, Handler mHandler)
			throws JSONException {// 解析返回结果
		JSONObject json = new JSONObject(sresult);
		String result = json.getString("result");
		if (result.equals("0")) {// 成功
			mHandler.sendEmptyMessage(100);
		}
	}
	@Override
	protected String getMethodName() {
		return "reportReply";
	}
	@Override
	protected String getURL() {
		return WebServiceInterface.URL4;
	}
	
	
}
