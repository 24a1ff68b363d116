/*
 * Requests one page of the three-minute-read list and turns each entry into a MessageItem holding
 * title, id, audio URL and creation time. pageIndex is sent as curPage. When result is "0",
 * analysisOutput appends the items and sends 101; otherwise it sends -1. It logs the raw response
 * in both cases.
 */
package com.calbebex.psychology.webservice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.telvifen.bean.MessageItem;
import com.telvifen.qingdaopaper.util.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetThreeMinutesRead extends WebServiceInterface {

	private List<MessageItem> list = new ArrayList<MessageItem>();
	private String pageIndex;

	public GetThreeMinutesRead(Context context) {
		super(context);
	}

	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("curPage", pageIndex);
		return jsonObject;
	}

	@Override
	protected void analysisOutput(String result, Handler handler)
			throws JSONException {

		JSONObject jsonObject = new JSONObject(result);
		String state = jsonObject.getString("result");

		if("0".equals(state)){
			// readList is turned into text and reparsed, so it may arrive either as an array or as
			// a string holding one.
			JSONArray readlistArray = new JSONArray(jsonObject.get("readList").toString());
			for(int i=0;i<readlistArray.length();i++){
				JSONObject itemObject = readlistArray.getJSONObject(i);
				MessageItem messItem = new MessageItem();
				messItem.setTitle(itemObject.getString("subTitle"));
				messItem.setId(itemObject.getString("articleId"));
				// The audio URL is stored through setVideoUrl.
				messItem.setVideoUrl(itemObject.getString("audioUrl"));
				messItem.setCreated(itemObject.getString("created"));
				// Items are appended to the existing list, which is not cleared between pages.
				list.add(messItem);
			}
			handler.sendEmptyMessage(101);
		}else{
			handler.sendEmptyMessage(-1);
		}
		Log.i("print",result);
	}

	@Override
	protected String getURL() {
		return Common.URL;
	}

	@Override
	protected String getMethodName() {
		return "getThreeMinutesRead";
	}

	public String getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	public List<MessageItem> getList() {
		// Returns a copy, so callers can change their list without altering the one accumulated
		// here.
		List<MessageItem> dataList=new ArrayList<MessageItem>();
		dataList.addAll(list);
		return dataList;
	}

	public void setList(List<MessageItem> list) {
		this.list = list;
	}
}
