/*
 * Plays a video full screen in a PlayFragment, starting at a position passed in, and hands back
 * the position reached. onCreate reads progress, title and videoId from the intent, gives them to
 * the fragment and switches it to full screen. The screen-size toggle and the back key both go
 * through backAction, which returns the current position as "progress" and finishes.
 */
package com.telvifen.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.calbebex.HZDailyqd.R;

/**
 * 视频播放Activity
 */
public class PlayActivity extends BaseGestureActivity{
	PlayFragment playFragment;
	private int progress;
	private String title;
	private String videoId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); //设置全屏
        setContentView(R.layout.activity_play);
        // Without a progress extra, playback starts from the beginning.
        progress = getIntent().getIntExtra("progress",0);
        title = getIntent().getExtras().getString("title");
        videoId = getIntent().getExtras().getString("videoId");
		playFragment = (PlayFragment) getSupportFragmentManager().findFragmentById(R.id.playFragment);
		playFragment.setTitle(title);
		playFragment.setVideoId(videoId);
		playFragment.setCurrentTime(progress);
		// Changing the screen-size toggle leaves full screen by closing this activity and
		// returning the position, not by resizing the player.
		playFragment.getScreenSizeBtn().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				backAction(null);
			}
		});
		playFragment.setFullScreen();
	}
	
	@Override
	public void onBackPressed() {
		backAction(null);
	}
	
	public void backAction(View view){
		Intent data = new Intent();
		data.putExtra("progress", playFragment.getVideoView().getCurrentPosition());
		// -1 is Activity.RESULT_OK, so the caller can read progress and resume from there.
		setResult(-1, data);  //-1 表示成功
		finish();
	}
}
