/*
 * Loads the reply list for one psychology item from URL2 with the method
 * "getPsychologicalReplyList", sending the rowId and userId set beforehand. The answer is a JSON
 * object whose "replyList" array holds top-level replies, and each of these has its own
 * "replyList" of nested replies. Both levels become CommentDetail objects. Parsing refills
 * listDetail in place and then sends message 100. getCommentList and getCommentDetails both return
 * that same list, and the paging setters are ignored.
 */
package com.telvifen.comment;

import android.content.Context;
import android.os.Handler;

import com.calbebex.psychology.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 心理：接收返回结果
 */
public class GetPSYMyReplyWSI extends GetCommentWSI {

	private List<CommentDetail> listDetail = new ArrayList<CommentDetail>();
	private String rowId;
	private String userId;
	public GetPSYMyReplyWSI(Context context) {
		super(context);
	}
	
	@Override
	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	@Override
	protected String getURL() {
		return WebServiceInterface.URL2;
	}
	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject jsonobj = new JSONObject();
		jsonobj.put("rowId", rowId);
		jsonobj.put("userId", userId);
		return jsonobj;
	}	
	
	@Override
	protected void analysisOutput(String sResult, Handler mHandler)
			throws JSONException {
		JSONObject obj = new JSONObject(sResult);
		JSONArray array = obj.getJSONArray("replyList");
		// The list is cleared only after the outer "replyList" is found, so a reply that lacks it
		// throws before the old rows are touched.
		listDetail.clear();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			CommentDetail commentOut = new CommentDetail();	
			List<CommentDetail> listIn = commentOut.getReplyList();
			commentOut.setAddress(json.getString("address"));
			commentOut.setContent(json.getString("replyContent"));
			commentOut.setDate(json.getString("replyDate"));
			// The service's field names differ from CommentDetail's: "good" becomes the like
			// count, and the netFriend fields become the user's icon, id and name.
			commentOut.setLike(json.getString("good"));
			commentOut.setReplyId(json.getString("replyId"));
			commentOut.setUserIcon(json.getString("netFriendImage"));
			commentOut.setUserId(json.getString("netFriendId"));
			commentOut.setUserName(json.getString("netFriendName"));
			// Only top-level replies carry replyCount; nested ones keep whatever CommentDetail
			// sets by default.
			commentOut.setReplyCount(json.getString("replyCount"));
			//内层
			JSONArray objectArray = json.getJSONArray("replyList");
			for (int j = 0; j < objectArray.length(); j++) {
				JSONObject obj2 = objectArray.getJSONObject(j);
				CommentDetail commentIn = new CommentDetail();
				commentIn.setAddress(obj2.getString("address"));
				commentIn.setContent(obj2.getString("replyContent"));
				commentIn.setDate(obj2.getString("replyDate"));
				commentIn.setLike(obj2.getString("good"));
				commentIn.setReplyId(obj2.getString("replyId"));
				commentIn.setUserIcon(obj2.getString("netFriendImage"));
				commentIn.setUserId(obj2.getString("netFriendId"));
				commentIn.setUserName(obj2.getString("netFriendName"));
				listIn.add(commentIn);
			}
			// Each reply is added only after its nested list is complete, so a throw inside the
			// inner loop drops this reply and every later one.
			listDetail.add(commentOut);
		}
		mHandler.sendEmptyMessage(100);
	}

	public List<CommentDetail> getCommentList() {
		return listDetail;
	}

	@Override
	protected String getMethodName() {
		return "getPsychologicalReplyList";
	}
	@Override
	public void setCurPage(int pageIndex) {
	}

	@Override
	public void setPageSize(int pageSize) {
	}

	@Override
	public List<CommentDetail> getCommentDetails() {
		return listDetail;
	}
}
