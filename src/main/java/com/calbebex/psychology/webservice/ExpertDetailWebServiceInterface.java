/*
 * Fetches one expert's detail record by rowId and copies twelve string fields of the reply into
 * expertDetailMap. After the map is filled it sends message 100. Callers then read the values
 * through getExpertMap, using the same key names as the reply.
 */
package com.calbebex.psychology.webservice;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家详情
 * 
 */
public class ExpertDetailWebServiceInterface extends WebServiceInterface {
	
	 public String rowId;
	 
	 public ExpertDetailWebServiceInterface(Context context) {
		 super(context);
	}
	 
     /**
      * The map is public and never cleared. Each response overwrites the same twelve keys, so
      * after a fully parsed reply it holds only the latest expert.
      */
     public Map<String, String> expertDetailMap = new HashMap<String, String>();
	 
	 public  String getRowId() {
			return rowId;
		}
	 public Map<String, String> getExpertMap() {
			return expertDetailMap;
		}
	public 	void setRowId(String rowId) {
		this.rowId = rowId;
	}
	
	
	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("rowId", rowId);
		return obj;
	}

	@Override
	protected void analysisOutput(String result, Handler handler) throws JSONException {
		JSONObject obj = new JSONObject(result);
    	// Keys are written one at a time. A missing field throws JSONException midway, leaving the
    	// earlier keys updated and the later ones still holding the previous expert's values.
    	expertDetailMap.put("expertImg", obj.getString("expertImg"));
    	expertDetailMap.put("expertContentImg", obj.getString("expertContentImg"));
    	expertDetailMap.put("contact", obj.getString("contact"));
    	expertDetailMap.put("address", obj.getString("address"));
    	expertDetailMap.put("title", obj.getString("title"));
    	expertDetailMap.put("expertId", obj.getString("expertId"));
    	expertDetailMap.put("expertName",obj.getString("expertName"));
        expertDetailMap.put("experienceYear",obj.getString("experienceYear"));
    	expertDetailMap.put("certificationNum", obj.getString("certificationNum"));
    	expertDetailMap.put("evaluationCount", obj.getString("evaluationCount"));
    	expertDetailMap.put("introduction", obj.getString("introduction"));
    	expertDetailMap.put("userId", obj.getString("userId"));
    	handler.sendEmptyMessage(100);
	}

	@Override
	protected String getMethodName() {
		return "getPsychologicalExpertsDetail";
	}

}
