/*
 * Shows the usage agreement by loading a bundled HTML file from the app assets into a WebView; the
 * back button only closes the screen.
 */
package com.telvifen.qingdaopaper.info;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.calbebex.HZDailyqd.R;

/**
 * 用户协议界面
 */
public class XieyiActivity extends BaseGestureActivity {

	private WebView agreement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xieyi_activity);

		agreement = (WebView) findViewById(R.id.agreement);
		agreement.loadUrl("file:///android_asset/activity_rules.html");
	}

	/**
	 * 后退
	 * 
	 * @param view
	 *            当前视图
	 */
	public void backAction(View view) {
		finish();
	}

}
