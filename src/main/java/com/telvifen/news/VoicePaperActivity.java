/*
 * Plays spoken news in two modes: the three-minute read list goes through the MediaPlayInstance
 * player, and every other mode (the popular list and the category buttons) goes through
 * ReadPaperPlayer, chosen each time by comparing the static modeName. Tapping a mode button calls
 * clickAction, which stops the current player, redraws the button icons and starts one of three
 * background loaders. Each loader reports to handler_net, which stores the list, resets playIndex
 * and calls play(). Playback feedback comes back through listener.setReadComplete, whose codes
 * drive the play button's selected state, the looping animation and the shared progress dialog.
 * onResume rechecks the network and may load the first page of the three-minute list.
 */
package com.telvifen.news;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.bean.ChannelItem;
import com.telvifen.bean.NewsMode;
import com.telvifen.bean.VoicePaper;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.CheckNetwork;
import com.telvifen.qingdaopaper.util.GuideSharedPreferences;
import com.telvifen.qingdaopaper.util.MediaPlayInstance;
import com.calbebex.HZDailyqd.R;
import com.calbebex.psychology.webservice.GetPlayLastList;
import com.calbebex.psychology.webservice.GetPopularList;
import com.calbebex.psychology.webservice.GetThreeMinutesRead;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 语音报纸
 * 
 */
public class VoicePaperActivity extends BaseGestureActivity implements OnClickListener {
	private ImageButton threeMinutesBtn; // 三分钟读报
	private ImageButton allListenBtn; // 大家都在听
	private Button newButton;// 要闻
	private Button surveyBtn;// 调查
	private Button shipingBtn;// 公益
	private Button selfMediaBtn;// 政情
	private Button recordBtn;// 档案
	private Button chuangkeBtn;// 创客
	private Button playBtn;
	private ImageView titleImageView;
	private ImageView ivAnimation;// 动画
	private TextView dataTextView;
	private VoicePaper voicePaper;
	/**
	 * Static, so it keeps its value across instances of the activity. It decides in play(),
	 * pause() and stop() which player is driven, and its text must match the names tested in
	 * changeButtonStateByModeName.
	 */
	public static String modeName = "三分钟读报";
	/**
	 * Set when the three-minute list is ready to play, either through listener code -3 or when
	 * checkNetwork finds a cached list. play() uses it to choose between showing the animation at
	 * once and showing the buffering dialog.
	 */
	private boolean isPrepared = false;
	private GetPlayLastList getPlayLastList;// 分类目录
	private GetThreeMinutesRead threeMinutesRead; // 三分钟读报
	private GetPopularList getPopularList;// 大家都在听

	/**
	 * Shared by every loader and by the buffering dialog in play(); each show replaces the
	 * reference, and handler_net dismisses whichever dialog is current.
	 */
	private ProgressDialog mProgress;
	private SharedPreferences sharedPreferences;
	private ReadPaperPlayer player;
	private MediaPlayInstance mediaPlayer;
	/**
	 * Set from setReadComplete. -1 means the list has finished and -2 means loading failed; in
	 * both cases play() only pauses. Every freshly loaded list resets it to 0.
	 */
	private int playIndex = 0;
	private Animation recordAnimation;

	private GuideSharedPreferences psp;
	/**
	 * Read once in onCreate; true when the first-run guide was already dismissed, and only then
	 * does play() show the buffering dialog for an unprepared three-minute list.
	 */
	boolean isguide = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voicepaper_activity);
		voicePaper = new VoicePaper();
		mediaPlayer = MediaPlayInstance.create(this);
		player = ReadPaperPlayer.getReadPaperPlayer(this);
		// Order matters: player must exist before getParam() pushes the saved voice and speed into
		// it, and the views must exist before changeButtonStateByModeName() paints the current
		// mode.
		getParam();
		initView();
		changeButtonStateByModeName();
		psp = new GuideSharedPreferences();
		// When the "videonews" flag has not been saved yet, a guide image is laid over the screen;
		// tapping it hides it and saves the flag so it is not shown again.
		isguide = psp.takeSharedPreferences(this.getApplicationContext(), "videonews");
		if (!isguide) {
			ImageView guideImage = (ImageView) findViewById(R.id.guid_voicepaper_cover);
			guideImage.setBackgroundResource(R.drawable.guid_voicepaper);
			guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
			guideImage.setAlpha(180);
			guideImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((ImageView) v).setBackgroundResource(0);
					((ImageView) v).setVisibility(View.GONE);
					psp.saveSharedPreferences(v.getContext().getApplicationContext(), "1", "videonews");

				}
			});
			guideImage.setVisibility(View.VISIBLE);
			guideImage.bringToFront();
		}
	}

	private void getParam() {
		sharedPreferences = getSharedPreferences("setting", MODE_PRIVATE);
		String sexString = sharedPreferences.getString("sex", "woman");
		// Defaults are the "woman" voice and speed 50 when the user has saved no settings.
		int speed = sharedPreferences.getInt("speed", 50);
		player.setPlayInfo(sexString, speed);
	}

	private void initView() {
		newButton = (Button) findViewById(R.id.voice_newBtn);
		surveyBtn = (Button) findViewById(R.id.voice_diaocha);
		shipingBtn = (Button) findViewById(R.id.voice_shiping);
		selfMediaBtn = (Button) findViewById(R.id.voice_zimei);
		recordBtn = (Button) findViewById(R.id.voice_records);
		chuangkeBtn = (Button) findViewById(R.id.voice_chuangke);
		threeMinutesBtn = (ImageButton) findViewById(R.id.voice_threeMinutes);
		allListenBtn = (ImageButton) findViewById(R.id.voice_alllisten);
		playBtn = (Button) findViewById(R.id.voiceList_playBtn);
		playBtn.setOnClickListener((OnClickListener) VoicePaperActivity.this);
		titleImageView = (ImageView) findViewById(R.id.voiceList_titleImage);
		dataTextView = (TextView) findViewById(R.id.voiceList_date);
		dataTextView.setText(getNowDate());
		// 动画效果
		recordAnimation = AnimationUtils.loadAnimation(this, R.anim.voicepaper_play_anim);
		ivAnimation = (ImageView) findViewById(R.id.voice_iv_anim);
		// A repeat count of Integer.MAX_VALUE keeps the animation running until clearAnimation()
		// in pause() or stop() ends it, which fires onAnimationEnd and hides the image.
		recordAnimation.setRepeatCount(Integer.MAX_VALUE);
		recordAnimation.setRepeatMode(Animation.RESTART);
		recordAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				ivAnimation.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ivAnimation.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkNetwork();
		player.getPlayState();
		// Either player may still be playing from an earlier visit, so the button and animation
		// are restored from the players' live state rather than from fields of this instance.
		if (mediaPlayer.getPlayState() || player.getPlayState()) {
			ivAnimation.startAnimation(recordAnimation);
			playBtn.setSelected(true);
		} else {
			playBtn.setSelected(false);
			ivAnimation.clearAnimation();
		}
	}

	/**
	 * 检查网络状态
	 */
	private void checkNetwork() {
		NetworkInfo info = CheckNetwork.getNetworkInfo(this);
		// Defaults to true, so until the user changes the setting a mobile connection only shows
		// the settings prompt and loads nothing.
		boolean readWifi = sharedPreferences.getBoolean("wifiRead", true);
		if (info == null || !info.isConnected()) {
			CheckNetwork.setNetworkMethod(this, "当前网络不可用，前往设置网络", "net");
		} else {
			switch (info.getType()) {
			case ConnectivityManager.TYPE_MOBILE:
				if (readWifi) {
					CheckNetwork.setNetworkMethod(this, "当前为仅wifi下语音读报模式，前往修改设置", "setting");
				} else {
					// Reuses the list the MediaPlayInstance already holds; only when it is empty
					// is page 1 fetched, and that fetch ends in handler_net case 101, which starts
					// playback.
					if (mediaPlayer.getReadList().size() == 0) {
						getThreeMinutes(1);
					} else {
						voicePaper.setThreeMinutesList(mediaPlayer.getReadList());
						isPrepared = true;
					}

				}
				break;
			case ConnectivityManager.TYPE_WIFI:
				if (mediaPlayer.getReadList().size() == 0) {
					getThreeMinutes(1);
				} else {
					voicePaper.setThreeMinutesList(mediaPlayer.getReadList());
					isPrepared = true;
				}
				break;

			// Other connection types neither prompt nor load anything.
			default:
				break;
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getNowDate() {
		Date date = new Date();
		SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy/MM/dd");
		simpleFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		String nowDate = simpleFormat.format(date);
		// 获取周几
		String mWay;
		final Calendar c = Calendar.getInstance();
		// The weekday and the date string both use GMT+8.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; for example 2 becomes 星期一, so the
		// result is the yyyy/MM/dd date, a tab, then 星期一.
		mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		if ("1".equals(mWay)) {
			mWay = "星期天";
		} else if ("2".equals(mWay)) {
			mWay = "星期一";
		} else if ("3".equals(mWay)) {
			mWay = "星期二";
		} else if ("4".equals(mWay)) {
			mWay = "星期三";
		} else if ("5".equals(mWay)) {
			mWay = "星期四";
		} else if ("6".equals(mWay)) {
			mWay = "星期五";
		} else if ("7".equals(mWay)) {
			mWay = "星期六";
		}
		return new StringBuilder(nowDate).append("\t").append(mWay).toString();
	}

	/**
	 * 获取三分钟读报
	 * 
	 * @param curPage
	 */
	public void getThreeMinutes(int curPage) {
		mProgress = ProgressDialog.show(this, "请稍候...", "正在加载网络");
		threeMinutesRead = new GetThreeMinutesRead(this);
		// The page number is sent as a string; every caller in this class asks for page 1.
		threeMinutesRead.setPageIndex(curPage + "");
		threeMinutesRead.doConnectInBackground(handler_net);
	}

	/**
	 * 点击事件
	 * 
	 * @param view
	 */
	@SuppressLint("ResourceAsColor")
	public void clickAction(View view) {
		int vId = view.getId();
		// 保证切换后播放暂停键不显示暂停
		stop();
		clearButtonState();
		if (vId == R.id.voice_alllisten) {
			voicePaper.setTypeId("all");
			modeName = "大家都在听";
			getPopularList();
			changeButtonStateByModeName();

		} else if (vId == R.id.voice_threeMinutes) {
			getThreeMinutes(1); // 读第一页
			modeName = "三分钟读报";
			changeButtonStateByModeName();

		} else {
			if (vId == R.id.voice_newBtn) {

				// Category buttons look up the channel id by display name; if no channel has that
				// name the type id becomes an empty string.
				voicePaper.setTypeId(getTagByName("要闻"));
				modeName = "要闻";

			} else if (vId == R.id.voice_diaocha) {
				voicePaper.setTypeId(getTagByName("调查"));
				modeName = "调查";

			} else if (vId == R.id.voice_shiping) {
				voicePaper.setTypeId(getTagByName("公益"));
				modeName = "公益";

			} else if (vId == R.id.voice_records) {
				voicePaper.setTypeId(getTagByName("档案"));
				modeName = "档案";

			} else if (vId == R.id.voice_zimei) {
				voicePaper.setTypeId(getTagByName("政情"));
				modeName = "政情";

			} else if (vId == R.id.voice_chuangke) {
				voicePaper.setTypeId(getTagByName("创客"));
				modeName = "创客";

			}
			changeButtonStateByModeName();
			// 获取分组详细列表
			getPlayLastList();
		}

	}

	/**
	 * 切换模式改变不同的状态和动画
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("ResourceAsColor")
	private void changeButtonStateByModeName() {
		// Only highlights the current mode's button and title without unselecting the others, so
		// clickAction runs clearButtonState first; a modeName matching none of the eight names
		// changes nothing.
		if ("三分钟读报".equals(modeName)) {
			threeMinutesBtn.setImageResource(R.drawable.threemintues);
			titleImageView.setImageResource(R.drawable.threeminutes);
		} else if ("大家都在听".equals(modeName)) {
			allListenBtn.setImageResource(R.drawable.alllisten_selected);
			titleImageView.setImageResource(R.drawable.alllisten_title);
		} else if ("要闻".equals(modeName)) {
			newButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.voice_news_selected), null, null);
			titleImageView.setImageResource(R.drawable.news_title);
		} else if ("调查".equals(modeName)) {
			surveyBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.voice_diaocha_selected), null, null);
			titleImageView.setImageResource(R.drawable.diaocha_title);
		} else if ("公益".equals(modeName)) {
			shipingBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.voice_gongyi_sel), null, null);
			titleImageView.setImageResource(R.drawable.gongyi_title);
		} else if ("档案".equals(modeName)) {
			recordBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.voice_records_selected), null, null);
			titleImageView.setImageResource(R.drawable.records_title);
		} else if ("政情".equals(modeName)) {
			selfMediaBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.voice_zhengqing_sel), null, null);
			titleImageView.setImageResource(R.drawable.zhengqing_title);
		} else if ("创客".equals(modeName)) {
			chuangkeBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.voice_chuangke_selected), null, null);
			titleImageView.setImageResource(R.drawable.chuangke_title);
		}
	}

	/**
	 * 播放音频列表
	 */
	public void play() {
		// -1 (list finished) and -2 (load failed) block further playback until a newly loaded list
		// resets playIndex to 0.
		if (playIndex == -1 || playIndex == -2) {
			pause();
		} else {
			// 取消原来程序的音频播放
			Intent intent = new Intent("com.android.music.musicservicecommand");
			intent.putExtra("command", "pause");
			this.sendBroadcast(intent);

			if (voicePaper != null && "三分钟读报".equals(modeName)) {
				// The three-minute list is handed to MediaPlayInstance on every play; when the
				// list is not yet prepared, the animation waits for listener code -3.
				mediaPlayer.setReadList(voicePaper.getThreeMinutesList());
				mediaPlayer.play();
				if (isPrepared) {
					ivAnimation.startAnimation(recordAnimation);
					playBtn.setSelected(true);
				} else if (isguide) {
					mProgress = ProgressDialog.show(this, "请稍候...", "正在为您缓冲音频");
					mProgress.setCanceledOnTouchOutside(true);
				}

			} else {
				// 处于非播放状态
				ivAnimation.startAnimation(recordAnimation);
				playBtn.setSelected(true);
				// ReadPaperPlayer reads the data given to it by setReadData in handler_net and
				// reports progress back through listener.
				player.play(this, listener);
			}
		}
	}

	public void pause() {
		playBtn.setSelected(false);
		ivAnimation.clearAnimation();
		// Uses the same mode test as play(), so the player paused is the one the current modeName
		// selects.
		if (voicePaper != null && "三分钟读报".equals(modeName)) {
			mediaPlayer.pause();
		} else {
			player.pausePlay();
		}
	}

	public void stop() {
		playBtn.setSelected(false);
		ivAnimation.clearAnimation();
		if (voicePaper != null && "三分钟读报".equals(modeName)) {
			mediaPlayer.stop();
		} else {
			player.stopPlay();
		}
	}

	/**
	 * 获取id 根据名字
	 * 
	 * @param id
	 * @return
	 */
	private String getTagByName(String id) {
		// Scans every channel and keeps the last match; the result stays an empty string when no
		// channel name equals the argument.
		String idString = "";
		NewsMode newsMode = NewsMode.getNewsMode(this);
		List<ChannelItem> userChannelList = (ArrayList<ChannelItem>) newsMode.getModeList();
		for (int i = 0; i < userChannelList.size(); i++) {
			String nameString = userChannelList.get(i).getName();
			if (nameString.equals(id)) {
				idString = userChannelList.get(i).getId();
			}
		}
		return idString;
	}

	/**
	 * 清除按钮选中状态
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("ResourceAsColor")
	private void clearButtonState() {
		// Resets all eight mode buttons to their unselected icons.
		threeMinutesBtn.setImageResource(R.drawable.threemintues_unselected);
		allListenBtn.setImageResource(R.drawable.alllisten);
		newButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.voice_new), null, null);
		surveyBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.voice_diaocha), null, null);
		shipingBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.voice_gongyi), null, null);
		selfMediaBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.voice_zhengqing), null, null);
		recordBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.voice_records), null, null);
		chuangkeBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.voice_chuangke), null, null);
	}

	/** 音频播放监听 */
	ReadPaperPlayer.progressChangedListener listener = new ReadPaperPlayer.progressChangedListener() {

		@Override
		public void setProgressValue(int progress) {

		}

		@Override
		public void setReadComplete(int index) {
			// Stored before the switch so the next play() sees -1 or -2 and only pauses.
			playIndex = index;
			switch (index) {
			case -1:
				// 播放完成
				pause();
				Toast.makeText(VoicePaperActivity.this, "没有更多新闻了", Toast.LENGTH_SHORT).show();
				pause();
				break;
			case -2:
				Toast.makeText(VoicePaperActivity.this, "音频加载失败", Toast.LENGTH_SHORT).show();
				if (mProgress != null) {
					mProgress.dismiss();
				}
				pause();
				break;
			case -3:
				// 准备完成
				isPrepared = true;
				ivAnimation.startAnimation(recordAnimation);
				playBtn.setSelected(true);
				mProgress.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/** 处理网络请求结果 */
	@SuppressLint("HandlerLeak")
	Handler handler_net = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every result, including a network error, first closes the loading dialog the loader
			// opened.
			if (mProgress != null) {
				mProgress.dismiss();
			}
			switch (msg.what) {
			// 网络异常
			case -1:
				Toast.makeText(VoicePaperActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
				break;
			// 获取分类目录
			case 100:
				// Case 100 answers getPlayLastList: the category list is stored and handed to
				// ReadPaperPlayer, starting from its first item.
				voicePaper.setPlayLastList(getPlayLastList.getList());
				player.setReadData(getPlayLastList.getList());
				player.setCurrentContentIndex(0);
				playIndex = 0;
				play();
				break;
			// 获取三分钟读报
			case 101:
				// Registering the listener here lets MediaPlayInstance report ready (-3) and
				// failure (-2) to this activity.
				mediaPlayer.setProgressChangeListener(listener);
				// The old list is emptied before the new page replaces it.
				if (voicePaper.getThreeMinutesList().size() > 0) {
					voicePaper.getThreeMinutesList().clear();
				}
				voicePaper.setThreeMinutesList(threeMinutesRead.getList());
				voicePaper.setTypeName("三分钟读报");
				playIndex = 0;
				play();
				break;
			// 大家都在听
			case 102:
				// Case 102 answers getPopularList and, like case 100, restarts ReadPaperPlayer at
				// the first item.
				voicePaper.setTypeName("大家都在听");
				voicePaper.setAlllistenList(getPopularList.getList());
				player.setReadData(getPopularList.getList());
				player.setCurrentContentIndex(0);
				playIndex = 0;
				play();
				break;
			default:
				break;
			}
		}
	};

	public void backAction(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.voiceList_playBtn) {
			Button btn = (Button) v;
			// The selected state mirrors playback: play() sets it, while pause() and stop() clear
			// it.
			if (btn.isSelected()) {
				pause();
			} else {
				play();
			}
		}
	}

	public void toListAction(View view) {
		Intent intent = new Intent();
		intent.setClass(this, PlayListActivity.class);
		startActivity(intent);
	}

	/** 获取分类列表 */
	private void getPlayLastList() {
		mProgress = ProgressDialog.show(this, "请稍候...", "正在加载网络");
		getPlayLastList = new GetPlayLastList(this);
		// tag 类型
		String type = "all";
		// voicePaper is created in onCreate and never set to null in this class, so the tag sent
		// is the type id set by clickAction, which may be empty when no channel matched.
		if (voicePaper != null) {
			type = voicePaper.getTypeId();
		}
		getPlayLastList.setTag(type);
		getPlayLastList.doConnectInBackground(handler_net);
	}

	/** 获取大家都在听 */
	private void getPopularList() {
		mProgress = ProgressDialog.show(this, "请稍候...", "正在加载网络");
		getPopularList = new GetPopularList(this);
		// The popular list is always requested with the tag "all".
		getPopularList.setTag("all");
		getPopularList.doConnectInBackground(handler_net);
	}
}
