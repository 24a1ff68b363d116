/*
 * Skin that SkinFactory builds when the saved style is 0. Its title text and title-bar colours
 * come from colour resources through the stored context, and its icons are fixed drawable ids.
 */
package com.calbebex.psychology.skins;

import android.content.Context;

import com.calbebex.HZDailyqd.R;

/**
 * 特别处理的皮肤
 *
 */
public class SpecialSkin extends SkinChange {

	public SpecialSkin(Context context) {
		super(context);
	}

	@Override
	public int getTitleTextColor() {
		// Resolved on each call, so the context passed to the constructor must not be null.
		return context.getResources().getColor(R.color.text_black);
	}

	@Override
	public int getBackButtonImageResource() {
		return R.drawable.left_arrow;
	}

	@Override
	public int getSubmitButtonImageResource() {
		return R.drawable.duihao_huise;
	}

	@Override
	public int getTitleBarColor() {
		return context.getResources().getColor(R.color.skincolor_light);
	}

	@Override
	public int getPopArrowDownRes() {
		return R.drawable.helpask_right;
	}

	@Override
	public int getPopArrowUpRes() {
		return R.drawable.sanjiao_red_shouqi;
	}

}
