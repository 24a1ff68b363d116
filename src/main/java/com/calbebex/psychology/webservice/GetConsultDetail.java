/*
 * Loads a consultation question, its expert reply and its voice clips into one Consult object,
 * which callers read through getConsult. rowId and userId form the request. analysisOutput copies
 * the question fields, then the reply fields from the nested "expertReply", then rebuilds the
 * voice list, and finally sends message 1000. The same Consult instance is updated on every call
 * unless setConsult replaces it.
 */
package com.calbebex.psychology.webservice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.telvifen.bean.Consult;
import com.telvifen.bean.Voice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <dl>GetConsultDetail</dl>
 * <dd>Description: 获取咨询详情 </dd>
 */
public class GetConsultDetail extends WebServiceInterface {
	private String rowId;
    
    private String userId;
	private Consult consult = new Consult();

	public GetConsultDetail(Context context) {
		super(context);
	}

	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("rowId", rowId);
		object.put("userId", userId);
		return object;
	}

	@Override
	protected void analysisOutput(String result, Handler handler)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Log.e("result", result);
		consult.setName(jsonObject.getString("nickName"));
		consult.setUserId(jsonObject.getString("netFriendId"));
		consult.setTitle(jsonObject.getString("requestTitle"));
		consult.setContent(jsonObject.getString("requestContent"));
		consult.setId(jsonObject.getString("questionId"));
		consult.setOwnerImg(jsonObject.getString("userImg"));
		consult.setDate(jsonObject.getString("createDate"));
		consult.setIsCollect(jsonObject.getString("isCollected"));
		// isCollected is stored twice: once as the raw string, and once as a boolean that is true
		// only for "1".
		consult.setCollected("1".equals(jsonObject.getString("isCollected")));
		consult.setZanNumber(jsonObject.getString("good"));
		consult.setIfOverBaseReplyNum(jsonObject.getString("ifOverBaseReplyNum"));
		consult.setCommentNumber(jsonObject.getString("replyCount"));
	

		// expertReply is read as a string and parsed again. It may therefore arrive either as an
		// embedded object or as a JSON-encoded string.
		JSONObject replyObject = new JSONObject(jsonObject.getString("expertReply"));
		consult.setReplayContent(replyObject.getString("replyContent"));
		consult.setExpertName(replyObject.getString("expertName"));
		consult.setExpertImg(replyObject.getString("expertImg"));
		consult.setExpertId(replyObject.getString("expertId"));
		// replyDate is read from the top-level object, not from expertReply.
		consult.setReplayDate(jsonObject.getString("replyDate"));
		JSONArray soundList = jsonObject.getJSONArray("soundList");
		JSONArray soundTime = jsonObject.getJSONArray("soundTime");
		// soundTime is indexed by soundList's positions, so it needs at least as many entries or a
		// JSONException is thrown. Voices replace whatever the Consult already holds.
		consult.getVoices().clear();
		for (int i = 0; i < soundList.length(); i++) {
			Voice v = new Voice();
			v.setTimeString(soundTime.getString(i));
			v.setUrl(soundList.getString(i));
			consult.getVoices().add(v);
		}
		// The success message here is 1000, not the 100 used by the other classes, so the
		// receiving handler must test for this value.
		handler.sendEmptyMessage(1000);
		System.out.println(result);
	}

	@Override
	protected String getMethodName() {
		return "getPsychologicalRequestDetail";
	}
	
	public String getRowId() {
		return rowId;
	}


	public void setRowId(String rowId) {
		this.rowId = rowId;
	}
	
	public Consult getConsult() {
		return consult;
	}

	public void setConsult(Consult consult) {
		this.consult = consult;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
