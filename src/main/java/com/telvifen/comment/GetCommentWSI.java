/*
 * Common base for the comment list requests: subclasses take an item id, user id and paging values
 * through the abstract setters and expose the parsed CommentDetail list. The header getters return
 * empty strings unless a subclass overrides them.
 */
package com.telvifen.comment;

import android.content.Context;

import com.calbebex.psychology.webservice.WebServiceInterface;

import java.util.List;

/**
 * 获取评论
 * 
 *
 */
public abstract class GetCommentWSI extends WebServiceInterface
{

	public GetCommentWSI(Context context)
	{
		super(context);
	}

	public abstract void setUserId(String userId);
	public abstract void setRowId(String rowId);
	public abstract void setCurPage(int curPage);
	public abstract void setPageSize(int page);
	public abstract List<CommentDetail> getCommentDetails();
	public String getTitle(){ return "";}
	public String getSourceName(){ return "";}
	public String getDate(){return "";}
	public String getCommentNum(){return "";}
}
