/*
 * Fetches the replies for one question from URL3 with the method "getQuestionReplyList", sending
 * the values given to setUserId and setRowId. It turns the JSON array in the reply into
 * CommentDetail rows, each with its own nested replies. The setters must run before the request
 * parameters are built. The paging setters do nothing, so every call asks for the whole list.
 * After parsing, the handler gets message 100 and getCommentDetails exposes the filled list.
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
 * 
 * 功能描述：评论列表接口：在线答疑，本地化报等。
 */
public class GetMyReplyCommentWSI extends GetCommentWSI {

	/**
	 * One list instance lasts for the object's lifetime, and each parse clears and refills it in
	 * place, so anything holding the reference sees the new rows.
	 */
	private List<CommentDetail> commentDetails = new ArrayList<CommentDetail>();
	private String userId;
	private String rowId;
	public GetMyReplyCommentWSI(Context context) {
		super(context);
	}

	@Override
	public void setCurPage(int pageIndex) {
	}

	@Override
	public void setPageSize(int pageSize) {
	}

	@Override
	public List<CommentDetail> getCommentDetails() {
		return commentDetails;
	}
	@Override
	protected String getURL() {
		return WebServiceInterface.URL3;
	}

	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject jsonobj = new JSONObject();
		jsonobj.put("userId", userId);
		jsonobj.put("rowId", rowId);
		return jsonobj;
	}
	@Override
	protected void analysisOutput(String sresult, Handler mHandler)
			throws JSONException {
		// The reply must be a top-level JSON array. getString and getJSONArray throw when a key is
		// missing, which leaves the list partly filled and message 100 unsent.
		JSONArray json = new JSONArray(sresult);
		commentDetails.clear();
		for (int i = 0; i < json.length(); i++) {
			JSONObject object = json.getJSONObject(i);
			CommentDetail commentDetail = new CommentDetail();
			// Address is fixed to "" and the like count to "0" because these records carry neither
			// field.
			commentDetail.setAddress("");
			commentDetail.setDate(object.getString("replyDate"));
			commentDetail.setContent(object.getString("replyContent"));
			commentDetail.setUserIcon(object.getString("userImage"));
			commentDetail.setLike("0");
			commentDetail.setUserId(object.getString("userId"));
			commentDetail.setUserName(object.getString("userName"));
			commentDetail.setReplyId(object.getString("replyId"));
			
			// Nested replies go straight into the list that CommentDetail returns, so this relies
			// on it being a non-null, mutable list. Inner entries get no replyId.
			List<CommentDetail> replyList = commentDetail.getReplyList();
			JSONArray replyObject = object.getJSONArray("replyList");
			for (int j = 0; j < replyObject.length(); j++) {
				CommentDetail commentDetail2 = new CommentDetail();
				JSONObject object2 = replyObject.getJSONObject(j);
				commentDetail2.setAddress("");
				commentDetail2.setDate(object2.getString("replyDate"));
				commentDetail2.setContent(object2.getString("replyContent"));

				commentDetail2.setUserIcon(object2.getString("userImage"));
				commentDetail2.setLike("0");
				commentDetail2.setUserId(object2.getString("userId"));
				commentDetail2.setUserName(object2.getString("userName"));
				replyList.add(commentDetail2);
			}
			commentDetails.add(commentDetail);
		}
		mHandler.sendEmptyMessage(100);
	}
	@Override
	protected String getMethodName() {
		return "getQuestionReplyList";
	}
	@Override
	public void setUserId(String userId) {
		this.userId = userId;
	}
	@Override
	public void setRowId(String rowId) {
		this.rowId = rowId;
	}
}
