/*
 * Requests one page of consultation requests for userId, also sending loginUserId, and rebuilds
 * consults from the reply. All four fields are set before the payload is built. analysisOutput
 * clears consults, converts each requestList entry into a ConsultReply with reply and evaluation
 * flags, and sends message 100.
 */
package com.calbebex.psychology.webservice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.telvifen.bean.ConsultReply;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPsychologicalRequestListWSI extends WebServiceInterface {
	private int curPage;
	private int pageSize;
	private String userId;
	private String loginUserId;
	List<ConsultReply> consults = new ArrayList<ConsultReply>();

	public GetPsychologicalRequestListWSI(Context context) {
		super(context);
	}

	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject object = new JSONObject();
		// curPage and pageSize are sent as decimal strings; for example, pageSize 10 becomes "10".
		object.put("curPage", curPage+"");
		object.put("pageSize", pageSize+"");
		object.put("userId", userId);
		object.put("loginUserId", loginUserId);
		return object;
	}

	@Override
	protected void analysisOutput(String result, Handler handler)
			throws JSONException {
		JSONObject object = new JSONObject(result);
		JSONArray list = object.getJSONArray("requestList");
		// The list is cleared before parsing so it reflects only the latest page; a parse error
		// mid-loop leaves a partial list and throws.
		consults.clear();
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			ConsultReply consult = new ConsultReply();
			consult.setName(o.getString("nickName"));
			consult.setDate(o.getString("createDate"));
			consult.setImage(o.getString("userImg"));
			consult.setId(o.getString("requestId"));
			// The flag is true only for the exact string "1"; any other value, such as "0", means
			// false.
			consult.setReply(o.getString("haveExpertReply").equals("1"));
			if(consult.isReply())
				consult.setEvacate(o.getString("haveEvaluation").equals("1"));
			Log.d("debug", "是否有回复：" + consult.isReply() + "，是否有评价：" + consult.isEvacate());
			consults.add(consult);
		}
		handler.sendEmptyMessage(100);
	}

	@Override
	protected String getMethodName() {
		return "getPsychologicalRequestList";
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public List<ConsultReply> getConsults() {
		return consults;
	}

	public void setLoginUserId(String loginUserId) {
		this.loginUserId = loginUserId;
	}

}
