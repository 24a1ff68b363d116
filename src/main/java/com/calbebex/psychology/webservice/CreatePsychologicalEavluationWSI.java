/*
 * Request object for "createPsychologicalEavluation". Through setters the caller fills the reply
 * ratings, the optional evaluation text, the visibility flag and the expert, user and question
 * ids. getInputParam puts all nine into one JSON object. analysisOutput sends message 100 when the
 * reply's result is "0", and -1 otherwise.
 */
package com.calbebex.psychology.webservice;

import android.content.Context;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatePsychologicalEavluationWSI extends WebServiceInterface{

	private String result;
	private String replyResult;		//回复解答结果 必填
	private String replySpeed;		//回复速度 必填
	private String replyAttibute;	//回复态度 可选
	private String eavluation;		//回复评价  可选
	private String eavluationContent;	//回复评价内容 可选
	/**
	 * Sent as given; no value is checked or converted in this class.
	 */
	private String isHidden;		//是否仅对专家可见 必填
	private String expertId;		// 专家Id 必填
	private String userId;			//自己Id  必填
	private String questionId;		//问题Id  必填

	public CreatePsychologicalEavluationWSI(Context context) {
		super(context);
	}

	@Override
	protected JSONObject getInputParam() throws JSONException {
		// Fields left unset are null, and JSONObject.put with a null value removes the key, so
		// unset optional fields are simply missing from the request.
		JSONObject object = new JSONObject();
		object.put("replySpeed", this.replySpeed);
		object.put("replyResult", this.replyResult);
		object.put("replyAttibute", this.replyAttibute);
		object.put("eavluation", this.eavluation);
		object.put("eavluationContent", this.eavluationContent);
		object.put("isHidden", this.isHidden);
		object.put("expertId", this.expertId);
		object.put("userId", this.userId);
		object.put("questionId", this.questionId);
		
		return object;
	}

	@Override
	protected void analysisOutput(String result, Handler handler)
			throws JSONException {
		JSONObject object = new JSONObject(result);
		// getString returns the text form of a numeric value too, so both 0 and "0" lead to
		// message 100.
		String resultCode = object.getString("result");
		if("0".equals(resultCode)){
			handler.sendEmptyMessage(100);
			
		}else{
			handler.sendEmptyMessage(-1);
		}
	}

	@Override
	protected String getMethodName() {
		return "createPsychologicalEavluation";
	}
	

	public void setReplySpeed(String replySpeed) {
		this.replySpeed = replySpeed;
	}

	public void setReplyResult(String replyResult) {
		this.replyResult = replyResult;
	}

	public void setReplyAttibute(String replyAttibute) {
		this.replyAttibute = replyAttibute;
	}

	public void setEavluation(String eavluation) {
		this.eavluation = eavluation;
	}

	public void setEavluationContent(String eavluationContent) {
		this.eavluationContent = eavluationContent;
	}

	public void setIsHidden(String isHidden) {
		this.isHidden = isHidden;
	}

	public void setExpertId(String expertId) {
		this.expertId = expertId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
	
	public String getResult() {
		return result;
	}

	
}
