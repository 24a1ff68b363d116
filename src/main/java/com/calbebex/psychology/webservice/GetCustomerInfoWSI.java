/*
 * Fetches a user's profile and comment list, optionally from the viewpoint of myId. getInputParam
 * sends userId and adds myId only when it is not the empty string. analysisOutput checks "result":
 * on "0" it builds a new CustomerInfo, refills comments and sends 100. Any other result sends -1
 * and leaves both unchanged.
 */
package com.calbebex.psychology.webservice;

import android.content.Context;
import android.os.Handler;

import com.telvifen.bean.CommentBean;
import com.telvifen.bean.CustomerInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <dl>
 * <dt>GetCustomerInfoWSI</dt>
 * <dd>Description: 获取用户信息及评论列表 </dd>
 */
public class GetCustomerInfoWSI extends WebServiceInterface {
	private String userId;
	private String myId;
	/**
	 * Stays null until the first successful reply, because it is assigned only inside the success
	 * branch.
	 */
	CustomerInfo customerInfo;
	List<CommentBean> comments=new ArrayList<CommentBean>();

	public GetCustomerInfoWSI(Context context) {
		super(context);
	}
	
	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("userId", userId);
		if(!"".equals(myId)){
			object.put("myId", myId);
		}
		return object;
	}
	
	

	@Override
	protected void analysisOutput(String result, Handler handler)
		throws JSONException {
		JSONObject object = new JSONObject(result);
		String msgResult = object.getString("result");
		if ("0".equals(msgResult)) {
			customerInfo=new CustomerInfo();
			comments.clear();
			JSONObject custom=object.getJSONObject("customerInfo");
			customerInfo.setUserImg(custom.getString("userImg"));
			customerInfo.setUserName(custom.getString("userName"));
			customerInfo.setGender(custom.getString("gender"));
			customerInfo.setConcernMeNum(custom.getInt("concernMeNum"));
			customerInfo.setConcernNum(custom.getInt("concernNum"));
			String isConcern=custom.getString("isConcern");
			// isConcern becomes true only for the string "1"; any other value, such as "0", yields
			// false.
			customerInfo.setConcern("1".equals(isConcern));
			
			// The comment list is nested inside customerInfo, not at the top level of the reply.
			// comments was already cleared above, so a malformed entry leaves it partly filled.
			JSONArray commentList=custom.getJSONArray("commentList");
			for(int i=0;i<commentList.length();i++){
				CommentBean commentBean=new CommentBean();
				JSONObject o=commentList.getJSONObject(i);
				commentBean.setMediaId(o.getString("mediaId"));
				commentBean.setType(o.getString("type"));
				commentBean.setDateTime(o.getString("dateTime"));
				commentBean.setCommentContent(o.getString("commentContent"));
				commentBean.setArticleTitle(o.getString("articleTitle"));
				comments.add(commentBean);
			}
			handler.sendEmptyMessage(100);
		} else{
			handler.sendEmptyMessage(-1);
		}
	}

	@Override
	protected String getMethodName() {
		
		return "getCustomerInfo";
	}
	
	@Override
	protected String getURL() {
		return URL;
	}

	public CustomerInfo getCustomerInfo() {
		return customerInfo;
	}

	public List<CommentBean> getComments() {
		return comments;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setMyId(String myId) {
		this.myId = myId;
	}
}
