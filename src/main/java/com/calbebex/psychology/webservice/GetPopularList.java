/*
 * Loads the popular article list for a news tag into MessageItem objects, signalling completion
 * with message 102. setTag must be called before the payload is built, since getInputParam reads
 * tag. analysisOutput reads manuscriptList, appends one item per entry and posts 102.
 */
package com.calbebex.psychology.webservice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telvifen.bean.MessageItem;
import com.telvifen.qingdaopaper.util.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPopularList extends WebServiceInterface {

	private List<MessageItem> list = new ArrayList<MessageItem>();
	private String tag;

	public GetPopularList(Context context) {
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
		MessageItem item = null;
		// Parse failures leave this method as an exception rethrown from the catch below, so the
		// handler receives no message for them.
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
				item.setShow(false);
				list.add(item);
			}
			
			// 102 is sent only after the whole array has been parsed, so the handler never sees a
			// partial list.
			Message msg = handler.obtainMessage(102);
			msg.sendToTarget();
		} catch (JSONException e) {
			// On a parse error the partial list is discarded and the error is passed to the caller.
			e.printStackTrace();
			list.clear();
			throw e;
		}
	}

	@Override
	protected String getURL() {
		return Common.URL;
	}

	@Override
	protected String getMethodName() {
		return "getPopularNewsList4Read";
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
