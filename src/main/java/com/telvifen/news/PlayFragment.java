/*
 * Embedded video player that inflates its layout once and wires a play/pause toggle, a seek bar, a
 * tap-to-toggle control overlay and a checkbox that opens PlayActivity. Callers pass the source
 * through setVideoId, which loads the URI at currentTime and starts a one-second polling runnable
 * that copies the playback position into currentTime and the seek bar as a percentage. The
 * position goes to PlayActivity as the "progress" extra and comes back through onActivityResult,
 * where playback resumes. setTitle, setVideoId and setFullScreen use views, so they need
 * onCreateView to have run first.
 */
package com.telvifen.news;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.calbebex.HZDailyqd.R;

public class PlayFragment extends Fragment {
	View mFragmentView = null;
	VideoView videoView;// 播放视频
	private ImageView playOp;
	private ImageButton playViewButton;
	private RelativeLayout playerBottomLayout, titleRelativeLayout;
	private CheckBox screenSizeBtn;
	private ProgressBar bufferProgressBar;
	private Button btnBack;
	private TextView tvTitle;
	private boolean fullScreen = false;
	private SeekBar skbProgress;
	private String title;

	private String videoId = "";
	int seekTime;
	private int currentTime = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached, so when the view is created again the same hierarchy is
		// returned and the listeners are not wired a second time.
		if (mFragmentView == null) {
			mFragmentView = inflater.inflate(R.layout.videofragment, null);
			initVideoView(mFragmentView);
		}
		return mFragmentView;
	}

	private void initVideoView(View view) {

		videoView = (VideoView) view.findViewById(R.id.videoView1);
		playOp = (ImageView) view.findViewById(R.id.btnPlay);
		playOp.setImageResource(R.drawable.btn_play);

		bufferProgressBar = (ProgressBar) view
				.findViewById(R.id.bufferProgressBar);

		playerBottomLayout = (RelativeLayout) view
				.findViewById(R.id.playerBottomLayout);
		titleRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.playvideo_titleLinear);
		titleRelativeLayout.setVisibility(View.GONE);

		tvTitle = (TextView) view.findViewById(R.id.playvideo_title);
		btnBack = (Button) view.findViewById(R.id.playvideo_back);

		screenSizeBtn = (CheckBox) view.findViewById(R.id.playScreenSizeBtn);
		skbProgress = (SeekBar) view.findViewById(R.id.skbProgress);

		skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);

		screenSizeBtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Only a change to checked opens PlayActivity. Request code 1 matches the
						// check in onActivityResult.
						if (isChecked) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), PlayActivity.class);
							intent.putExtra("progress", currentTime);
							intent.putExtra("title", title);
							intent.putExtra("videoId", videoId);
							startActivityForResult(intent, 1);
							// Setting the box back to unchecked means the next tap fires a checked
							// change again, and that inner change skips the branch above.
							buttonView.setChecked(false);
						}

					}
				});

		playOp.setOnClickListener(onClickListener);
		videoView.setOnTouchListener(touchListener);

		playViewButton = (ImageButton) view.findViewById(R.id.playBtnView);
		playViewButton.setOnClickListener(onClickListener);
	}

	private void loadVideo() {
		// Playback seeks to whatever currentTime holds now, so setCurrentTime must be called
		// before setVideoId for its value to apply.
		if (videoId != null && !videoId.equals("")) {

			Log.d("debug", "视频地址：" + videoId);
			// 加载视频
			Uri uri = Uri.parse(videoId);
			videoView.setVideoURI(uri);
			videoView.requestFocus();
			videoView.seekTo(currentTime);
			skbProgress.setProgress(currentTime * 100 / videoView.getDuration());


		}
		// The polling runnable is posted even when no URI was loaded. It keeps rescheduling itself
		// until onDestroy removes it.
		handler.post(runnable);
	}

	/**
	 * 播放事件
	 */
	private void playAction() {
		if (videoView.isPlaying()) {
			videoView.pause();
			playOp.setImageResource(R.drawable.btn_play);
		} else {
			videoView.start();
			playOp.setImageResource(R.drawable.btn_pause);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result leaves the embedded player paused and does not change the icon.
		if(requestCode == 1 && resultCode == Activity.RESULT_OK){
			videoView.seekTo(data.getIntExtra("progress", 0));
			videoView.start();
			playOp.setImageResource(R.drawable.btn_pause);
		}
	}

	/** 点击屏幕屏幕管理器事件 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_DOWN switches the overlay. The title bar is shown again only in
			// full-screen mode, but it is hidden together with the bottom bar in either mode.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (playerBottomLayout.getVisibility() == View.VISIBLE) {
					playerBottomLayout.setVisibility(View.GONE);
					titleRelativeLayout.setVisibility(View.GONE);
				} else {
					playerBottomLayout.setVisibility(View.VISIBLE);
					if(fullScreen){
						titleRelativeLayout.setVisibility(View.VISIBLE);
					}
				}
			}
			// Returning false leaves the event unconsumed, so the VideoView still gets it.
			return false;
		}
	};

	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The target time is computed in onProgressChanged and applied only when the user
			// releases the thumb, which avoids seeking on every move.
			videoView.seekTo(seekTime);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// The progress is scaled by the bar's max. For example, a 200000 ms video with
			// progress 25 of max 100 gives seekTime 50000.
			seekTime = (videoView.getDuration() * progress)
					/ seekBar.getMax();
		}
	};

	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {

			case R.id.playBtnView:
			case R.id.btnPlay:
				playAction();
				break;

			default:
				break;
			}
		}

	};

	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		public void run() {
			// The position is sampled only while playing, so a paused video keeps its last saved
			// currentTime.
			if (videoView.isPlaying()) {
				currentTime = videoView.getCurrentPosition();

				// 进度条
				int duration = videoView.getDuration();
				// The position is turned into a percentage. For example, 30000 ms of a 120000 ms
				// video gives 25.
				int pos = currentTime * 100 / duration;

				skbProgress.setProgress(pos);

			}
			// 每秒钟运行一次
			handler.postDelayed(runnable, 1000);
		}
	};

	public void onPause() {
		// 释放VideoView所占资源
		videoView.stopPlayback();

		super.onPause();
	}

	public void onDestroy() {

		// Removing the pending callbacks stops the self-rescheduling loop, so it no longer touches
		// the views after the fragment is destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	public void setTitle(String t) {
		title = t;
		tvTitle.setText(title);
	}

	public void setVideoId(String Id) {
		videoId = Id;
		loadVideo();
	}

	public void setCurrentTime(int time) {
		currentTime = time;
	}

	public VideoView getVideoView() {
		return videoView;
	}

	public CheckBox getScreenSizeBtn() {
		return screenSizeBtn;
	}

	/**
	 * Hides the embedded play button, shows the title bar, and reloads the source at currentTime
	 * with autoplay. The field also changes how a tap shows the overlay.
	 */
	public void setFullScreen() {
		fullScreen = true;
		playViewButton.setVisibility(View.GONE);
		titleRelativeLayout.setVisibility(View.VISIBLE);
		loadVideo();
		
		videoView.start();
		playOp.setImageResource(R.drawable.btn_pause);
	}
}
