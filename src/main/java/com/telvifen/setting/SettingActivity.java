/*
 * Shows the settings screen: three check boxes saved at once to the setting preferences file, plus
 * links to the skin, font, password, feedback and about screens. onCreate binds the views and
 * switches. onResume runs on every return to the screen; it repaints the header for the current
 * skin style and shows the password entry only for a logged-in user.
 */
package com.telvifen.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.usercenter.ChangePasswordActivity;
import com.telvifen.usercenter.util.SkinUtil;
import com.calbebex.HZDailyqd.R;

/**
 * 设置
 */
public class SettingActivity extends BaseGestureActivity {

	private ImageButton btnBack;
	private SkinUtil skinStyle;
	private RelativeLayout reSkin;
	private TextView tvTitle;
	private View changePwd;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		skinStyle = new SkinUtil(this);
		// Shared by all three switches through initSwitch, so it must be set before those calls.
		sp = getSharedPreferences("setting", MODE_PRIVATE);
		tvTitle = (TextView) findViewById(R.id.setting_tv_title);
		reSkin = (RelativeLayout) findViewById(R.id.setting_rl_title);
		btnBack = (ImageButton) findViewById(R.id.setting_btn_back);
		changePwd = findViewById(R.id.setting_tv_password);
		// wifiRead and wifiDownload start checked and picture starts unchecked until the user
		// changes them.
		initSwitch(R.id.setting_cb_wifiRead, "wifiRead", true);
		initSwitch(R.id.setting_cb_wifiDownload, "wifiDownload", true);
		initSwitch(R.id.setting_cb_picture, "picture", false);
	}

	/**
	 * 开关状态读自并写回setting中的key
	 */
	private void initSwitch(int id, final String key, boolean def) {
		CheckBox cb = (CheckBox) findViewById(id);
		// Reading the value before adding the listener means this initial setChecked does not
		// write back.
		cb.setChecked(sp.getBoolean(key, def));
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// commit writes synchronously, so the value is stored before the listener returns.
				sp.edit().putBoolean(key, isChecked).commit();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Style 1 gets a white arrow and title, style 0 dark ones; any other value leaves the
		// previous icon and colour.
		skinStyle.setBackgroundColor(reSkin, skinStyle.getSkinStyle());
		if (skinStyle.getSkinStyle() == 1) {
			btnBack.setImageResource(R.drawable.left_arrow_white);
			tvTitle.setTextColor(Color.WHITE);
		} else if (skinStyle.getSkinStyle() == 0) {
			btnBack.setImageResource(R.drawable.left_arrow);
			tvTitle.setTextColor(getResources().getColor(R.color.text_black));
		}
		// 修改密码只对已登录用户显示
		String rowId = getSharedPreferences("userinfo", MODE_PRIVATE).getString("rowId", "");
		// Evaluated on each resume, so the entry follows changes to the stored rowId made while
		// this screen was in the background.
		changePwd.setVisibility(Common.getLoginState(rowId) ? View.VISIBLE : View.GONE);
	}

	/**
	 * Handlers of this form (public, void, one View argument) match what an android:onClick layout
	 * attribute calls; each opens one screen.
	 */
	public void skinAction(View v) {
		startActivity(new Intent(this, ChangeSkinActivity.class));
	}

	public void fontAction(View v) {
		// The font dialog is themed with the HelpSubmitDialog style.
		new SettingFontDialog(this, R.style.HelpSubmitDialog).show();
	}

	public void passwordAction(View v) {
		startActivity(new Intent(this, ChangePasswordActivity.class));
	}

	public void feedbackAction(View v) {
		startActivity(new Intent(this, FeedbackActivity.class));
	}

	public void aboutAction(View v) {
		startActivity(new Intent(this, AboutActivity.class));
	}

	public void backAction(View v) {
		// Closes the screen, returning to whatever started it.
		finish();
	}
}
