/*
 * Sends an "answerForNewsman" request to the Common.URL3 endpoint, with mid, loginUserId and
 * message as JSON fields. It turns the reply into a handler message: 100 when "code" is "0", and
 * -1 for any other code. Set the three fields through the setters before the request runs, because
 * getInputParam reads them when it builds the body.
 */
package com.telvifen.helpcenter;

import android.content.Context;
import android.os.Handler;

import com.telvifen.qingdaopaper.util.Common;
import com.calbebex.psychology.webservice.WebServiceInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerForNewsmanWSI extends WebServiceInterface{

	public AnswerForNewsmanWSI(Context c) {
		super(c);
	}
	private String mid;
	private String loginUserId;
	private String message;

	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject o = new JSONObject();
		o.put("mid",mid);
		o.put("loginUserId",loginUserId);
		o.put("message",message);
		return o;
	}

	@Override
	protected void analysisOutput(String c, Handler h) throws JSONException {
		JSONObject Co = new JSONObject(c);
		// getString throws JSONException when the reply has no "code" key, so in that case neither
		// message is sent.
		String code = Co.getString("code");
		if(code.equals("0")){
			h.sendEmptyMessage(100);
		}else{
			h.sendEmptyMessage(-1);
		}
	}

	@Override
	protected String getMethodName() {
		return "answerForNewsman";
	}
	
	public void setMid(String mid){
		this.mid=mid;
	}
	
	public void setLoginUserId(String loginUserId){
		this.loginUserId=loginUserId;
	}
	
	public void setMessage(String message){
		this.message=message;
	}

	@Override
	protected String getURL() {
		return Common.URL3;
	}

}
