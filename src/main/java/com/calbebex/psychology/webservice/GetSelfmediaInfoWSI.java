/*
 * Fetches a self-media account's profile as seen by a given user and builds a CustomerInfo from
 * it. mediaId, userId and curPage are set first and sent in the payload. analysisOutput checks the
 * result code and fills customerInfo from userInfo plus the top-level isConcern flag. It sends 100
 * when the code is "0" and -1 otherwise.
 */
package com.calbebex.psychology.webservice;

import android.content.Context;
import android.os.Handler;

import com.telvifen.bean.CommentBean;
import com.telvifen.bean.CustomerInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSelfmediaInfoWSI extends WebServiceInterface {
	private String mediaId;
	private String userId;
	private CustomerInfo customerInfo;
	private List<CommentBean> comments = new ArrayList<CommentBean>();
	private String result;
	private int curPage;

	public GetSelfmediaInfoWSI(Context context) {
		super(context);
	}

	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("mediaId", mediaId);
		obj.put("userId", userId);
		obj.put("curPage", curPage+"");
		return obj;
	}

	@Override
	protected void analysisOutput(String s, Handler handler)
			throws JSONException {
		JSONObject object = new JSONObject(s);
		// This local shadows the result field, which this method never writes.
		String result = object.getString("result");
		if ("0".equals(result)) {
			JSONObject info = object.getJSONObject("userInfo");
			customerInfo = new CustomerInfo();
			customerInfo.setUserName(info.getString("username"));
			customerInfo.setUserImg(info.getString("image"));
			customerInfo.setGender(info.getString("gender"));
			customerInfo.setSign(info.getString("signature"));
			// Both counts are read with getInt, which in org.json also accepts numeric strings;
			// other text throws JSONException.
			customerInfo.setConcernMeNum(info.getInt("concernMeNum"));
			customerInfo.setConcernNum(info.getInt("iConcernNum"));
			// isConcern sits on the top-level object, not inside userInfo, and only "1" counts as
			// true.
			customerInfo.setConcern(object.getString("isConcern").equals("1"));

			handler.sendEmptyMessage(100);
		} else {
			handler.sendEmptyMessage(-1);
		}
	}

	@Override
	protected String getMethodName() {
		return "getSelfmediaInfo";
	}

	@Override
	protected String getURL() {
		return URL;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public CustomerInfo getCustomerInfo() {
		return customerInfo;
	}

	public List<CommentBean> getComments() {
		return comments;
	}

}
