/*
 * Fetches one three-minute-read article by articleId and stores its text fields in a new map. Call
 * setArticleId first. analysisOutput parses the result code as an int; on 0 it fills dataMap from
 * threeMinuteRead and sends 100. Otherwise it sends -1. It logs the response in both cases.
 */
package com.calbebex.psychology.webservice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.telvifen.qingdaopaper.util.Common;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetThreeMinutesReadDetail extends WebServiceInterface {
	private String articleId;
	/**
	 * Stays null until the first successful response, so getDataMap returns null before then.
	 */
	private Map<String, String> dataMap;

	public GetThreeMinutesReadDetail(Context context) {
		super(context);
	}

	@Override
	protected String getURL() {
		return Common.URL;
	}

	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("articleId", articleId);
		return object;
	}

	@Override
	protected void analysisOutput(String result, Handler handler)
			throws JSONException {


		JSONObject json = new JSONObject(result);
		// The code may be a number or a numeric string; for example, "0" and 0 both parse to 0,
		// while non-numeric text throws NumberFormatException.
		int state = Integer.parseInt(json.get("result").toString());

		if(state==0){

			dataMap=new HashMap<String, String>();

			JSONObject newsObject = new JSONObject(json.getString("threeMinuteRead"));
			// Response keys are renamed here: subTitle becomes subtitle, title becomes longtitle
			// and created becomes pubtime.
			dataMap.put("subtitle", newsObject.getString("subTitle"));
			dataMap.put("longtitle", newsObject.getString("title"));
			dataMap.put("sourcename", newsObject.getString("sourceName"));
			dataMap.put("pubtime", newsObject.getString("created"));
			dataMap.put("briefabstract", newsObject.getString("briefabstract"));
			dataMap.put("content", newsObject.getString("content"));
			dataMap.put("cabstract", newsObject.getString("cabstract"));

			handler.sendEmptyMessage(100);

		}else{
			handler.sendEmptyMessage(-1);
		}
		Log.i("print",result);
	}

	@Override
	protected String getMethodName() {
		return "getThreeMinutesReadDetail";
	}

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public Map<String, String> getDataMap() {
		return dataMap;
	}

}
