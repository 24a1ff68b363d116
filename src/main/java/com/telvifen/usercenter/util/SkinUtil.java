/*
 * Reads and writes two preference files: the skin style under "skininfo"/"skinstyle", which is the
 * same key SkinFactory reads, and a mode int under "skinmode"/"skinMode". The two view methods
 * paint a background from these stored values.
 */
package com.telvifen.usercenter.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.calbebex.HZDailyqd.R;

public class SkinUtil {
	private Context context;
	private SharedPreferences skinSp;
	private SharedPreferences skinMode;

	public SkinUtil(Context cxt) {
		this.context = cxt;
		skinSp = context.getSharedPreferences("skininfo", Context.MODE_PRIVATE);
		skinMode = context
				.getSharedPreferences("skinmode", Context.MODE_PRIVATE);
	}

	public int getSkinStyle() {

		return skinSp.getInt("skinstyle", 1);
	}

	public void setSkinStyle(int skin) {
		// commit writes synchronously and blocks until the value is saved.
		skinSp.edit().putInt("skinstyle", skin).commit();
	}

	public int getSkinMode() {
		return skinMode.getInt("skinMode", 0);
	}

	public void setSkinMode(int mode) {
		skinMode.edit().putInt("skinMode", mode).commit();
	}

	public void setBackgroundColor(View v, int skin) {
		// 1 为红色皮肤
		if (1 == getSkinStyle()) {
			v.setBackgroundColor(context.getResources().getColor(
					R.color.skincolor_red));
		} else {
			v.setBackgroundColor(context.getResources().getColor(
					R.color.gray_bg));
		}
	}

	public void setViewSkinMode(View v, int skinmode) {
		// 1 为夜间模式
		if (1 == getSkinMode()) {
			v.setBackgroundColor(context.getResources().getColor(
					R.color.page_night));
		} else {
			v.setBackgroundColor(context.getResources().getColor(
					R.color.page_day));
		}
	}
}
