/*
 * Request object for "createRequest". Setters collect the user id, the text, the visibility flag,
 * an optional expert id and two JSON arrays of sound names and durations. getInputParam sends
 * those six, and analysisOutput maps a result of "0" to message 100 and anything else to -1.
 */
package com.calbebex.psychology.webservice;

import android.content.Context;
import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布心灵倾诉
 *
 */
public class CreateRequestWSI extends WebServiceInterface {

	private String result;
	private String userId;
	private String requestContent;//倾诉内容
	private String isHidden;//是否仅专家可见
	private String expertId;//专家Id 可选
	private String imgList;//图片列表
	private JSONArray soundList;//声音固定名字列表
	private JSONArray soundTime;//声音时长
	
	public CreateRequestWSI(Context context) {
		super(context);
	}
	
	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("userId", userId);
		object.put("requestContent", requestContent);
		object.put("isHidden", isHidden);
		object.put("expertId", expertId);
		// The arrays are nested as JSON arrays, not strings. A null array is dropped from the
		// object by put, as are null strings above.
		object.put("soundList", soundList);
		object.put("soundTime", soundTime);
		
		return object;
	}

	@Override
	protected void analysisOutput(String result, Handler handler)
			throws JSONException {
		JSONObject object = new JSONObject(result);
		// A missing result key throws JSONException instead of sending -1. A numeric 0 still
		// matches, because getString returns "0".
		String resultCode = object.getString("result");
		if("0".equals(resultCode)){
			handler.sendEmptyMessage(100);
			
		}else{
			handler.sendEmptyMessage(-1);
		}
	}

	@Override
	protected String getMethodName() {
		return "createRequest";
	}
	
	public String getResult() {
		return result;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}


	public void setRequestContent(String requestContent) {
		this.requestContent = requestContent;
	}

	public void setIsHidden(String isHidden) {
		this.isHidden = isHidden;
	}

	public void setExpertId(String expertId) {
		this.expertId = expertId;
	}

	public void setImgList(String imgList) {
		this.imgList = imgList;
	}

	public void setSoundList(JSONArray soundList) {
		this.soundList = soundList;
	}

	public void setSoundTime(JSONArray soundTime) {
		this.soundTime = soundTime;
	}
	
	
}
