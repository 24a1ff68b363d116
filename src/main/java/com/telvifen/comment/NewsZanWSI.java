/*
 * Sends a like or unlike to the "addAgree" method at URL, built from the object id, the comment
 * flag and the agree flag set through the ZanWSI setters. A reply whose "result" is "0" sends
 * handler message 100. Any other result sends nothing, so callers only hear about success.
 */
package com.telvifen.comment;

import android.content.Context;
import android.os.Handler;

import com.calbebex.psychology.webservice.WebServiceInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 新闻页面：赞 WebService交互
 */
public class NewsZanWSI extends ZanWSI {
	private String objID;
	private String isAgree;
	private String isComment;
	public NewsZanWSI(Context context) {
		super(context);
	}
	
	
	@Override
	public void setIsComment(String _isComment) {
		isComment = _isComment;
	}
	
	public String getObjID() {
		return objID;
	}
	public String getIsAgree() {
		return isAgree;
	}
	public String getIsComment() {
		return isComment;
	}
	@Override
	public void setIsAgree(String isAgree) {
		this.isAgree = isAgree;
	}
	@Override
	protected JSONObject getInputParam() throws JSONException {// 参数为赞信息
		JSONObject jsonobj = new JSONObject();
		// Fields that were never set stay null, and org.json's put removes a key whose value is
		// null, so the request then leaves that key out.
		jsonobj.put("objId", objID);
		jsonobj.put("isComment", isComment);
		jsonobj.put("isAgree", isAgree);//是否赞
		return jsonobj;
	}
	@Override
	protected void analysisOutput(String sResult, Handler mHandler)
			throws JSONException {
		JSONObject object = new JSONObject(sResult);
		String result = object.getString("result");
		if (result.equals("0")) {
			mHandler.sendEmptyMessage(100);
		}
	}
	@Override
	protected String getMethodName() {
		return "addAgree";
	}
	@Override
	protected String getURL() {
		return WebServiceInterface.URL;
	}

	@Override
	public void setObjId(String objId) {
		objID = objId;
	}
}
