/*
 * Loads the latest article list for a news tag into MessageItem objects. The tag set through
 * setTag is sent as newsTag. analysisOutput reads manuscriptList, appends one item per entry to
 * list and sends message 100. If any part of the JSON fails to parse, it sends -1 instead.
 */
package com.calbebex.psychology.webservice;

import android.content.Context;
import android.os.Handler;

import com.telvifen.bean.MessageItem;
import com.telvifen.qingdaopaper.util.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPlayLastList extends WebServiceInterface {

	private List<MessageItem> list = new ArrayList<MessageItem>();
	private String tag;

	public GetPlayLastList(Context context) {
		super(context);
	}

	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("newsTag", tag);
		return jsonObject;
	}

	@Override
	protected void analysisOutput(String result, Handler handler)
			throws JSONException {
		MessageItem item;
		// Parse errors are caught here rather than thrown, so the handler gets -1; items added
		// before the failure stay in list.
		try {
			JSONObject jsonObj = new JSONObject(result);
			JSONArray jsonArr = new JSONArray(
					jsonObj.getString("manuscriptList"));
			JSONObject json;
			for (int i = 0; i < jsonArr.length(); i++) {
				json = jsonArr.getJSONObject(i);
				item = new MessageItem();
				item.setDigest(json.getString("briefabstract"));
				item.setTitle(json.getString("subtitle"));
				item.setDetail(json.getString("content"));
				item.setId(json.getString("articleid"));
				// Each item starts with its show flag off.
				item.setShow(false);
				// Items are appended to the existing list, which is not cleared between calls.
				list.add(item);
			}
			handler.sendEmptyMessage(100);
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(-1);
		}
		
	}

	@Override
	protected String getURL() {
		return Common.URL;
	}

	@Override
	protected String getMethodName() {
		return "getLastedNewsList4Read";
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public List<MessageItem> getList() {
		return list;
	}

	public void setList(List<MessageItem> list) {
		this.list = list;
	}
}
