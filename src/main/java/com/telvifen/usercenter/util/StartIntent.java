/*
 * Wraps one Intent that every call reuses. startIntent points it at the given activity class and
 * starts it from the stored context.
 */
package com.telvifen.usercenter.util;

import android.content.Context;
import android.content.Intent;

/**
 * 页面跳转
 *
 */
public class StartIntent {
	private Intent intent;
	private Context context;
	
	public StartIntent(Context cxt)
	{
		intent = new Intent();
		this.context = cxt;
	}
	
	public void startIntent(Class cls)
	{
		intent.setClass(context, cls);
		context.startActivity(intent);
	}
}
