/*
 * Loads the full detail of one consultation request by rowId into a new ConsultReply. Call
 * setRowId first, because rowId is both sent and copied into the result. analysisOutput reads the
 * asker's fields and pairs each sound clip with its duration. It adds the expert reply and
 * evaluation fields only when their flags are "1", then sends message 100.
 */
package com.calbebex.psychology.webservice;

import android.content.Context;
import android.os.Handler;

import com.telvifen.bean.ConsultReply;
import com.telvifen.bean.Voice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPsychologicalRequestDetailWSI extends WebServiceInterface {
	private String rowId;
	ConsultReply consult;

	public GetPsychologicalRequestDetailWSI(Context context) {
		super(context);
	}

	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("rowId", rowId);
		return object;
	}

	@Override
	protected void analysisOutput(String result, Handler handler)
			throws JSONException {
		JSONObject object = new JSONObject(result);
		// A fresh object is built per response, so getConsult returns null until a response has
		// been parsed.
		consult = new ConsultReply();
		consult.setId(rowId);
		consult.setNetfriendId(object.getString("netFriendId"));
		consult.setName(object.getString("nickName"));
		consult.setContent(object.getString("requestContent"));
		consult.setDate(object.getString("createDate"));
		consult.setImage(object.getString("userImg"));
		consult.getVoices().clear();
		
		JSONArray soundList = object.getJSONArray("soundList");
		JSONArray soundTime = object.getJSONArray("soundTime");
		// soundList and soundTime are paired by index: clip i takes duration soundTime[i], and the
		// loop runs over soundList's length.
		for (int i = 0; i < soundList.length(); i++) {
			Voice v = new Voice();
			v.setTimeString(soundTime.getString(i));
			v.setUrl(soundList.getString(i));
			consult.getVoices().add(v);
		}
		
		consult.setReply("1".equals(object.getString("haveExpertReply")));
		if (consult.isReply()) {
			JSONObject reply = object.getJSONObject("expertReply");
			consult.setReplyExpertId(reply.getString("expertId"));
			consult.setReplyName(reply.getString("expertName"));
			// The reply date comes from the top-level object, not from expertReply.
			consult.setReplyDate(object.getString("replyDate"));
			consult.setReplyContent(reply.getString("replyContent"));
			consult.setReplyIcon(reply.getString("expertImg"));
			consult.setEvacate("1".equals(object.getString("haveEvaluation")));
			if (consult.isEvacate()) {
				consult.setEvaLevel(object.getString("evaluationLevel"));
				consult.setEvaDate(object.getString("evaluationDate"));
				consult.setEvaContent(object.getString("evaluationContent"));
				// Star ratings arrive as strings; Integer.valueOf throws NumberFormatException for
				// non-numeric text, which is not a JSONException.
				consult.setStarSpeed(Integer.valueOf(object
						.getString("evaluationReplySpeed")));
				consult.setStarState(Integer.valueOf(object
						.getString("evaluationReplyAttitude")));
				consult.setStarWork(Integer.valueOf(object
						.getString("evaluationReplyResult")));
			}
		}
		handler.sendEmptyMessage(100);
	}

	@Override
	protected String getMethodName() {
		return "getPsychologicalRequestDetail";
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public ConsultReply getConsult() {
		return consult;
	}

}
