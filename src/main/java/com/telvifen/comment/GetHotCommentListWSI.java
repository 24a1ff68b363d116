/*
 * Fetches the hot comments of an article from getHotCommentList at URL. setRowId and setUserId
 * fill the request; the paging setters do nothing, so this list is not paged. analysisOutput
 * rebuilds commentDetails from the response, nesting each comment's replies inside it, then sends
 * Handler message 100.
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

public class GetHotCommentListWSI extends GetCommentWSI
{
	private String articleId;
	private String userId;
	/**
	 * getCommentDetails returns this same instance, which is refilled on each response, so a
	 * caller holding it sees the new contents.
	 */
	private List<CommentDetail> commentDetails=new ArrayList<CommentDetail>();
	public GetHotCommentListWSI(Context context)
	{
		super(context);
	}

	public void setUserId(String userId)
	{
		this.userId=userId;
	}
	
	public void setRowId(String rowId)
	{
		this.articleId=rowId;
	}
	
	/**
	 * Ignored: the request sends only articleId and userId.
	 */
	public void setCurPage(int curPage)
	{
		
	}
	
	public void setPageSize(int pageSize)
	{
		
	}
	
	public List<CommentDetail> getCommentDetails()
	{
		return commentDetails;
	}
	
	@Override
	protected JSONObject getInputParam() throws JSONException
	{
		JSONObject obj=new JSONObject();
		obj.put("articleId", articleId);
		obj.put("userId", userId);
		return obj;
	}
	
	@Override
	protected void analysisOutput(String result, Handler handler) throws JSONException
	{
		JSONObject json=new JSONObject(result);
		// hotCommentList is read as a string and reparsed, so it works whether the value arrives
		// as a JSON array or as a string holding one.
		JSONArray jsonArray=new JSONArray(json.getString("hotCommentList"));
		// Clearing after both parses keeps the old list if the body is not valid JSON; a failure
		// inside the loop leaves a partial list.
		commentDetails.clear();
		for(int i=0;i<jsonArray.length();i++)
		{
			JSONObject jsonobj=jsonArray.getJSONObject(i);
			CommentDetail cd=new CommentDetail();
			cd.setReplyId(jsonobj.getString("cid"));
			cd.setLike(jsonobj.getString("cagreenum"));
			cd.setUserName(jsonobj.getString("cloginname"));
			cd.setDate(jsonobj.getString("pubtime"));
			cd.setContent(jsonobj.getString("ccontent"));
			cd.setAddress(jsonobj.getString("cother2"));
			cd.setUserIcon(jsonobj.getString("userImage"));
			cd.setUserId(jsonobj.getString("cuid"));
			
			// Replies fill only id, content, user name, date and address; like count, icon and
			// user id stay unset on them.
			JSONArray replyArray=new JSONArray(jsonobj.getString("replyList"));
			List<CommentDetail> sublist=cd.getReplyList();
			for(int j=0;j<replyArray.length();j++)
			{
				JSONObject obj=replyArray.getJSONObject(j);
				CommentDetail subcd=new CommentDetail();
				subcd.setReplyId(obj.getString("rid"));
				subcd.setContent(obj.getString("rcontent"));
				subcd.setUserName(obj.getString("rloginname"));
				subcd.setDate(obj.getString("pubtime"));
				subcd.setAddress(obj.getString("rother2"));
				sublist.add(subcd);
			}
			commentDetails.add(cd);
		}
		// Sent only after every comment parsed; any JSONException earlier means no message.
		handler.sendEmptyMessage(100);
	}
	
	@Override
	protected String getMethodName()
	{
		return "getHotCommentList";
	}
	
	@Override
	protected String getURL()
	{
		return WebServiceInterface.URL;
	}
}
