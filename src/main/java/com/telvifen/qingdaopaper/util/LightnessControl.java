package com.telvifen.qingdaopaper.util;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 屏幕亮度控制
 */
public class LightnessControl {

	/** 是否开启了自动亮度 */
	public static boolean isAutoBrightness(Activity act) {
		return Settings.System.getInt(act.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	}

	/** 系统亮度 0-255 */
	public static int GetLightness(Activity act) {
		return Settings.System.getInt(act.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	/** 设置系统亮度并应用到当前窗口 */
	public static void SetLightness(Activity act, int value) {
		Settings.System.putInt(act.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, value);
		WindowManager.LayoutParams lp = act.getWindow().getAttributes();
		lp.screenBrightness = value / 255f;
		act.getWindow().setAttributes(lp);
	}

	public static void startAutoBrightness(Activity act) {
		Settings.System.putInt(act.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	public static void stopAutoBrightness(Activity act) {
		Settings.System.putInt(act.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}
}
