/*
 * Loads the replies to an interest test from getInterestTestReply at URL2, together with the
 * test's subtitle, source name, publish time and comment count. getInputParam sends either paging
 * values or a user id, never both. analysisOutput refills commentList with top-level replies, each
 * holding its nested replies, stores the header strings for the overridden getters, and sends
 * Handler message 100.
 */
package com.telvifen.comment;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.calbebex.psychology.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetInterestTestReplyWSI extends GetCommentWSI
{
	private String rowId;
	private int curPage;
	private String userId;
	private int pageSize;
	/**
	 * Returned directly by getCommentDetails and cleared on each response.
	 */
	private List<CommentDetail> commentList=new ArrayList<CommentDetail>();
	/**
	 * Header fields start empty so the getters return "" before the first response.
	 */
	private String title="";
	private String sourceName="";
	private String date="";
	private String commentNum="";
	public GetInterestTestReplyWSI(Context context)
	{
		super(context);
	}
	@Override
	protected String getURL()
	{
		return WebServiceInterface.URL2;
	}
	@Override
	protected JSONObject getInputParam() throws JSONException 
	{
		JSONObject jsonObj=new JSONObject();
		jsonObj.put("rowId", rowId);
		// With no user id (null or "") the request is paged, e.g. curPage "3" and pageSize "10" as
		// strings; with a user id only rowId and userId are sent and the paging values are
		// dropped.
		if(userId==null||"".equals(userId))
		{
			jsonObj.put("curPage", curPage+"");
			jsonObj.put("pageSize", pageSize+"");
		}
		else 
		{
			jsonObj.put("userId", userId);
		}
		return jsonObj;
	}
	
	@Override
	protected void analysisOutput(String result, Handler handler)throws JSONException
	{
		Log.e("\u6807\u9898\u5185\u5bb9", result);
		JSONObject jsonObj=new JSONObject(result);
		title=jsonObj.getString("subtitle");
		sourceName=jsonObj.getString("sourcename");
		date=jsonObj.getString("pubtime");
		commentNum=jsonObj.getString("commentCount");
		// The cast throws ClassCastException rather than JSONException if replyList is not an
		// array.
		JSONArray array=(JSONArray) jsonObj.get("replyList");
		// Cleared after the header fields are set, so a response missing one of them throws before
		// the old list is touched.
		commentList.clear();
		for(int i=0;i<array.length();i++)
		{
			JSONObject json=array.getJSONObject(i);
			CommentDetail cd=new CommentDetail();
			cd.setAddress(json.getString("address"));
			cd.setContent(json.getString("replyContent"));
			cd.setDate(json.getString("replyDate"));
			
			// A like count sent as JSON null (read back as the text "null") or as an empty string
			// is shown as "0".
			if(json.getString("good").equals("null")||json.getString("good")==null||json.getString("good").equals(""))
			{
				cd.setLike("0");
			}
			else
			{
				cd.setLike(json.getString("good"));
			}
			cd.setReplyId(json.getString("replyId"));
			cd.setFriendImageId(json.getString("netFriendImageId"));
			cd.setUserIcon(json.getString("netFriendImage"));
			cd.setUserId(json.getString("netFriendId"));
			cd.setUserName(json.getString("netFriendName"));
			List<CommentDetail> subList= cd.getReplyList();
			JSONArray subArray=json.getJSONArray("replyList");
			for(int j=0;j<subArray.length();j++)
			{
				JSONObject subJson=subArray.getJSONObject(j);
				CommentDetail subcd=new CommentDetail();
				subcd.setAddress(subJson.getString("address"));
				subcd.setContent(subJson.getString("replyContent"));
				subcd.setDate(subJson.getString("replyDate"));
				// Nested replies take good as sent, without the "0" substitution used for
				// top-level replies.
				subcd.setLike(subJson.getString("good"));
				subcd.setReplyId(subJson.getString("replyId"));
				subcd.setFriendImageId(subJson.getString("netFriendImageId"));
				subcd.setUserIcon(subJson.getString("netFriendImage"));
				subcd.setUserId(subJson.getString("netFriendId"));
				subcd.setUserName(subJson.getString("netFriendName"));
				subList.add(subcd);
			}
			commentList.add(cd);
		}
		handler.sendEmptyMessage(100);
	}
	
	
	@Override
	protected String getMethodName()
	{
		return "getInterestTestReply";
	}
	@Override
	public void setCurPage(int curPage)
	{
		// Stored one higher than given: setCurPage(0) sends curPage "1".
		this.curPage=curPage+1;
		
	}
	
	@Override
	public void setPageSize(int pageSize)
	{
		this.pageSize=pageSize;
	}
	
	@Override
	public List<CommentDetail> getCommentDetails()
	{
		return commentList;
	}
	
	@Override
	public void setUserId(String userId)
	{
		this.userId=userId;
		
	}
	
	@Override
	public void setRowId(String rowId)
	{
		this.rowId=rowId;
	}
	
	@Override
	public String getTitle()
	{
		return title;
	}
	
	@Override
	public String getSourceName()
	{
		return sourceName;
	}
	
	@Override
	public String getDate()
	{
		return date;
	}
	
	@Override
	public String getCommentNum() 
	{
		return commentNum;
	}
}
