/*
 * Loads the latest comments of an article from getLastedCommentList at URL, one page at a time.
 * setRowId and setCurPage feed the request; setUserId and setPageSize ignore their arguments, so
 * no page size is sent. analysisOutput stores the article's subtitle, source name, publish time
 * and comment count for the header getters, rebuilds commentDetails with nested replies, and sends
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

public class GetLastedCommentListWSI extends GetCommentWSI
{
	private String articleId;
	/**
	 * Zero until setCurPage runs, so a request built before that asks for page "0".
	 */
	private int curPage;
	private List<CommentDetail> commentDetails=new ArrayList<CommentDetail>();
	private String title="";
	private String sourceName="";
	private String date="";
	private String commentNum="";
	public GetLastedCommentListWSI(Context context)
	{
		super(context);
	}

	public void setUserId(String userId)
	{
		
	}
	
	public void setRowId(String rowId)
	{
		this.articleId=rowId;
	}
	
	public void setCurPage(int curPage)
	{
		// Adds one to the given page, e.g. setCurPage(0) sends curPage "1".
		this.curPage=curPage+1;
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
		// Sent as a string, not a number.
		obj.put("curPage", curPage+"");
		return obj;
	}
	
	@Override
	protected void analysisOutput(String result, Handler handler) throws JSONException
	{
		JSONObject json=new JSONObject(result);
		title=json.getString("subtitle");
		sourceName=json.getString("sourcename");
		date=json.getString("pubtime");
		commentNum=json.getString("commentCount");
		// The list is read as a string and reparsed into an array.
		JSONArray jsonArray=new JSONArray(json.getString("lastedCommentlist"));
		// Reached only once the header strings and the array have parsed; a failure in the array
		// can leave new headers beside the old list.
		commentDetails.clear();
		for(int i=0;i<jsonArray.length();i++)
		{
			JSONObject jsonobj=jsonArray.getJSONObject(i);
			CommentDetail cd=new CommentDetail();
			cd.setAddress(jsonobj.getString("cother2"));
			cd.setContent(jsonobj.getString("ccontent"));
			cd.setDate(jsonobj.getString("pubtime"));
			cd.setLike(jsonobj.getString("cagreenum"));
			cd.setReplyId(jsonobj.getString("cid"));
			cd.setUserIcon(jsonobj.getString("userImage"));
			cd.setUserId(jsonobj.getString("cuid"));
			cd.setUserName(jsonobj.getString("cloginname"));
			
			// Nested replies use r-prefixed keys and fill only id, content, name, date and
			// address.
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
		// No message is sent if any field above is missing, since getString throws.
		handler.sendEmptyMessage(100);
	}
	
	@Override
	protected String getMethodName()
	{
		return "getLastedCommentList";
	}
	
	@Override
	protected String getURL()
	{
		return  WebServiceInterface.URL;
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
