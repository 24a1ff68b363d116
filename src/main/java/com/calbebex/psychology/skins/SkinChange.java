/*
 * Abstract base for title-bar skins: subclasses answer with colours and drawable ids, and
 * SkinFactory picks which subclass to build.
 */
package com.calbebex.psychology.skins;

import android.content.Context;

/**
 * 皮肤管理
 */
public abstract class SkinChange {

	/**
	 * Subclasses use it to resolve colour resources.
	 */
	protected Context context;
	
	public SkinChange(Context context){
		this.context = context;
	}
	
	/**标题栏文字颜色*/
	public abstract int getTitleTextColor();
	/**返回按钮图标*/
	public abstract int getBackButtonImageResource();
	/**提交按钮图标*/
	public abstract int getSubmitButtonImageResource();
	/**标题栏颜色*/
	public abstract int getTitleBarColor();
	/**下拉按钮图标*/
	public abstract int getPopArrowDownRes();
	/**上拉按钮图标*/
	public abstract int getPopArrowUpRes();
	
}
