/*
 * Requests one page of an expert's evaluations, filtered by evaluation type, and keeps the good,
 * middle and bad counts plus the parsed entries for later reading. The four string parameters are
 * set before the call and sent as they are. analysisOutput overwrites the counts, replaces the
 * list contents and then sends message 100. getList and getListEvalute return the same live list.
 */
package com.calbebex.psychology.webservice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.telvifen.bean.Evaluate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluteWebService extends WebServiceInterface{

	/**
	 * 每页多少条
	 */
	private  String pageSize;
	/**
	 *	评价类型
	 */
	private  String eavluation;
	
	/**
	 *	当前专家id
	 */
	private  String expertId;
	
	/**
	 *	当前页
	 */
	private  String curPage;
	
	/**
	 * The list object is created once and reused. Each response clears and refills it, so a
	 * reference a caller already holds shows the new page.
	 */
	private  List<Evaluate> listEvalute = new ArrayList<Evaluate>();
	
	/**
	 * 好评数量
	 */
	private int goodCount = 0;
	/**
	 * 差评数量 
	 */
    private int badCount = 0;
    /**
     * 中评数量
     */
    private int midCount = 0;
    
    public EvaluteWebService(Context context) {
		super(context);
	}

	public List<Evaluate>getList(){
    	return listEvalute;
    }
	
	
	public String getPageSize() {
		return pageSize;
	}
	
	
	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
	
	
	public String getEavluation() {
		return eavluation;
	}
	
	
	public void setEavluation(String eavluation) {
		this.eavluation = eavluation;
	}
	
	
	public String getExpertId() {
		return expertId;
	}
	
	
	public void setExpertId(String expertId) {
		this.expertId = expertId;
	}
	
	
	public String getCurPage() {
		return curPage;
	}
	
	
	public void setCurPage(String curPage) {
		this.curPage = curPage;
	}
	
	
	public List<Evaluate> getListEvalute() {
		return listEvalute;
	}

	public int getGoodCount() {
		return goodCount;
	}

	public int getBadCount() {
		return badCount;
	}

	public int getMidCount() {
		return midCount;
	}

	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("pageSize", pageSize);
		obj.put("eavluation", eavluation);
		obj.put("expertId", expertId);
		obj.put("curPage", curPage);
		return obj;
	}

	@Override
	protected void analysisOutput(String result, Handler handler) throws JSONException {
		JSONObject obj = new JSONObject(result);
		Log.e("result", result);
		// All three counts must be present in "threeCount". For example, if midCount is missing,
		// goodCount is already updated when JSONException is thrown, while badCount and the list
		// keep their previous values.
		JSONObject objCount = obj.getJSONObject("threeCount");
		
		goodCount = objCount.getInt("goodCount");
		midCount = objCount.getInt("midCount");
		badCount = objCount.getInt("badCount");
		
		JSONArray array = obj.getJSONArray("eavluationList");
		// Clearing happens only after all counts parse, so a malformed count leaves the previous
		// page's entries in place.
		listEvalute.clear();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			Evaluate eva = new Evaluate();
			eva.setUserContent(json.getString("eavluationContent"));
			eva.setUserIcon(json.getString("netFriendImg"));
			eva.setUserName(json.getString("netFriendName"));
			eva.setUserTime(json.getString("eavluationDate"));
			
			listEvalute.add(eva);
		}
		
		handler.sendEmptyMessage(100);
	}

	@Override
	protected String getMethodName() {
		return "getPsychologicalEavluationList";
	}

}
