/*
 * Sends a reply to an interest-test item. Callers fill the reply fields through the setters,
 * getInputParam packs them into a JSON request for createInterestTestReply at URL2, and
 * analysisOutput parses the response, keeps its result code for getResult and signals the Handler
 * with 100 on "0" or -1 otherwise.
 */
package com.telvifen.comment;

import android.content.Context;
import android.os.Handler;

import com.calbebex.psychology.webservice.WebServiceInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateInterestTestReplyWSI extends CreateCommentWSI
{
	private String type;
	private String userId;
	private String rowId;
	private String content;
	private String replyId;
	/**
	 * Result code from the last parsed response; null until analysisOutput has run.
	 */
	private String result;
	
	public CreateInterestTestReplyWSI(Context context)
	{
		super(context);
	}
	
	public void setType(String type)
	{
		this.type=type;
	}
	
	public void setUserId(String userId)
	{
		this.userId=userId;
	}
	
	public void setRowId(String rowId)
	{
		this.rowId=rowId;
	}
	
	public void setContent(String content)
	{
		this.content=content;
	}
	
	public void setReplyId(String replyId)
	{
		this.replyId=replyId;
	}
	
	public String getResult()
	{
		return result;
	}
	@Override
	protected JSONObject getInputParam() throws JSONException
	{
		JSONObject obj=new JSONObject();
		obj.put("userId", userId);
		obj.put("rowId", rowId);
		// userIp and imgList always go out as empty strings. A field whose setter was never called
		// stays null, and put with a null value leaves that key out of the request.
		obj.put("userIp", "");
		obj.put("replyType", type);
		obj.put("replyContent", content);
		obj.put("replyId", replyId);
		obj.put("imgList", "");
		return obj;
	}
	
	@Override
	protected void analysisOutput(String result, Handler handler) throws JSONException
	{	
		JSONObject json=new JSONObject(result);
		// getString throws JSONException if the response has no result key, so the Handler gets no
		// message at all in that case; any other code, e.g. "1", yields -1.
		String re=json.getString("result");
		this.result = re;
		if("0".equals(re))
		{
			handler.sendEmptyMessage(100);
		}
		else
		{
			handler.sendEmptyMessage(-1);
		}
	}
	
	@Override
	protected String getMethodName()
	{
		return "createInterestTestReply";
	}
	
	@Override
	protected String getURL()
	{
		return WebServiceInterface.URL2;
	}
}
