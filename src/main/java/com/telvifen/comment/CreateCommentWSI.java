/*
 * Base request type for posting a comment or reply. The user name, coordinates and IP setters do
 * nothing here, so a subclass sends those values only if it overrides them; type, user id, object
 * ids, content and the result must be implemented.
 */
package com.telvifen.comment;

import android.content.Context;

import com.calbebex.psychology.webservice.WebServiceInterface;

/**
 *创建评论接口
 *
 */
abstract public class CreateCommentWSI extends WebServiceInterface{

	public CreateCommentWSI(Context context) {
		super(context);
	}

	public abstract void setType(String type);
	
	public void setUserName(String userName) {
	}
	
	public void setXPlace(String xPlace) {
	}
	
	public void setYPlace(String yPlace) {
	}
	
	public abstract void setUserId(String userId);
	
	public abstract void setRowId(String docId);
	
	public abstract void setContent(String content);
	
	public void setUserIp(String userIp) {
	}
	
	/**
	 * 获取服务器返回参数
	 */
	public abstract String getResult();

	public abstract void setReplyId(String string);
}
