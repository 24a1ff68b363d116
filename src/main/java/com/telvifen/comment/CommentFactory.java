/*
 * Picks the web-service class for one content type across four operations: loading comments,
 * loading the user's own entries, posting and liking. Each method compares the type against "测试",
 * "心理" and "帮问", and any other value falls to the last branch.
 */
package com.telvifen.comment;

import android.content.Context;

public class CommentFactory {
	
	/**
	 * 评论获取
	 * @param type
	 * @return
	 */
	public static GetCommentWSI getCommentWSI(Context context,String type){
		
		// Calling equals on the literal means a null type reaches the default branch instead of
		// throwing.
		if("测试".equals(type)){
			return new GetInterestTestReplyWSI(context);
		}else if("心理".equals(type)){
			return new GetLastedPsyChologicalReplyListWSI(context);
		}else if("帮问".equals(type)){
			return new GetLastedQuestionReplyListWSI(context);
		}else {
			return new GetLastedCommentListWSI(context);
		}
	}
	
	/**
	 * 与我相关
	 * @param context
	 * @param type
	 * @return
	 */
	public static GetCommentWSI getAboutMeCommentWSI(Context context,String type){
		
		// For "测试" this returns the same class as getCommentWSI does.
		if("测试".equals(type)){
			return new GetInterestTestReplyWSI(context);
		}else if("心理".equals(type)){
			return new GetPSYMyReplyWSI(context);
		}else if("帮问".equals(type)){
			return new GetMyReplyCommentWSI(context);
		}else {
			return new GetHotCommentListWSI(context);
		}
	}
	
	/**
	 * 评论(与我相关发布)
	 * @param type
	 * @return
	 */
	public static CreateCommentWSI getCreateCommentWSI(Context context,String type){
		
		if("测试".equals(type)){
			return new CreateInterestTestReplyWSI(context);
		}else if("心理".equals(type)){
			return new CreatePsychologicalReplyWSI(context);
		}else if("帮问".equals(type)){
			return new SendReply4QuestionWSI(context);
		}else {
			return new AddCommentWSI(context);
		}
	}
	
	/**
	 * 评论点赞
	 * @param context
	 * @param type
	 * @return
	 */
	public static ZanWSI getZanCommentWSI(Context context,String type){
		
		if("测试".equals(type)){
			return new CreateInterestTestReplyGood(context);
		}else if("心理".equals(type)){
			return new CreatePsychologicalGood(context);
		}else if("帮问".equals(type)){
			// Both "帮问" and every other type use NewsZanWSI.
			return new NewsZanWSI(context);
		}else {
			return new NewsZanWSI(context);
		}
	}
}
