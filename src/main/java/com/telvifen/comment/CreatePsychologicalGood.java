/*
 * Records a like on a psychology item. setObjId supplies the rowId, getInputParam sends it with
 * goodNum to createPsychologicalGood at URL2, and analysisOutput signals the Handler only when the
 * result is "0".
 */
package com.telvifen.comment;

import android.content.Context;
import android.os.Handler;

import com.calbebex.psychology.webservice.WebServiceInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心理学赞
 *
 */
public class CreatePsychologicalGood extends ZanWSI
{

	private String rowId;
	private String goodNum;

	public CreatePsychologicalGood(Context context) {
		super(context);
	}

	/**
	 * Left empty: the request built below carries no comment flag.
	 */
	@Override
	public void setIsComment(String isComment)
	{
		
	}

	@Override
	public void setObjId(String objID)
	{
		this.rowId = objID;
	}

	/**
	 * The argument is ignored; goodNum becomes "1" whenever this is called and stays null if it
	 * never is.
	 */
	@Override
	public void setIsAgree(String isAgree) 
	{
		goodNum = "1";
	}

	@Override
	protected JSONObject getInputParam() throws JSONException
	{
		JSONObject obj=new JSONObject();
		obj.put("rowId", rowId);
		obj.put("goodNum", goodNum);
		return obj;
	}
	
	@Override
	protected void analysisOutput(String result, Handler handler) throws JSONException
	{
		JSONObject js = new JSONObject(result);
		// A result other than "0" sends no message, unlike the reply requests, which send -1.
		if (js.getString("result").equals("0"))
		{
			handler.sendEmptyMessage(100);
		}
	}
	
	@Override
	protected String getMethodName()
	{
		return "createPsychologicalGood";
	}
	
	@Override
	protected String getURL() 
	{
		return WebServiceInterface.URL2;
	}

}
