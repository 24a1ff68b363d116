/*
 * Sends a reply or comment to the createPsychologicalReply web method. The setters fill fields,
 * getInputParam copies them into the request JSON, and analysisOutput turns the JSON answer into a
 * Handler message. The setters therefore need to run before those overrides are used.
 */
package com.calbebex.psychology.webservice;

import android.content.Context;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心理咨询评论/回复提交Webservice（createPsychologicalReply）
 * 成功发送 101，失败发送 -1
 */
public class Comment extends WebServiceInterface {

	private String rowId;
	private String userId;
	private String userIp;
	private String replyType;
	private String replyContent;
	private String replyId;
	private String imgList;

	public Comment(Context context) {
		super(context);
	}

	@Override
	protected JSONObject getInputParam() throws JSONException {
		// org.json removes a key whose value is null, so any field left unset is left out of the
		// request.
		JSONObject object = new JSONObject();
		object.put("rowId", rowId);
		object.put("userId", userId);
		object.put("userIp", userIp);
		object.put("replyType", replyType);// 0表示评论
		object.put("replyContent", replyContent);
		object.put("replyId", replyId);
		object.put("imgList", imgList);
		return object;
	}

	@Override
	protected void analysisOutput(String result, Handler handler)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		// getString throws JSONException when "result" is missing; any other value, such as "1",
		// posts -1.
		if ("0".equals(jsonObject.getString("result"))) {
			handler.sendEmptyMessage(101);
		} else {
			handler.sendEmptyMessage(-1);
		}
	}

	@Override
	protected String getMethodName() {
		return "createPsychologicalReply";
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserIp(String userIp) {
		this.userIp = userIp;
	}

	public void setReplyType(String replyType) {
		this.replyType = replyType;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public void setImgList(String imgList) {
		this.imgList = imgList;
	}
}
