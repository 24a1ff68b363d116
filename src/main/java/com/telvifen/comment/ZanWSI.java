/*
 * Declares the three setters every like request needs: the object id, whether the target is a
 * comment, and whether it is a like. Building and parsing the request are left to subclasses.
 */
package com.telvifen.comment;

import android.content.Context;

import com.calbebex.psychology.webservice.WebServiceInterface;

/**
 * @Description：赞 接口封装
 */

public abstract class ZanWSI extends WebServiceInterface {
	
	public ZanWSI(Context context) {
		super(context);
	}
	
	public abstract void setIsComment(String isComment);// 新闻(报道),评论

	public abstract void setIsAgree(String isAgree);// 赞或者不赞

	public abstract void setObjId(String objId);// 报道,评论，在线答疑

}
