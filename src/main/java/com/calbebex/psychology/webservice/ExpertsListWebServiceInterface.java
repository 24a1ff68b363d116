/*
 * Loads the expert categories and the experts for one category code into three result lists.
 * getInputParam sends only classifyCode. analysisOutput clears all three lists, fills the code and
 * name lists from "classifyList" and the expert list from "expertList", then sends message 100.
 * Callers read the lists through the getters after that message.
 */
package com.calbebex.psychology.webservice;

import android.content.Context;
import android.os.Handler;

import com.telvifen.bean.ExpertInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertsListWebServiceInterface extends WebServiceInterface {

	private String classifyCode;

	public  Context context;

	public static ExpertsListWebServiceInterface wsi;

	/**
	 * Builds a fresh object from the stored context on each call, so every caller gets its own
	 * instance with empty lists.
	 */
	public ExpertsListWebServiceInterface getInstance() {
		return new ExpertsListWebServiceInterface(context);
	}

	/**
	 * The code and name lists grow in step: index i of each comes from the same classifyList
	 * entry, as a one-entry map. For example, entries {A,"X"} and {B,"Y"} give codes
	 * [{classifyCode=A},{classifyCode=B}] and names [{classifyName=X},{classifyName=Y}].
	 */
	private List<Map<String, String>> listClassifyCode = new ArrayList<Map<String, String>>();

	private List<Map<String, String>> listClassiFyName = new ArrayList<Map<String, String>>();

	private List<ExpertInfo> listExpert = new ArrayList<ExpertInfo>();

	public ExpertsListWebServiceInterface(Context context) {
		super(context);
		this.context = context;
	}

	public String getClassifyCode() {
		return classifyCode;
	}

	public void setClassifyCode(String classifyCode) {
		this.classifyCode = classifyCode;
	}

	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("classifyCode", this.classifyCode);
		return obj;
	}

	@Override
	protected void analysisOutput(String result, Handler handler)
			throws JSONException {
		JSONObject obj = new JSONObject(result);
		JSONArray classifyArray = obj.getJSONArray("classifyList");

		// All three lists are cleared before parsing starts. A reply that fails partway therefore
		// leaves them partly filled rather than holding the previous result.
		this.listClassifyCode.clear();
		this.listClassiFyName.clear();
		this.listExpert.clear();

		for (int i = 0; i < classifyArray.length(); i++) {
			JSONObject json = classifyArray.getJSONObject(i);
			Map<String, String> mapCode = new HashMap<String, String>();
			Map<String, String> mapType = new HashMap<String, String>();
			mapCode.put("classifyCode", json.getString("classifyCode"));
			mapType.put("classifyName", json.getString("classifyName"));
			listClassifyCode.add(mapCode);
			listClassiFyName.add(mapType);
		}

		JSONArray expertArray = obj.getJSONArray("expertList");

		for (int i = 0; i < expertArray.length(); i++) {
			JSONObject json = expertArray.getJSONObject(i);
			ExpertInfo info = new ExpertInfo();
			info.setExpertContentImg(json.getString("expertContentImg"));
			info.setExpertContentImgId(json.getString("expertContentImgId"));
			info.setExpertId(json.getString("expertId"));
			info.setExpertImg(json.getString("expertImg"));
			info.setExpertImgId(json.getString("expertImgId"));
			info.setExpertName(json.getString("expertName"));
			info.setExpertTitle(json.getString("expertTitle"));
			listExpert.add(info);
		}
		handler.sendEmptyMessage(100);
	}

	public List<Map<String, String>> getListCode() {
		return listClassifyCode;
	}

	public List<Map<String, String>> getListClassiFyName() {
		return listClassiFyName;
	}

	public List<ExpertInfo> getListExpert() {
		return listExpert;
	}

	@Override
	protected String getMethodName() {
		return "getAllPsychologicalExpertsList";
	}

}
