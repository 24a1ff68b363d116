/*
 * Concrete SkinChange that SkinFactory returns for stored style 1 and for any unrecognised style.
 * Each getter returns a fixed drawable id, except the title-bar colour, which is read from
 * resources.
 */
package com.calbebex.psychology.skins;

import android.content.Context;

import com.calbebex.HZDailyqd.R;

/**
 * 经典红色皮肤
 *
 */
public class ClassicRedSkin extends SkinChange{

	public ClassicRedSkin(Context context) {
		super(context);
	}

	@Override
	public int getTitleTextColor() {
		// 0xffffffff is fully opaque white in ARGB form, returned directly instead of through a
		// colour resource.
		return 0xffffffff;
	}

	@Override
	public int getBackButtonImageResource() {
		return R.drawable.left_arrow_white;
	}

	@Override
	public int getSubmitButtonImageResource() {
		return R.drawable.ask_right;
	}

	@Override
	public int getTitleBarColor() {
		return context.getResources().getColor(R.color.skincolor_red);
	}

	@Override
	public int getPopArrowDownRes() {
		return R.drawable.sanjiao_baise_xiala;
	}

	@Override
	public int getPopArrowUpRes() {
		return R.drawable.sanjiao_white_shouqi;
	}
	
	
}
