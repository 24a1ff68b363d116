/*
 * Records and checks whether a guide screen has been seen, keyed per screen in the private
 * preference file "jnguide". Saving writes the value under the type name plus "state", and taking
 * reports true once that key holds any non-empty string.
 */
package com.telvifen.qingdaopaper.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * 引导图状态的sharedpreference
 * 
 * 
 */
public class GuideSharedPreferences {

	private SharedPreferences sp;

	public void saveSharedPreferences(Context context, String save, String type) {

		sp = context.getSharedPreferences("jnguide", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		// Only these three types are written; any other type commits an unchanged editor, so a
		// later take for it stays false.
		if ("epaper".equals(type)) {
			editor.putString("epaperstate", save);
		} else if ("newsdetail".equals(type)) {
			editor.putString("newsdetailstate", save);
		} else if ("videonews".equals(type)) {
			editor.putString("videonewsstate", save);
		}

		editor.commit();
	}

	public boolean takeSharedPreferences(Context context, String type) {
		String state = "";
		sp = context.getSharedPreferences("jnguide", Context.MODE_PRIVATE);
		state = sp.getString(type + "state", "");// 第一个参数是键，第二个参数是没有找到值时的默认返回值
		Log.e("引导", "state为" + state);
		if (state.equals("")) {
			return false;
		} else {
			return true;
		}
	}

}
