/*
 * Posts a reply to a psychology item. Setters fill the reply fields, getInputParam builds the JSON
 * body for createPsychologicalReply, and analysisOutput stores the response's result code and
 * signals the Handler with 100 on "0" or -1 otherwise.
 */
package com.telvifen.comment;

import android.content.Context;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatePsychologicalReplyWSI extends CreateCommentWSI
{

	private String type;
	private String userId;
	private String rowId;
	private String content;
	private String replyId;
	/**
	 * Holds the code from the last response, read through getResult once the Handler has been
	 * signalled.
	 */
	private String result;

	public CreatePsychologicalReplyWSI(Context context)
	{
		super(context);
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public void setRowId(String rowId)
	{
		this.rowId = rowId;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public void setReplyId(String replyId)
	{
		this.replyId = replyId;
	}

	public String getResult()
	{
		return result;
	}

	@Override
	protected JSONObject getInputParam() throws JSONException
	{
		JSONObject obj = new JSONObject();
		obj.put("userId", userId);
		obj.put("rowId", rowId);
		// Fixed empty userIp and imgList; fields whose setter was never called stay null and are
		// dropped by put.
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
		JSONObject json = new JSONObject(result);
		// A missing result key throws here, before any Handler message is sent.
		String re = json.getString("result");
		this.result = re;
		if ("0".equals(re))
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
		return "createPsychologicalReply";
	}

	@Override
	protected String getURL()
	{
		// URL2 is used unqualified with no static import, so it resolves to a constant inherited
		// through the superclass chain.
		return URL2;
	}
}
