package com.telvifen.qingdaopaper.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.telvifen.setting.SettingActivity;

/**
 * 网络状态检查
 */
public class CheckNetwork {

	/** 当前活动网络，无网络返回null */
	public static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	/**
	 * 提示对话框，确定后前往设置：target 为 "net" 打开系统网络设置，"setting" 打开应用设置
	 */
	public static void setNetworkMethod(final Activity activity, String message,
			final String target) {
		new AlertDialog.Builder(activity).setTitle("提示").setMessage(message)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent;
						if ("net".equals(target)) {
							intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
						} else {
							intent = new Intent(activity, SettingActivity.class);
						}
						activity.startActivity(intent);
					}
				}).setNegativeButton("取消", null).show();
	}
}
