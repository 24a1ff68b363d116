/*
 * Shows a static "expert team" screen whose title bar takes its background color, text color and
 * back icon from the current skin; it loads no data.
 */
package com.telvifen.psychology;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.calbebex.HZDailyqd.R;
import com.calbebex.psychology.skins.SkinFactory;

/**
 *  专家团界面
 */
public class ExpertTeamActivity extends BaseGestureActivity{
	private TextView tvTitle;
    private ImageButton btnBack;
	private RelativeLayout relayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expert_team_activity);
		initView();
	}
	/**
	 * 界面初始化
	 */
	public void initView(){
		relayout = (RelativeLayout) findViewById(R.id.psytt_rl_titlebar);
		relayout.setBackgroundColor(SkinFactory.getCurrentSkin(this).getTitleBarColor());
		tvTitle = (TextView) findViewById(R.id.psytt_tv_title);
		tvTitle.setText("专家团");
		tvTitle.setTextColor(SkinFactory.getCurrentSkin(this).getTitleTextColor());
		btnBack = (ImageButton) findViewById(R.id.psytt_ibtn_back);
		// The back button is made visible here, and its icon comes from the skin like the rest of
		// the title bar.
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setImageResource(SkinFactory.getCurrentSkin(this)
					.getBackButtonImageResource());
	}
	/**
	 * A public method taking a View, the form a layout onClick attribute requires. It only
	 * finishes the activity, returning to the previous screen.
	 */
	public void backAction(View view){
		this.finish();
	}
	
}
