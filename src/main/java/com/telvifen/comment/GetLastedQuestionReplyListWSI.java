/*
 * Loads a page of the latest replies to a question from getLastedQuestionReplyList at URL3. The
 * request sends curPage, pageSize and rowId; setUserId ignores its argument. analysisOutput stores
 * the header strings, rebuilds commentDetails with nested replies and sends Handler message 100.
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

public class GetLastedQuestionReplyListWSI extends GetCommentWSI
{
	private int curPage;
	/**
	 * Five replies per page until setPageSize replaces it; curPage starts at 0 and is sent as
	 * given.
	 */
	private int pageSize=5;
	private String rowId;
	
	/**
	 * Returned as-is by getCommentDetails and refilled in place on each response.
	 */
	List<CommentDetail> commentDetails=new ArrayList<CommentDetail>();

	private String title="";
	private String sourceName="";
	private String date="";
	private String commentNum="";
	public GetLastedQuestionReplyListWSI(Context context)
	{
		super(context);
	}

	@Override
	protected JSONObject getInputParam() throws JSONException
	{
		JSONObject obj=new JSONObject();
		// Paging values go out as strings, e.g. page 2 of size 5 as "2" and "5".
		obj.put("curPage", curPage+"");
		obj.put("pageSize", pageSize+"");
		obj.put("rowId", rowId);
		return obj;
	}
	
	@Override
	protected void analysisOutput(String result, Handler handler) throws JSONException 
	{
		JSONObject jsonObject=new JSONObject(result);
		title=jsonObject.getString("subtitle");
		sourceName=jsonObject.getString("sourcename");
		date=jsonObject.getString("pubtime");
		commentNum=jsonObject.getString("commentCount");
		JSONArray jsonArr=jsonObject.getJSONArray("replyList");
		commentDetails.clear();
		for(int i=0;i<jsonArr.length();i++)
		{
			JSONObject json=jsonArr.getJSONObject(i);
			CommentDetail cd=new CommentDetail();
			// Address and like count are not read from the response: every reply gets "" and "0".
			cd.setAddress("");
			cd.setContent(json.getString("replyContent"));
			cd.setDate(json.getString("replyDate"));
			cd.setLike("0");
			cd.setReplyId(json.getString("replyId"));
			cd.setUserIcon(json.getString("userImage"));
			cd.setUserId(json.getString("userId"));
			cd.setUserName(json.getString("userName"));
			
			List<CommentDetail> subList=cd.getReplyList();
			JSONArray replyList=json.getJSONArray("replyList");
			for(int j=0;j<replyList.length();j++)
			{
				// Nested replies read the same user keys as their parent and also get fixed "" and
				// "0".
				CommentDetail subcd=new CommentDetail();
				JSONObject subJson=replyList.getJSONObject(j);
				subcd.setAddress("");
				subcd.setContent(subJson.getString("replyContent"));
				subcd.setDate(subJson.getString("replyDate"));
				subcd.setLike("0");
				subcd.setUserIcon(subJson.getString("userImage"));
				subcd.setUserId(subJson.getString("userId"));
				subcd.setUserName(subJson.getString("userName"));
				subList.add(subcd);
			}
			commentDetails.add(cd);
		}
		// Reached only if every entry parsed; any JSONException above leaves no message.
		handler.sendEmptyMessage(100);
	}
	
	@Override
	protected String getMethodName()
	{
		return "getLastedQuestionReplyList";
	}
	
	@Override
	protected String getURL()
	{
		return WebServiceInterface.URL3;
	}
	

	@Override
	public void setUserId(String userId) 
	{

	}

	@Override
	public void setRowId(String rowId)
	{
		this.rowId=rowId;
		
	}

	@Override
	public void setCurPage(int page) 
	{
		// Stored as given, without the +1 that the article comment list applies.
		this.curPage=page;
	}

	@Override
	public void setPageSize(int page)
	{
		this.pageSize=page;
	}

	@Override
	public List<CommentDetail> getCommentDetails() 
	{
		return commentDetails;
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
