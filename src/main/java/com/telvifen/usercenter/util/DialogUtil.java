package com.telvifen.usercenter.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * Dialog工具
 */
public class DialogUtil {
	/**
	 * 显示普通提示的WarnDialog
	 * 
	 * @param context
	 * @param msg
	 * @param buttonText
	 *            可为null
	 */
	public static void showSimpleAlertDialog(Context context, String msg,
			String buttonText) {
		// The message is shown as the title, not the body. The button has no listener, so pressing
		// it only dismisses the dialog.
		new AlertDialog.Builder(context).setTitle(msg)
				.setPositiveButton(buttonText, null).create().show();
	}

	/***
	 * 显示进度条
	 * 
	 * @param context
	 * @param msg
	 * @param cancelable
	 * @return
	 */
	public static ProgressDialog showProgressDialog(Context context,
			String msg, boolean cancelable) {
		// The dialog is already showing when this returns; the caller owns it and must dismiss it.
		ProgressDialog pd = ProgressDialog.show(context, "", msg);
		pd.setCancelable(cancelable);
		// One flag covers both the back key and touches outside the dialog.
		pd.setCanceledOnTouchOutside(cancelable);
		return pd;
	}

	/**
	 * 弹出Toast
	 * 
	 * @param context
	 * @param msg
	 */
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
