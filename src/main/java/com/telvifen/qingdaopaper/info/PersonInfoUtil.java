/*
 * Opens PersonalInfoActivity with "userId" and "isMedia" extras; the two-argument form passes
 * false for isMedia.
 */
package com.telvifen.qingdaopaper.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PersonInfoUtil {
	public static void jumpToPersonInfo(Context context, String userId) {
		jumpToPersonInfo(context, userId, false);
	}

	public static void jumpToPersonInfo(Context context, String userId, boolean isMedia) {
		// 空值和-1都视为无效的用户id，不跳转
		if (null != userId && !userId.equals("") && !userId.equals("null")) {
			if (userId.equals("-1")) {
				return;
			}
			// The context is cast to Activity before starting, so callers must pass an Activity.
			Intent intent = new Intent(context, PersonalInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("userId", userId);
			bundle.putBoolean("isMedia", isMedia);
			intent.putExtras(bundle);
			((Activity) context).startActivity(intent);
		}
	}
}
