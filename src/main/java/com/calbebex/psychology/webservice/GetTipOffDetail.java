/*
 * Fetches one tip-off record by rowId and copies the response fields into the held TipOff. The
 * caller sets rowId and then runs doConnect or doConnectInBackground from the base class.
 * getInputParam sends {"rowId": ...}, and analysisOutput parses the reply and notifies the
 * handler.
 */
package com.calbebex.psychology.webservice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.telvifen.bean.TipOff;
import com.telvifen.qingdaopaper.util.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTipOffDetail extends WebServiceInterface {

	private String rowId;

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	/**
	 * This instance is filled in place and reused across calls, so any field a later response does
	 * not set keeps its earlier value.
	 */
	private TipOff tipOff = new TipOff();

	public TipOff getTipOff() {
		return tipOff;
	}

	public void setTipOff(TipOff tipOff) {
		this.tipOff = tipOff;
	}

	public GetTipOffDetail(Context context) {
		super(context);
	}

	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject mJObject = new JSONObject();
		mJObject.put("rowId", rowId);
		return mJObject;
	}

	@Override
	protected void analysisOutput(String input, Handler handler)
			throws JSONException {
		JSONObject sourceObject = new JSONObject(input);
		String state = sourceObject.getString("result");
		// When result is "0", the fields are copied and 100 is sent; any other value sends -1. A
		// missing key makes getString throw, and doConnect turns that into -3.
		if ("0".equals(state)) {
			JSONObject tipOffObject = new JSONObject(
					sourceObject.getString("tipOff"));
			tipOff.setUserName(tipOffObject.getString("userName"));
			tipOff.setUserImg(tipOffObject.getString("userImg"));
			tipOff.setVideoUrl(tipOffObject.getString("vedio"));
			tipOff.setTipContent(tipOffObject.getString("content"));
			tipOff.setCreateTime(tipOffObject.getString("created"));
			tipOff.setMediaType(tipOffObject.getString("mediaType").toString());
			// Only the first reply, at index 0, is kept. An empty replyList sets replyState to
			// "false".
			JSONArray mj = new JSONArray(tipOffObject.get("replyList")
					.toString());
			if (mj.length() == 0) {
				tipOff.setReplyState("false");
			} else {
				tipOff.setReplyState("true");
				JSONObject replyListObject = mj.getJSONObject(0);
				tipOff.setReplayContent(replyListObject.getString("replyContent"));
				tipOff.setReplayTime(replyListObject.getString("created"));
			}
			String pictures = tipOffObject.getString("pictures");
			// A JSON null comes back from getString as the text "null", so it is checked as a
			// string before parsing the array.
			if (pictures != null && !"null".equals(pictures)) {
				JSONArray mPictureJson = new JSONArray(
						tipOffObject.getString("pictures"));
				if (mPictureJson.length() > 0) {
					List<String> picList = new ArrayList<String>();
					for (int i = 0; i < mPictureJson.length(); i++) {
						String picUrl = mPictureJson.getString(i);
						// Empty and single-space entries are dropped, so ["a.jpg", "", " "] gives
						// a list of one.
						if (!"".equals(picUrl) && !" ".equals(picUrl)) {
							picList.add(picUrl);
						}
					}
					tipOff.setPictures(picList);
				}
			}
			handler.sendEmptyMessage(100);
		} else {
			handler.sendEmptyMessage(-1);
		}
		Log.e("print", input);
	}

	@Override
	protected String getURL() {
		return Common.URL;
	}

	@Override
	protected String getMethodName() {
		return "getTipOffDetail";
	}
}
