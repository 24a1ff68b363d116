/*
 * A title-less dialog that offers login or registration. Each button dismisses the dialog and then
 * starts LoginActivity or RegisterActivity from the context passed to the constructor. The login
 * intent also carries a "from" extra.
 */
package com.telvifen.helpcenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.calbebex.HZDailyqd.R;
import com.telvifen.qingdaopaper.info.LoginActivity;
import com.telvifen.qingdaopaper.info.RegisterActivity;

/**
 * 未登录时弹出的提示框：去登录或注册，点框外或返回键关闭
 */
public class LoginDialog extends Dialog {
	private Context context;

	/**
	 * @param theme 对话框主题，0 为默认主题
	 */
	public LoginDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because the framework rejects
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_dialog);
		findViewById(R.id.logindialog_login).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LoginActivity.class);
				// from 非空：登录成功后LoginActivity只关闭自己，回到当前界面
				intent.putExtra("from", "logindialog");
				jump(intent);
			}
		});
		findViewById(R.id.logindialog_register).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jump(new Intent(context, RegisterActivity.class));
			}
		});
	}

	private void jump(Intent intent) {
		// The dialog is dismissed before the activity starts, so it closes whichever button was
		// pressed.
		dismiss();
		context.startActivity(intent);
	}
}
