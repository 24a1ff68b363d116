/*
 * Request object for "createPsychologicalAnswer". The caller sets the reply content, expert id and
 * question id, and getInputParam sends those three. analysisOutput compares the reply's result
 * text with "0" to send message 100 or -1.
 */
package com.calbebex.psychology.webservice;

import android.content.Context;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatePsychologicalAnswerWSI  extends WebServiceInterface{
	private String result;
	private String replyContent;	// 回复内容 必填
	private String expertId;		// 专家Id 必填
	private String questionId;		// 问题Id 必填

	public CreatePsychologicalAnswerWSI(Context context) {
		super(context);
	}

	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("replyContent", replyContent);
		object.put("expertId", expertId);
		object.put("questionId", questionId);
		
		
		return object;
	}

	@Override
	protected void analysisOutput(String result, Handler handler)
			throws JSONException {
		JSONObject object = new JSONObject(result);
		// getString throws JSONException when the result key is absent. A malformed reply
		// therefore reaches the caller as an exception, not as message -1.
		String resultCode = object.getString("result");
		if("0".equals(resultCode)){
			handler.sendEmptyMessage(100);
			
		}else{
			handler.sendEmptyMessage(-1);
		}
	}

	@Override
	protected String getMethodName() {
		return "createPsychologicalAnswer";
	}
	
	public String getResult() {
		return result;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public void setExpertId(String expertId) {
		this.expertId = expertId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

}
