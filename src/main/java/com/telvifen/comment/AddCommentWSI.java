/*
 * Builds and sends the addComment web-service request for a text comment. The constructor copies
 * longitude, latitude and place name from the application object, and the setters store the
 * caller's values. getInputParam packs these into the JSON request, and analysisOutput reads the
 * reply's "result" code into a field and passes it on through the handler. The context passed in
 * must be an Activity whose application is HZ_DailyqdApplication, or the casts in the constructor
 * throw ClassCastException.
 */
package com.telvifen.comment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.telvifen.qingdaopaper.HZ_DailyqdApplication;
import com.calbebex.psychology.webservice.WebServiceInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加文字评论
 */
public class AddCommentWSI extends CreateCommentWSI {
	
	private String isComment;
	private String xPlace;
	private String yPlace;
	private String place;
	private String objId;
	private String content;
	private String userName;
	private String userId;
	private String articleId = "";
	private String result;
	
	
	public AddCommentWSI(Context context) {
		super(context);
		
		HZ_DailyqdApplication app = (HZ_DailyqdApplication)((Activity)context).getApplication();
		xPlace = String.valueOf(app.longitude);
		yPlace = String.valueOf(app.latitude);
		place = app.place;
	}
	
	@Override
	public void setType(String type) {
		// A type of "0" sends isComment "1", and any other value, such as "1", sends "0"; a null
		// type throws NullPointerException here.
		if (type.equals("0")) {
			this.isComment = "1";
		}else{
			this.isComment = "0";
		}
		
	}
	
	@Override
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	@Override
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	@Override
	public void setRowId(String docId) {
		this.objId = docId;
	}
	
	@Override
	public void setContent(String content) {
		this.content = content;
		
	}
	
	@Override
	public String getResult() {
		return this.result;
	}

	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject doc = new JSONObject();
		
		doc.put("isComment", this.isComment);
		doc.put("xPlace", xPlace);
		doc.put("yPlace", yPlace);
		doc.put("place", place);
		doc.put("objId", this.objId);
		doc.put("content", this.content);
		doc.put("userName", "");
		doc.put("userId", this.userId);
		doc.put("articleId", articleId);
		
		return doc;
	}
	
	@Override
	protected void analysisOutput(String result, Handler handler) throws JSONException {
		
		JSONObject object = new JSONObject(result);
    	// getString throws JSONException when "result" is absent; the code is kept for getResult,
    	// and "0" becomes message 100 while anything else becomes -1.
    	String resultcode = object.getString("result");
    	this.result = resultcode;
    	if ("0".equals(resultcode)) {
    		handler.sendEmptyMessage(100);
		}else {
			handler.sendEmptyMessage(-1);
		}
	}    

	@Override
	protected String getMethodName() {
		return "addComment";
	}

	@Override
	protected String getURL() {
		return WebServiceInterface.URL;
	}

	@Override
	public void setReplyId(String replyId) {
		// setRowId and setReplyId both write objId, so whichever runs last decides the object
		// sent; e.g. setReplyId("") then setRowId("42") sends objId "42".
		this.objId = replyId;
		
	}
}
