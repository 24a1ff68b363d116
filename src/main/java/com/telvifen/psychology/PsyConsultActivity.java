/*
 * Builds and sends a consultation request to a chosen expert: written text, up to three voice
 * clips, an anonymity choice and a required agreement box. Recording runs on the shared
 * Mp3Recorder while a background thread measures elapsed time and posts messages to
 * voiceTimeHandler, which drives ChangeRecordUIState on the main thread. A finished clip is
 * previewed with curMediaPlayer, then moved into voices, shown by VoiceAdapter and replayed with
 * mediaPlayer. submitAction encodes the clips and hands everything to CreateRequestWSI, with
 * submitHandler as the callback. Unsent input can be stored in a local SQLite draft table, and a
 * screen opened from a draft updates that row, or deletes it after a successful submit.
 */
package com.telvifen.psychology;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.buihha.audiorecorder.Mp3Recorder;
import com.telvifen.bean.Voice;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.usercenter.util.DialogUtil;
import com.telvifen.usercenter.util.MyDraftDBHelper;
import com.calbebex.HZDailyqd.R;
import com.calbebex.psychology.skins.SkinChange;
import com.calbebex.psychology.skins.SkinFactory;
import com.calbebex.psychology.webservice.CreateRequestWSI;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class PsyConsultActivity extends BaseGestureActivity {
	private String expertId = "";
	private String expertName = "";
	private ImageButton ibtnBack, ibtnSubmit;
	private RelativeLayout rlTitleBar;
	private TextView tvTitle;
	FrameLayout flExpertList;
	private EditText etExpertName, etContent;
	private Button btnAdd, btnVoice;
	private ListView lvVoice;
	private CheckBox cbAnon, cbProtocal;
	private TextView tvProtocal,tvCurTime,tvTotalTime;
	private Button btnRestart, btnRecordDone;
	private String userId;
	ExpertTeamFragment expertTeamFragment;
	private ImageView ivAnimation;
	CreateRequestWSI createRequestWSI;
	private Animation recordAnimation;
	ProgressDialog progressDialog;
	/**
	 * One recorder instance is reused for every clip. The UI thread starts and stops it, the
	 * recording thread polls isRecording and isPause, and getMp3FilePath is read after a stop to
	 * find the finished clip.
	 */
	Mp3Recorder mp3Recorder = new Mp3Recorder();
	/**
	 * Written by the recording thread: startTime at the start, and voiceTime as whole elapsed
	 * seconds every 500 ms. voiceTime is later read on the UI thread for the one-second minimum
	 * and for the clip label.
	 */
	long startTime;
	long voiceTime;
	/**
	 * mediaPlayer plays clips already in the list, and curMediaPlayer previews the clip just
	 * recorded; both are released in onDestroy.
	 */
	MediaPlayer mediaPlayer,curMediaPlayer;
	VoiceAdapter adapter;
	/**
	 * Clips accepted for this request, at most three. They are filled from the draft and by
	 * addRcordToList, removed by the row delete buttons, and sent or saved in list order.
	 */
	List<Voice> voices = new ArrayList<Voice>();
	/**
	 * Message codes for voiceTimeHandler: WEAVINGFAIL for a clip under one second, WEAVINGSUCCESS
	 * for a clip ready to preview, TOOSHORT when a clip reaches 300 seconds, and RECORDING and
	 * PLAYING as UI ticks.
	 */
	private static final int WEAVINGFAIL = 1;
	private static final int WEAVINGSUCCESS = 100;
	private static final int TOOSHORT = 5;
	private static final int PLAYING = 2001;
	private static final int RECORDING = 1001;
	/**
	 * Elapsed time as mm:ss, rewritten by the recording thread. It is shown while recording and
	 * afterwards as the total during preview.
	 */
	String voiceTimeString = "00:00";
	
	//草稿内容
	private String id = "";
	/**
	 * Draft row key used by the UPDATE in saveToDraft and by deleteFromDraft; it stays empty when
	 * the screen was not opened from a draft.
	 */
	private String content = "";
	private JSONArray mediaList;
	boolean isFromDraft = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consult_activity);
		// Draft mode comes only from the intent. When it is set, id, content and mediaList prefill
		// the form, and saving updates that row instead of inserting a new one.
		isFromDraft = getIntent().getBooleanExtra("isFromDraft", false);
		expertId = getIntent().getStringExtra("expertId");
		expertName = getIntent().getStringExtra("expertName");
		if (isFromDraft) {
			id = getIntent().getStringExtra("id");
			content = getIntent().getStringExtra("content");
			try {
				// mediaList is a JSON array of objects with url and time keys, the shape
				// saveToDraft writes. On a parse error it stays null and no clips are restored.
				mediaList = new JSONArray(getIntent().getStringExtra("mediaList"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		createRequestWSI = new CreateRequestWSI(this);
		SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// An empty userId means no signed-in user; initView then forces the anonymous box on and
		// locks it.
		userId = sp.getString("rowId", "");
		createRequestWSI.setUserId(userId);
		// initView creates the adapter that the completion listener below calls. The listener
		// fires only after playback, by which time both exist.
		initView();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// When a list clip ends, every row's playing animation is stopped and reset.
				adapter.cancelAnim();
			}
		});
		curMediaPlayer = new MediaPlayer();
		curMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// When the preview ends, the button returns to the play icon and the total time
				// stays shown.
				ChangeRecordUIState(RecordType.STOPPLAYING);
			}
		});
	}

	private void initView() {
		ibtnBack = (ImageButton) this.findViewById(R.id.psytt_ibtn_back);
		ibtnSubmit = (ImageButton) this.findViewById(R.id.psytt_ibtn_right);
		rlTitleBar = (RelativeLayout) this.findViewById(R.id.psytt_rl_titlebar);
		tvTitle = (TextView) this.findViewById(R.id.psytt_tv_title);
		SkinChange skin = SkinFactory.getCurrentSkin(this);
		ibtnBack.setImageResource(skin.getBackButtonImageResource());
		ibtnSubmit.setImageResource(skin.getSubmitButtonImageResource());
		rlTitleBar.setBackgroundColor(skin.getTitleBarColor());
		tvTitle.setTextColor(skin.getTitleTextColor());
		tvTitle.setText("我要咨询");
		ibtnBack.setVisibility(View.VISIBLE);
		ibtnSubmit.setVisibility(View.VISIBLE);

		flExpertList = (FrameLayout) this.findViewById(R.id.consult_fl_expertlist);
		etExpertName = (EditText) this.findViewById(R.id.consult_et_expertName);
		etExpertName.setText(expertName);
		btnAdd = (Button) this.findViewById(R.id.consult_btn_add);
		// Removing the key listener blocks typing into the field. The name changes only through
		// expertListSelect, and a tap toggles the expert list.
		etExpertName.setKeyListener(null);
		etExpertName.setOnClickListener(expandExpertListener);
		btnAdd.setOnClickListener(expandExpertListener);

		etContent = (EditText) this.findViewById(R.id.consult_et_content);
		if (isFromDraft) {
			etContent.setText(content);
		}
		//获取草稿
		
		lvVoice = (ListView) this.findViewById(R.id.consult_lv_voice);
		adapter = new VoiceAdapter();
		if (isFromDraft) {
			if (mediaList != null) {
				// Each draft entry becomes a Voice. An entry missing url or time throws and is
				// skipped, so the rest still load.
				for (int i = 0; i < mediaList.length(); i++) {
					Voice voice = new Voice();
					try {
						JSONObject o = mediaList.getJSONObject(i);
						voice.setUrl(o.getString("url"));
						voice.setTimeString(o.getString("time"));
						voices.add(voice);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		lvVoice.setAdapter(adapter);
		// The list height is recomputed after every change to voices: here, in addRcordToList and
		// in the delete handler.
		Common.setListViewHeightBasedOnChildren(lvVoice);

		btnVoice = (Button) this.findViewById(R.id.consult_btn_voice);
		btnRestart = (Button) this.findViewById(R.id.consult_btn_rerecord);
		btnRestart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// discarded is set before stopping, so the recording thread drops the clip
					// when it leaves its loop instead of posting WEAVINGFAIL or WEAVINGSUCCESS.
					if(mp3Recorder.isRecording()){
						discarded = true;
						mp3Recorder.stopRecording();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Clearing recordDone makes the next tap on btnVoice start a fresh recording
				// rather than replay the previous clip.
				recordDone = false;
				ChangeRecordUIState(RecordType.WAIT);
			}
		});
		btnRecordDone = (Button) this.findViewById(R.id.consult_btn_recorddone);
		btnRecordDone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Adds the clip at the recorder's current file path, so it must run before
				// startRecord picks a new file name.
				addRcordToList();
				recordDone = false;
				
			}
		});
		tvCurTime = (TextView) this.findViewById(R.id.consult_tv_curtime);
		tvTotalTime = (TextView) this.findViewById(R.id.consult_tv_totaltime);
		cbAnon = (CheckBox) this.findViewById(R.id.consult_cb_anon);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#e33125"));
		cbProtocal = (CheckBox) this.findViewById(R.id.consult_cb_protocal);
		tvProtocal = (TextView) this.findViewById(R.id.consult_tv_protocal);
		String contentStr = tvProtocal.getText().toString();
		// The layout text must contain this four-character phrase: its index and the index plus
		// four bound the red span.
		int i = contentStr.indexOf("免责条款");
		SpannableStringBuilder builder = new SpannableStringBuilder(tvProtocal.getText());
		builder.setSpan(colorSpan, i, i + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvProtocal.setText(builder);

		if (userId.equals("")) {
			cbAnon.setChecked(true);
			cbAnon.setEnabled(false);
		}

		btnVoice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap means one of three things. With a finished clip it toggles preview, during
				// recording it stops the recorder, and otherwise it starts a new recording if
				// fewer than three clips are listed.
				if(recordDone){
					//播放
					if (curMediaPlayer.isPlaying()) {
						curMediaPlayer.pause();
						ChangeRecordUIState(RecordType.STOPPLAYING);
					} else {
						try {
							curMediaPlayer.start();
							// Sends PLAYING every 500 ms so the position label keeps advancing
							// until playback pauses or ends.
							new Thread() {
								public void run() {
									try {
									while (curMediaPlayer.isPlaying()) {
										voiceTimeHandler.sendEmptyMessage(PLAYING);
										try {
											Thread.sleep(500);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
									} catch (IllegalStateException e) {
										// The player was released when the screen closed.
									}
								}
							}.start();
						} catch (Exception e) {
							e.printStackTrace();
						}
						ChangeRecordUIState(RecordType.PLAYING);
					}
				}else if(mp3Recorder.isRecording()){
					//停止录音
					try {
						// Only the recorder is stopped here. The recording thread sees isRecording
						// turn false and posts the result message.
						mp3Recorder.stopRecording();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				} else {
					//开始录音
					if (voices.size()>=3) {
						DialogUtil.showToast(PsyConsultActivity.this, "最多传三段音频");
					} else {
						startRecord();
					}
				}
			}
		});
		recordAnimation = AnimationUtils.loadAnimation(this, R.anim.psy_voice_anim);
		ivAnimation = (ImageView) this.findViewById(R.id.consult_iv_anim);

		// The pulse repeats until ChangeRecordUIState cancels it. The listener shows the image
		// while it runs and hides it afterwards.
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
		ChangeRecordUIState(RecordType.WAIT);
	}
	/**
	 * True once a clip is stopped and prepared for preview, which switches btnVoice to play and
	 * pause. Restart, done and a new recording clear it.
	 */
	boolean recordDone = false;
	/**
	 * Set when restart stops a running recording, so the recording thread drops that clip.
	 */
	boolean discarded = false;
	private void startRecord() {
		recordDone = false;
		
		// The current epoch milliseconds give each clip a new file name, so earlier clips in the
		// list keep their files.
		mp3Recorder.setMp3FileName(new Date().getTime() + ".mp3");
		try {
			mp3Recorder.startRecording();
			new Thread() {
				public void run() {
					// 设置开始时间
					try {
						startTime = new Date().getTime();
						voiceTime = 0;
						voiceTimeString = "00:00";
						// The first RECORDING message shows 00:00 at once, before the first
						// half-second wait.
						voiceTimeHandler.sendEmptyMessage(RECORDING);
						Thread.sleep(500);
						while (mp3Recorder.isRecording()) {
							// 设置结束时间
							long endTime = new Date().getTime();
							// Integer division floors to whole seconds: 75,400 ms elapsed gives
							// 75, so min is 1, sec is 15 and the label is 01:15.
							voiceTime = ((endTime - startTime) / 1000);
							int min = (int)(voiceTime/60);
							int sec = (int)(voiceTime%60);
							voiceTimeString = String.format("%02d",min)+":"+String.format("%02d",sec);
							voiceTimeHandler.sendEmptyMessage(RECORDING);
							// At 300 seconds the thread posts TOOSHORT and returns, skipping the
							// result step below. The handler then stops the recorder, and the clip
							// is never offered for preview.
							if (voiceTime >= 300) {
								voiceTimeHandler.sendEmptyMessage(TOOSHORT);
								return;
							}
							Thread.sleep(500);
							// While the recorder is paused the thread waits in 200 ms steps.
							// startTime is not shifted, so the paused span still counts toward
							// voiceTime.
							while (mp3Recorder.isPause()) {			
								Thread.sleep(200);									
							}
						}
						// Reached when the recorder was stopped from outside, by btnVoice or restart.
						// A restart drops the clip; under one second is rejected with WEAVINGFAIL;
						// otherwise WEAVINGSUCCESS prepares the clip for preview.
						if (discarded) {
							discarded = false;
						} else if (voiceTime < 1) {
							voiceTimeHandler.sendEmptyMessage(WEAVINGFAIL);
						} else {
							voiceTimeHandler.sendEmptyMessage(WEAVINGSUCCESS);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
		} catch (IOException e) {
			DialogUtil.showToast(PsyConsultActivity.this, "录音出现异常，请检查是否安装SD卡并确保有足够的存储空间");
			e.printStackTrace();
		}
	}

	/**
	 * Created as a field on the main thread, so every message runs there and may touch views and
	 * the players.
	 */
	Handler voiceTimeHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (msg.what == WEAVINGSUCCESS) {
					// The clip file is loaded into curMediaPlayer and prepared here. recordDone is
					// set so the next btnVoice tap plays the clip instead of recording.
					mp3Recorder.stopRecording();
					recordDone = true;
					curMediaPlayer.reset();
					curMediaPlayer.setDataSource(mp3Recorder.getMp3FilePath());
					curMediaPlayer.prepare();
					ChangeRecordUIState(RecordType.STOP);
				} else if (msg.what == RECORDING) {
					ChangeRecordUIState(RecordType.RECORDING);
				} else if (msg.what == PLAYING) {
					ChangeRecordUIState(RecordType.PLAYING);
				} else if (msg.what == TOOSHORT) {
					// Reached at the 300-second cap: the recorder is stopped and the form returns
					// to WAIT with no clip added.
					DialogUtil.showToast(PsyConsultActivity.this, "单段录音不能超过5分钟");
					mp3Recorder.stopRecording();
					ChangeRecordUIState(RecordType.WAIT);
				} else if (msg.what == WEAVINGFAIL) {
					// Reached when a stopped clip lasted under one second; the form resets and
					// nothing is added.
					DialogUtil.showToast(PsyConsultActivity.this, "录音时间太短");
					mp3Recorder.stopRecording();
					ChangeRecordUIState(RecordType.WAIT);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * 录音列表
	 */
	private void addRcordToList() {
		Voice voice = new Voice();
		// The label uses minute and second marks: 42 seconds gives 42" and 75 seconds gives 1'15".
		int finalTime = (int) voiceTime;
		if(finalTime<60){
			voice.setTimeString(finalTime+"\"");
		}else{
			voice.setTimeString(finalTime/60+"'"+finalTime%60+"\"");
		}
		voice.setUrl(mp3Recorder.getMp3FilePath());
		Log.d("debug", "录音文件："+mp3Recorder.getMp3FilePath()+",时长："+voiceTime);
		voices.add(voice);
		adapter.notifyDataSetChanged();
		Common.setListViewHeightBasedOnChildren(lvVoice);
		ChangeRecordUIState(RecordType.WAIT);
	}

	/**
	 * States of the recording panel; only ChangeRecordUIState reads them.
	 */
	private enum RecordType{
		WAIT,
		RECORDING,
		STOP,
		PLAYING,
		STOPPLAYING,
	}
	private void ChangeRecordUIState(RecordType type){
		switch (type) {
		// WAIT is the idle state between clips: there is nothing to confirm or redo, so both side
		// buttons hide.
		case WAIT:
			btnRecordDone.setVisibility(View.GONE);
			btnRestart.setVisibility(View.GONE);
			tvCurTime.setText("");
			tvTotalTime.setText("");
			btnVoice.setBackgroundResource(R.drawable.psy_voice);
			recordAnimation.cancel();
			break;
		case RECORDING:
			btnRecordDone.setVisibility(View.GONE);
			btnRestart.setVisibility(View.VISIBLE);
			tvCurTime.setText(voiceTimeString);
			// The fixed total matches the 300-second cap that the recording thread enforces.
			tvTotalTime.setText("/05:00");
			btnVoice.setBackgroundResource(R.drawable.psy_pause);
			recordAnimation.reset();
			ivAnimation.startAnimation(recordAnimation);
			break;
		case STOP:
			btnRecordDone.setVisibility(View.VISIBLE);
			btnRestart.setVisibility(View.VISIBLE);
			// The last elapsed label moves into the total slot, and the current label stays blank
			// until preview starts.
			tvTotalTime.setText(tvCurTime.getText().toString());
			tvCurTime.setText("");
			btnVoice.setBackgroundResource(R.drawable.psy_play);
			recordAnimation.cancel();
			break;
		case PLAYING:
			btnRecordDone.setVisibility(View.VISIBLE);
			btnRestart.setVisibility(View.VISIBLE);
			Log.d("debug", "当前播放的时间"+curMediaPlayer.getCurrentPosition());
			// The position in ms is floored to seconds: 83,500 ms gives 83, shown as 01:23 against
			// the recorded total.
			int sec = curMediaPlayer.getCurrentPosition()/1000;
			tvCurTime.setText(String.format("%02d", sec/60)+":"+String.format("%02d", sec%60));
			tvTotalTime.setText("/"+voiceTimeString);
			btnVoice.setBackgroundResource(R.drawable.psy_pause);
			recordAnimation.reset();
			ivAnimation.startAnimation(recordAnimation);
			break;
		case STOPPLAYING:
			btnRecordDone.setVisibility(View.VISIBLE);
			btnRestart.setVisibility(View.VISIBLE);
			tvTotalTime.setText("/"+voiceTimeString);
			btnVoice.setBackgroundResource(R.drawable.psy_play);
			recordAnimation.cancel();
			break;

		default:
			break;
		}
	}
	public void backAction(View view) {
		// Leaving is silent only when the content is blank and no clips exist; a chosen expert
		// alone does not prompt for a draft.
		if (etContent.getText().toString().trim().equals("") && voices.size() == 0) {
			finish();
		} else {
			new AlertDialog.Builder(this).setTitle("没有提交，是否保存至草稿？").setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 点击"确定"按钮之后要触发的事件
							saveToDraft();
							DialogUtil.showToast(PsyConsultActivity.this, "草稿保存成功");
							finish();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 点击"取消"按钮之后要触发的事件
							finish();
						}
					}).show();

		}
	}

	@SuppressWarnings("deprecation")
	public void submitAction(View view) {
		// Checks run in the order expert, content, agreement, and only the first failure is
		// reported.
		if (etExpertName.getText().toString().trim().equals("")) {
			DialogUtil.showToast(this, "请选择您要咨询的专家！");
		} else if (etContent.getText().toString().trim().equals("")) {
			DialogUtil.showToast(this, "请填写您的咨询内容！");
		} else {
			if (cbProtocal.isChecked()) {
				progressDialog = DialogUtil.showProgressDialog(this, "正在提交", false);
				createRequestWSI.setExpertId(expertId);
				createRequestWSI.setRequestContent(etContent.getText().toString().trim());
				// A checked anonymous box sends 0, an unchecked one sends 1.
				createRequestWSI.setIsHidden(cbAnon.isChecked() ? "0" : "1");
				JSONArray soundList = new JSONArray();
				JSONArray soundTime = new JSONArray();
				// Each clip file is read and Base64-encoded on this thread before the request
				// starts. soundList and soundTime stay index-aligned.
				for (Voice v : voices) {
					soundList.put(Common.file2Base64(v.getUrl()));
					soundTime.put(v.getTimeString());
				}
				createRequestWSI.setSoundList(soundList);
				createRequestWSI.setSoundTime(soundTime);
				// The reply arrives in submitHandler, which dismisses the progress dialog opened
				// above.
				createRequestWSI.doConnectInBackground(submitHandler);
			} else {
				DialogUtil.showToast(this, "请先阅读免责条款并勾选同意！");
			}

		}
	}

	Handler submitHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			// A what of 100 means success. A draft is deleted only then, so a failed submission
			// keeps it.
			if (msg.what == 100) {
				if (isFromDraft) {//如果是草稿，提交后自动删除
					deleteFromDraft();
				}
				DialogUtil.showToast(PsyConsultActivity.this, "提交成功，我们会尽快审核您的咨询");
				finish();
			} else {
				DialogUtil.showToast(PsyConsultActivity.this, "网络异常，请检查网络连接！");
			}
		}
	};

	

	class VoiceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return voices.size();
		}

		@Override
		public Object getItem(int position) {
			return voices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Stops every animation that getView stored on a Voice and rewinds it to frame 0, so that
		 * only the clip just started animates.
		 */
		public void cancelAnim() {
			for (int j = 0; j < getCount(); j++) {
				Voice voice = (Voice) getItem(j);
				voice.getAd().stop();
				voice.getAd().selectDrawable(0);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on each call. The row's AnimationDrawable is stored on its
			// Voice for cancelAnim and for playback.
			View view = LayoutInflater.from(PsyConsultActivity.this).inflate(R.layout.psy_voice_item, null);
			Button btnVoice = (Button) view.findViewById(R.id.pvi_btn_voice);
			Button btnDelete = (Button) view.findViewById(R.id.pvi_btn_delete);
			ImageView ivAnim = (ImageView) view.findViewById(R.id.pvi_iv_anim);
			voices.get(position).setAd((AnimationDrawable) ivAnim.getDrawable());
			Voice voice = voices.get(position);
			btnVoice.setText(voice.getTimeString());
			btnVoice.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					cancelAnim();
					// If a list clip is playing, it is stopped, so a tap during playback only
					// stops it. Otherwise this row's file is loaded and played from the start.
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
					} else {
						mediaPlayer.reset();
						try {
							mediaPlayer.setDataSource(voice.getUrl());
							mediaPlayer.prepare();
							mediaPlayer.start();
							voice.getAd().start();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			btnDelete.setTag(position);
			btnDelete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes this row's Voice object, then refreshes the adapter and the list
					// height.
					voices.remove(voice);
					adapter.notifyDataSetChanged();
					Common.setListViewHeightBasedOnChildren(lvVoice);
				}
			});
			return view;
		}

	}

	/**
	 * Sets the chosen expert used by submission and drafts, then closes the list panel.
	 */
	public void expertListSelect(String id, String name) {
		expertId = id;
		expertName = name;
		etExpertName.setText(expertName);
		flExpertList.setVisibility(View.GONE);
	}

	

	OnClickListener expandExpertListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The fragment is built once and kept. The first open adds it to the panel, later
			// opens only show it, and closing just hides the panel.
			if (flExpertList.getVisibility() == View.GONE) {
				// 有状态保存
				if (expertTeamFragment == null) {
					expertTeamFragment = ExpertTeamFragment.getInstanceForConsult();
				}
				FragmentManager manager = getSupportFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();
				if (expertTeamFragment.isAdded()) {
					transaction.show(expertTeamFragment);
				}else{
					transaction.add(R.id.consult_fl_expertlist, expertTeamFragment);
				}
				transaction.commit();
				flExpertList.setVisibility(View.VISIBLE);
			} else {
				flExpertList.setVisibility(View.GONE);
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Marking discarded first keeps the recording thread from posting a result. Pending
			// handler messages are then removed before the players are released.
			if (mp3Recorder.isRecording()) {
				discarded = true;
			}
			mp3Recorder.stopRecording();
		} catch (IOException e) {
			e.printStackTrace();
		}
		voiceTimeHandler.removeCallbacksAndMessages(null);
		mediaPlayer.release();
		curMediaPlayer.release();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The back key goes through backAction so unsaved input can become a draft, and the event
		// is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回键按下时所触发的动作
			backAction(null);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	private void saveToDraft(){

		// The saved timestamp uses this pattern. Each clip is stored as url and time, the shape
		// initView reads back.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String date = formatter.format(new Date());
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < voices.size(); i++) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("url", voices.get(i).getUrl());
				jsonObject.put("time", voices.get(i).getTimeString());
				jsonArray.put(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		MyDraftDBHelper myDraftDBHelper = new MyDraftDBHelper(PsyConsultActivity.this, "draft.db3", null, 1);
		// A screen opened from a draft updates its own row by id; otherwise a new row of type psy
		// is inserted for the current userId.
		if (isFromDraft) {
			SQLiteDatabase db2 = myDraftDBHelper.getReadableDatabase();
			db2.execSQL("UPDATE draft set " + "content = ? , " + "date = ?, " + "expertId = ?," + "expertName = ?,"
					+ "medialist = ? " + "WHERE _id = ?",
					new String[] { etContent.getText().toString().trim(), date, expertId, expertName,
							jsonArray.toString(),id });
		} else {
			//存入草稿

			SQLiteDatabase db2 = myDraftDBHelper.getReadableDatabase();
			db2.execSQL(
					"INSERT INTO draft(userid,type,content,date,expertId,expertName,medialist) values(?,'psy',?,?,?,?,?)",
					new String[] { userId, etContent.getText().toString().trim(), date, expertId, expertName,
							jsonArray.toString() });
		}
		myDraftDBHelper.close();
	
	}
	private void deleteFromDraft(){
		MyDraftDBHelper myDraftDBHelper = new MyDraftDBHelper(PsyConsultActivity.this, "draft.db3", null, 1);
		SQLiteDatabase db2 = myDraftDBHelper.getReadableDatabase();
		// Removes the draft row this screen was opened from; it is called only after a successful
		// submission.
		db2.execSQL("DELETE FROM draft WHERE _id = ?", new Object[] { id });
		myDraftDBHelper.close();
	}
}
