/*
 * Posts a user's reply to a question through "sendReply4Question" at URL3, sending the user id,
 * the target reply id, the reply type and the message text. After the call, the raw "result"
 * string is kept for getResult. The handler gets message 100 when the result is "0" and -1
 * otherwise.
 */
package com.telvifen.comment;

import android.content.Context;
import android.os.Handler;

import com.calbebex.psychology.webservice.WebServiceInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description：热点回复用户发表评论
 */
public class SendReply4QuestionWSI extends CreateCommentWSI {
	private String replyId;
	private String type;
	private String content;
	private String userId;
	private String result;
		
	public SendReply4QuestionWSI(Context context) {
		super(context);
	}
	// "1" 映射为 replyType "2"，其他映射为 "0"
	@Override
	public void setType(String type) {
		// Null and every other value, for example "3", become "0"; only "1" yields "2".
		if("1".equals(type)){
			this.type = "2";
		}else{
			this.type = "0";
		}		
	}

	@Override
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * setRowId and setReplyId both write replyId, so whichever runs last decides the target.
	 */
	@Override
	public void setRowId(String id) {
		this.replyId = id;
	}

	@Override
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * This stays null until a reply has been parsed.
	 */
	@Override
	public String getResult() {
		return this.result;
	}

	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject jsonobj = new JSONObject();
		jsonobj.put("userId", this.userId);
		jsonobj.put("replyId", this.replyId);
		jsonobj.put("replyType", this.type);
		jsonobj.put("message", this.content);
		return jsonobj;
	}

	/****************
	 * 返回结果：result 为 "0" 表示成功
	 ****************/
	@Override
	protected void analysisOutput(String sresult, Handler mHandler)
			throws JSONException {
		JSONObject json = new JSONObject(sresult);		
		// Unlike the like and report calls, failure is signalled here too, with message -1, so the
		// caller can react to both outcomes.
		result = json.getString("result");
		if("0".equals(result)){
			mHandler.sendEmptyMessage(100);
		}else {
			mHandler.sendEmptyMessage(-1);
		}
	}

	@Override
	protected String getMethodName() {
		return "sendReply4Question";
	}

	@Override
	protected String getURL() {
		return WebServiceInterface.URL3;
	}

	@Override
	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

}
