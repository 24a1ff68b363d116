/*
 * Holds a list of Consult beans. getInputParam sends an empty object, analysisOutput ignores
 * replies and getMethodName returns null. Here only test fills the list, with three fixed entries,
 * and then it sends message 100.
 */
package com.calbebex.psychology.webservice;

import android.content.Context;
import android.os.Handler;

import com.telvifen.bean.Consult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多个咨询列表
 *
 */
public class ConsultListWSI extends WebServiceInterface {

	List<Consult> consults;
	
	public ConsultListWSI(Context context) {
		super(context);
		consults = new ArrayList<Consult>();
	}

	@Override
	protected JSONObject getInputParam() throws JSONException {
		return new JSONObject();
	}

	@Override
	protected void analysisOutput(String result, Handler handler)
			throws JSONException {
		
	}

	@Override
	protected String getMethodName() {
		return null;
	}
	
	public void test(Handler handler){
		Consult con1 = new Consult();
		con1.setDate("2015/4/22 10:29");
		con1.setName("用户甲");
		Consult con2 = new Consult();
		con2.setDate("2015/4/22 10:29");
		con2.setName("用户乙");
		Consult con3 = new Consult();
		con3.setDate("2015/4/22 10:29");
		con3.setName("用户丙");
		// Clearing first keeps repeated calls at three entries instead of growing the list.
		consults.clear();
		consults.add(con1);
		consults.add(con2);
		consults.add(con3);
		handler.sendEmptyMessage(100);
	}
	
	public List<Consult> getConsults(){
		// Returns the live list, not a copy.
		return consults;
	}
	
	

}
