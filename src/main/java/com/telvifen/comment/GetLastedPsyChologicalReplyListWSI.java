/*
 * Loads a page of the latest replies to a psychology item from getLastedPsychologicalReplyList.
 * rowId, curPage and pageSize go into the request, with the paging values held as strings;
 * setUserId ignores its argument. analysisOutput stores the header strings, rebuilds listDetail
 * from replyList with each reply's nested replies, and sends Handler message 100.
 */
package com.telvifen.comment;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLastedPsyChologicalReplyListWSI extends GetCommentWSI
{
	private String rowId;
	/**
	 * Kept as strings: setCurPage and setPageSize convert the ints, so an unset value stays null
	 * and put leaves that key out.
	 */
	private String curPage;
	private String pageSize;
	private List<CommentDetail> listDetail = new ArrayList<CommentDetail>();
	private String title="";
	private String sourceName="";
	private String date="";
	private String commentNum="";

	public GetLastedPsyChologicalReplyListWSI(Context context)
	{
		super(context);
	}

	protected JSONObject getInputParam() throws JSONException
	{
		JSONObject obj = new JSONObject();
		obj.put("rowId", rowId);
		// The page number is passed through unchanged: setCurPage(0) sends "0".
		obj.put("curPage", curPage);
		obj.put("pageSize", pageSize);
		return obj;
	}

	@Override
	protected void analysisOutput(String result, Handler handler) throws JSONException
	{
		JSONObject ob = new JSONObject(result);
		title=ob.getString("subtitle");
		sourceName=ob.getString("sourcename");
		date=ob.getString("pubtime");
		commentNum=ob.getString("commentCount");
		JSONArray array = ob.getJSONArray("replyList");
		// Cleared once the headers and replyList parsed; a failing entry in the loop leaves a
		// partial list and no Handler message.
		listDetail.clear();
		for (int i = 0; i < array.length(); i++)
		{
			JSONObject json = array.getJSONObject(i);
			CommentDetail commentOut = new CommentDetail();
			// Taken before the fields are set; the nested replies below are added to this same
			// list.
			List<CommentDetail> listIn = commentOut.getReplyList();
			commentOut.setAddress(json.getString("address"));
			commentOut.setContent(json.getString("replyContent"));
			commentOut.setDate(json.getString("replyDate"));
			// Keeps a real like count and turns the text "null" or an empty string into "0", e.g.
			// "good": null yields "0".
			if (!json.getString("good").equals("null") && json.getString("good") != null
					&& !json.getString("good").equals(""))
			{
				commentOut.setLike(json.getString("good"));
			}
			else
			{
				commentOut.setLike("0");
			}
			commentOut.setReplyId(json.getString("replyId"));
			commentOut.setUserIcon(json.getString("netFriendImage"));

			commentOut.setUserId(json.getString("netFriendId"));
			commentOut.setUserName(json.getString("netFriendName"));
			JSONArray objectArray = json.getJSONArray("replyList");
			for (int j = 0; j < objectArray.length(); j++)
			{
				JSONObject obj = objectArray.getJSONObject(j);
				CommentDetail commentIn = new CommentDetail();
				commentIn.setAddress(obj.getString("address"));
				commentIn.setContent(obj.getString("replyContent"));
				commentIn.setDate(obj.getString("replyDate"));
				// Nested replies keep good as sent, including "null".
				commentIn.setLike(obj.getString("good"));
				commentIn.setReplyId(obj.getString("replyId"));
				commentIn.setUserIcon(obj.getString("netFriendImage"));

				commentIn.setUserId(obj.getString("netFriendId"));
				commentIn.setUserName(obj.getString("netFriendName"));
				listIn.add(commentIn);
			}
			listDetail.add(commentOut);
		}
		handler.sendEmptyMessage(100);
	}

	@Override
	protected String getMethodName()
	{
		return "getLastedPsychologicalReplyList";
	}

	@Override
	public void setUserId(String userId)
	{

	}

	@Override
	public void setRowId(String rowId)
	{
		this.rowId = rowId;
	}

	@Override
	public void setCurPage(int page)
	{
		this.curPage = page + "";
	}

	@Override
	public void setPageSize(int page)
	{
		this.pageSize = "" + page;
	}

	@Override
	public List<CommentDetail> getCommentDetails()
	{
		return listDetail;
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
