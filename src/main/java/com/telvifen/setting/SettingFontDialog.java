/*
 * Lets the user pick one of four article font sizes and stores the choice at once as the fontSize
 * string in the setting preferences. onCreate builds the views, attaches the click listeners and
 * then reads the saved value to highlight the matching button. The clicks share the editor that
 * initData creates, and initData runs before any click can arrive. clearAndSetBtnBackgtound keeps
 * exactly one button highlighted.
 */
package com.telvifen.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.calbebex.HZDailyqd.R;

public class SettingFontDialog extends Dialog {

	Button smallBtn, midBtn, bigBtn, biggestBtn, backBtn;
	Context context;
	
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	int fontSize;
	
	public SettingFontDialog(Context context) {
		super(context);
		this.context = context;
	}

	public SettingFontDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	public void show() {
		getWindow().setGravity(Gravity.CENTER);
		super.show();
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Centred and 70 percent of the display width, e.g. 1080 pixels gives 756; the cast needs
		// an Activity context.
		p.width = (int) (d.getWidth() * 0.7);
		getWindow().setAttributes(p);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, since window features must be set before content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_font);
		initView();
		initListener();
		initData();
		
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		smallBtn = (Button) findViewById(R.id.setfont_btn_small);
		midBtn = (Button) findViewById(R.id.setfont_btn_mid);
		bigBtn = (Button) findViewById(R.id.setfont_btn_big);
		biggestBtn = (Button) findViewById(R.id.setfont_btn_biggest);
	}

	/**
	 * 设定按钮逻辑
	 */
	private void initListener() {
		smallBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearAndSetBtnBackgtound(smallBtn);
				// Each button writes its own value, smaller, normal, larger or largest, and
				// commits it synchronously.
				editor.putString("fontSize","smaller").commit();
			}
		});
		midBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearAndSetBtnBackgtound(midBtn);
				editor.putString("fontSize","normal").commit();
			}
		});

		bigBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearAndSetBtnBackgtound(bigBtn);
				editor.putString("fontSize","larger").commit();
			}
		});
		biggestBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearAndSetBtnBackgtound(biggestBtn);
				editor.putString("fontSize","largest").commit();
			}
		});
	}
	
	/**
	 * 	
	 * 初始化字体大小并设置背景
	 */
	private void initData(){
		sp = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		editor = sp.edit();
		// A missing or unknown value falls back to normal and highlights the middle button.
		String fontSizeString = sp.getString("fontSize","normal");
		if(fontSizeString.equals("smaller")){
			clearAndSetBtnBackgtound(smallBtn);
		}else if(fontSizeString.equals("larger")){
			clearAndSetBtnBackgtound(bigBtn);
		}else if(fontSizeString.equals("largest")){
			clearAndSetBtnBackgtound(biggestBtn);
		}else{
			clearAndSetBtnBackgtound(midBtn);
		}
	}

	/**
	 * 先清空所有四个字体按钮的背景，包含字体颜色； 然后设置当前选择按钮的背景和字体颜色
	 * 
	 * @param tag
	 *            当前按钮
	 */
	private void clearAndSetBtnBackgtound(Button tag) {

		// Resets all four buttons to no background and the unselected colour before marking the
		// chosen one, so only one looks selected.
		smallBtn.setBackgroundDrawable(null);
		smallBtn.setTextColor(context.getResources().getColor(
				R.color.ui_color_37_2));
		midBtn.setBackgroundDrawable(null);
		midBtn.setTextColor(context.getResources().getColor(
				R.color.ui_color_37_2));
		bigBtn.setBackgroundDrawable(null);
		bigBtn.setTextColor(context.getResources().getColor(
				R.color.ui_color_37_2));
		biggestBtn.setBackgroundDrawable(null);
		biggestBtn.setTextColor(context.getResources().getColor(
				R.color.ui_color_37_2));
		tag.setBackgroundResource(R.drawable.setting_font_bg);
		tag.setTextColor(context.getResources().getColor(R.color.ui_color_37_1));
	}

}
