/*
 * Drives read-aloud news playback with two engines: MediaPlayInstance for the "三分钟读报" mode and
 * ReadPaperPlayer for every other mode, chosen by the static readType string. onCreateView builds
 * the view once and wires the controls. It then either starts playback or mirrors the engine's
 * existing state in the UI. The isCanChecked flag gates the play button and voice radio listeners,
 * so state set from code does not start or pause playback. Settings and read-type popups are built
 * lazily and shown just above the bottom bar.
 */
package com.telvifen.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.bean.MessageItem;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.MediaPlayInstance;
import com.telvifen.qingdaopaper.view.WaveView;
import com.calbebex.HZDailyqd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The suppression covers the lint check on a fragment whose constructor takes arguments.
 */
@SuppressLint("ValidFragment")
public class ReadPaperFragment extends Fragment {
	private View mFragmentView;
	/**
	 * Static, so it is shared by all instances; each control compares it with "三分钟读报" to decide
	 * which engine receives the call.
	 */
	public static String readType = "三分钟读报";
	private CheckBox shortReadBtn, playBtn;
	/**
	 * Replaced by setData and updataList; an empty list disables the previous and next buttons.
	 */
	private List<MessageItem> mMessageItems = new ArrayList<MessageItem>();
	private RadioButton manRadio, womanRadio;
	private Button setting, selectType, playNextBtn, playBefore;
	private View settingView = null, selectTypeView = null;
	private PopupWindow settingPo, selectTypePo;
	private ReadPaperPlayer player;
	private SeekBar speedSeekBar;
	private RadioGroup sexGroup;
	private RelativeLayout contentReLayout, bottomBar;
	private WaveView waveView;
	/**
	 * types and playtype are parallel arrays: one index picks the label, the badge drawable and
	 * the row in the type popup.
	 */
	private String[] types = { "三分钟读报", "大家都在听", "播放最新" };
	private int[] playtype = { R.drawable.threeminutes, R.drawable.popularlistener, R.drawable.playlast };
	private ReadtypeAdaper adapter;
	private TextView typeName;
	private ImageView waveImage;
	private MediaPlayInstance mediaPlayInstance;
	/**
	 * While false, the play button and voice radio listeners ignore changes, so setChecked calls
	 * from code do not reach the engines.
	 */
	private boolean isCanChecked = false;
	private int selectedType = 0;
	/**
	 * Set to -1 by playFinish when the engine reports the end; the play button listener reads it
	 * to restart from item 1.
	 */
	private int currentIndex = 0;
	SharedPreferences sharedPreferences;
	/**
	 * Used by the type popup to fetch a new list and to set tvRP.
	 */
	private ReadPaperActivity activity;

	public ReadPaperFragment(List<MessageItem> mMessageItems, ReadPaperActivity activity) {
		this.mMessageItems = mMessageItems;
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view and engine handles are made only once and kept, but initView below runs on
		// every call, finding views again and attaching fresh listeners.
		if (mFragmentView == null) {
			mFragmentView = inflater.inflate(R.layout.readpaper_playfragment, container, false);
			player = ReadPaperPlayer.getReadPaperPlayer(getActivity());
			mediaPlayInstance = MediaPlayInstance.create(getActivity());
		}
		sharedPreferences = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
		// Listeners are set on every call so the shared MediaPlayInstance reports to this
		// fragment.
		mediaPlayInstance.setPlayFinishLitener(playListener);
		mediaPlayInstance.setProgressChangeListener(listener);
		initView(mFragmentView);
		// If the current mode's engine has nothing loaded, play() starts it; otherwise the wave
		// animation shows if it is playing, or the still wave image if it is paused.
		if ("三分钟读报".equals(readType)) {
			if (!mediaPlayInstance.getExist()) {
				play();
			} else {
				isCanChecked = true;
				if (mediaPlayInstance.getPlayState()) {
					waveView.startAnimation();
				} else {
					waveImage.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (!player.getPlayExist()) {
				play();
			} else {
				if (player.getPlayState()) {
					// Restores the short switch from "isShort", which defaults to true; its
					// listener writes the same value back.
					if (sharedPreferences.getBoolean("isShort", true)) {
						shortReadBtn.setChecked(true);
					} else {
						shortReadBtn.setChecked(false);
					}
					waveView.startAnimation();
				} else {
					waveImage.setVisibility(View.VISIBLE);
				}
			}
		}
		// initView checked the button for an empty list, so it is unchecked here; if isCanChecked
		// is already true, this runs the listener's pause path.
		if (mMessageItems.size() == 0) {
			playBefore.setEnabled(false);
			playNextBtn.setEnabled(false);
			playBtn.setChecked(false);
		}
		return mFragmentView;
	}

	/**
	 * Only the empty case is handled, with a toast; a non-empty list does not re-enable the
	 * buttons or restart playback.
	 */
	public void setData(List<MessageItem> mMessageItems) {
		this.mMessageItems = mMessageItems;
		if (mMessageItems.size() == 0) {
			playBefore.setEnabled(false);
			playNextBtn.setEnabled(false);
			Toast.makeText(getActivity(), "当前没有可读新闻", Toast.LENGTH_SHORT).show();
			playBtn.setChecked(false);
		}
	}

	/**
	 * A non-empty list re-enables navigation and goes through replay(), which loads it into the
	 * current mode's engine.
	 */
	public void updataList(List<MessageItem> mMessageItems) {
		this.mMessageItems = mMessageItems;
		if (mMessageItems.size() == 0) {
			playBefore.setEnabled(false);
			playNextBtn.setEnabled(false);
			Toast.makeText(getActivity(), "当前没有可读新闻", Toast.LENGTH_SHORT).show();
			playBtn.setChecked(false);
		} else {
			playBefore.setEnabled(true);
			playNextBtn.setEnabled(true);
			replay();
		}

	}

	private void initView(View view) {
		waveImage = (ImageView) view.findViewById(R.id.reapaper_readWave);
		typeName = (TextView) mFragmentView.findViewById(R.id.readpaper_bigTypeText);
		// If readType matches no entry, the badge background is left unchanged.
		for (int i = 0; i < types.length; i++) {
			if (readType.equals(types[i])) {
				typeName.setBackgroundResource(playtype[i]);
			}
		}
		contentReLayout = (RelativeLayout) mFragmentView.findViewById(R.id.readpaper_contentRelatvie);
		setting = (Button) view.findViewById(R.id.readpaper_setting);
		setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectSettingAction();
			}
		});
		selectType = (Button) view.findViewById(R.id.readpaper_readtype);
		selectType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectReadTypeAction();
			}
		});
		shortReadBtn = (CheckBox) view.findViewById(R.id.readpaper_shortSwitch);
		shortReadBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// Saved on every toggle, including toggles made from code.
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("isShort", isChecked);
				editor.commit();
			}
		});
		playBtn = (CheckBox) view.findViewById(R.id.readpaper_playbtn);
		// The state is set before the listener below is attached, so these calls never trigger
		// playback.
		if (mMessageItems.size() == 0) {
			playBtn.setChecked(true);
		} else {
			if ("三分钟读报".equals(readType)) {
				playBtn.setChecked(mediaPlayInstance.getPlayState());
			} else {
				playBtn.setChecked(player.getPlayState());
			}
		}
		playBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isCanChecked) {
					if (isChecked) {
						// The three-minute engine resumes directly; the other mode goes through
						// play(), which reloads the list into the player.
						if ("三分钟读报".equals(readType)) {
							// After a finish reported -1, and with more than one item, pressing
							// play selects item 1. Otherwise the paused item resumes.
							if (currentIndex == -1 && mMessageItems.size() > 1) {
								mediaPlayInstance.selectOneSong(1);
								currentIndex = 0;
							} else {
								mediaPlayInstance.play();
							}
							waveView.startAnimation();
						} else {
							play();
						}
					} else {
						playPause();
					}
				}
			}
		});
		playBefore = (Button) view.findViewById(R.id.readpaper_playBefore);
		playNextBtn = (Button) view.findViewById(R.id.readpaper_playNext);
		// Both buttons share one onClickImpl, which dispatches on the view id.
		playBefore.setOnClickListener(new onClickImpl());
		playNextBtn.setOnClickListener(new onClickImpl());
		bottomBar = (RelativeLayout) view.findViewById(R.id.readpaper_bottombar);
		Log.i("print", "bottomBar inited");
		waveView = (WaveView) view.findViewById(R.id.waveView1);
	}

	/**
	 * Builds the popup on first use; each later call syncs the seek bar and radio buttons from the
	 * player and then shows or hides the popup.
	 */
	private void selectSettingAction() {
		if (settingPo == null || settingView == null) {
			settingView = LayoutInflater.from(getActivity()).inflate(R.layout.readpaper_setting, null);
			sexGroup = (RadioGroup) settingView.findViewById(R.id.read_setting_sex);
			manRadio = (RadioButton) settingView.findViewById(R.id.read_setting_man);
			womanRadio = (RadioButton) settingView.findViewById(R.id.read_setting_woman);
			speedSeekBar = (SeekBar) settingView.findViewById(R.id.read_setting_speed);
			Button addButton = (Button) settingView.findViewById(R.id.read_setting_speed_add);
			Button deButton = (Button) settingView.findViewById(R.id.read_setting_speed_decrese);
			addButton.setOnClickListener(new onClickImpl());
			deButton.setOnClickListener(new onClickImpl());
			sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (isCanChecked) {
						if (checkedId == R.id.read_setting_man) {
							playSex("man");
						} else {
							playSex("woman");
						}
					}
				}
			});
			speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// setProgress calls from code pass fromUser false, so only user drags reach
					// the player here.
					if (fromUser) {
						changeSpeed(progress);
					}
				}
			});
			settingPo = new PopupWindow(settingView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
			settingPo.setOnDismissListener(new OnDissMissImpl());
		}
		// The speed arrives as a string; a value that is not an integer throws
		// NumberFormatException.
		int progress = Integer.parseInt(player.getPlaySpeed());
		speedSeekBar.setProgress(progress);
		String sex = player.getPlaySex();
		// keep the radio listener from changing the voice while the saved one is restored
		isCanChecked = false;
		if ("man".equals(sex)) {
			manRadio.setChecked(true);
		} else {
			womanRadio.setChecked(true);
		}
		isCanChecked = true;
		// A background drawable combined with focusable lets the popup close on an outside touch
		// or the back key.
		settingPo.setBackgroundDrawable(new BitmapDrawable());
		settingPo.setFocusable(true);
		// The popup is raised by the bar height plus 6dp; for example, a 150px bar with 6dp
		// converted to 12px gives an offset of 162px.
		int offy = bottomBar.getHeight() + Common.dip2px(getActivity(), 6);
		if (settingPo.isShowing()) {
			settingPo.dismiss();
		} else {
			setting.setBackgroundResource(R.drawable.setting_select);
			settingPo.showAtLocation(contentReLayout, Gravity.BOTTOM, 0, offy);
		}
	}

	private void selectReadTypeAction() {
		if (selectTypePo == null || selectTypeView == null) {
			selectTypeView = LayoutInflater.from(getActivity()).inflate(R.layout.readpaper_type, null);
			// selectedType is set from readType only when the popup is first built; after that,
			// row clicks keep it up to date.
			for (int i = 0; i < types.length; i++) {
				if (readType.equals(types[i])) {
					selectedType = i;
				}
			}
			ListView list = (ListView) selectTypeView.findViewById(R.id.readpaper_typelist);
			adapter = new ReadtypeAdaper(types);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
					// The id equals the position, because getItemId returns the position.
					int position = (int) id;
					selectedType = position;
					typeName.setBackgroundResource(playtype[position]);
					readType = types[position];

					SharedPreferences share = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
					// Every selection overwrites the stored "readType" in "userinfo" with an empty
					// string.
					share.edit().putString("readType", "").commit();

					selectTypePo.dismiss();
					adapter.notifyDataSetChanged();
					// Choosing a ReadPaperPlayer mode (1 or 2) stops the three-minute engine;
					// choosing mode 0 stops the player. The activity is then asked for the list
					// that belongs to the new mode.
					if (position == 2) {
						mediaPlayInstance.stop();
						activity.getReadList("all");
						activity.tvRP.setText("播报最新");
					} else if (position == 1) {
						mediaPlayInstance.stop();
						activity.getPopularList("all");
						activity.tvRP.setText("大家都在听");
					} else if (position == 0) {
						player.stopPlay();
						activity.getThreeMinutes(0);
						activity.tvRP.setText("三分钟读报");
					}
				}
			});
			selectTypePo = new PopupWindow(selectTypeView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
		}
		selectTypePo.setBackgroundDrawable(new BitmapDrawable());
		selectTypePo.setFocusable(true);
		// On dismissal, both bottom buttons go back to their normal backgrounds.
		selectTypePo.setOnDismissListener(new OnDissMissImpl());
		int offy = bottomBar.getHeight() + Common.dip2px(getActivity(), 6);
		if (selectTypePo.isShowing()) {
			selectTypePo.dismiss();
		} else {
			selectType.setBackgroundResource(R.drawable.readpaper_type_selected);
			selectTypePo.showAtLocation(contentReLayout, Gravity.BOTTOM, 0, offy);
		}
	}

	/**
	 * For an empty list nothing is loaded, but the button is still checked. The button is checked
	 * before isCanChecked turns true, so when the flag was false, checking it does not re-enter
	 * the listener.
	 */
	private void play() {
		if (mMessageItems.size() != 0) {
			if ("三分钟读报".equals(readType)) {
				mediaPlayInstance.setReadList(mMessageItems);
			} else {
				player.setReadData(mMessageItems);
				player.play(getActivity(), listener);
				setting.setEnabled(true);
				shortReadBtn.setEnabled(true);
			}
			waveStart();
			waveImage.setVisibility(View.GONE);
		}
		playBtn.setChecked(true);
		isCanChecked = true;
	}

	/**
	 * The settings and short switch are disabled for the three-minute engine and enabled for the
	 * player, which is restarted through repaly.
	 */
	private void replay() {
		playBtn.setChecked(true);
		if ("三分钟读报".equals(readType)) {
			mediaPlayInstance.setReadList(mMessageItems);
			setting.setEnabled(false);
			shortReadBtn.setEnabled(false);
		} else {
			player.setReadData(mMessageItems);
			player.setProgressChangeListener(listener);
			player.repaly();
			setting.setEnabled(true);
			shortReadBtn.setEnabled(true);
		}
		waveImage.setVisibility(View.GONE);
		isCanChecked = true;
	}

	private void playNext() {
		if ("三分钟读报".equals(readType)) {
			mediaPlayInstance.nextSong();
		} else {
			player.playNext();
		}
	}

	private void playBefore() {
		if ("三分钟读报".equals(readType)) {
			mediaPlayInstance.lastSong();
		} else {
			player.playBefore();
		}
	}

	private void playPause() {
		waveView.stopAnimation();
		if ("三分钟读报".equals(readType)) {
			mediaPlayInstance.pause();
		} else {
			player.pausePlay();
		}
		waveView.stopAnimation();
	}

	/**
	 * Voice and speed changes always go to ReadPaperPlayer, whatever the current mode.
	 */
	private void playSex(String sex) {
		player.changeVoiceSex(sex);
	}

	private void changeSpeed(int speed) {
		player.changeVoiceSpeed(speed);
	}

	/**
	 * This is registered on MediaPlayInstance. The flag is cleared during the handler so that
	 * unchecking the button does not call playPause. The value -1 is stored so that the next play
	 * press selects item 1, and an index of 1 in the three-minute mode also shows as stopped.
	 */
	private ReadPaperPlayer.playFinishListener playListener = new ReadPaperPlayer.playFinishListener() {

		@Override
		public void playFinish(int currentIndex) {
			isCanChecked = false;
			if (currentIndex == -1) {
				ReadPaperFragment.this.currentIndex = currentIndex;
				playBtn.setChecked(false);
			} else {
				if ("三分钟读报".equals(readType) && currentIndex == 1) {
					playBtn.setChecked(false);
				}
			}
			waveView.stopAnimation();
			isCanChecked = true;
		}
	};
	/**
	 * Passed to both engines. An index of -1 means the list is exhausted; here the flag is not
	 * cleared, so unchecking may run the pause path.
	 */
	private ReadPaperPlayer.progressChangedListener listener = new ReadPaperPlayer.progressChangedListener() {

		@Override
		public void setProgressValue(int value) {
		}

		@Override
		public void setReadComplete(int currentIndex) {
			if (currentIndex == -1) {
				playBtn.setChecked(false);
				waveView.stopAnimation();
				Toast.makeText(getActivity(), "没有更多新闻了", Toast.LENGTH_SHORT).show();
			}
		}
	};

	public void waveStart() {
		waveImage.setVisibility(View.GONE);
		waveView.startAnimation();
	}

	/**
	 * The constructor argument is ignored and the outer types array is read instead. Each row is
	 * inflated fresh without reusing convertView, and the tick image is shown only on the
	 * selectedType row.
	 */
	public class ReadtypeAdaper extends BaseAdapter {

		public ReadtypeAdaper(String[] types) {
		}

		@Override
		public int getCount() {
			return types.length;
		}

		@Override
		public Object getItem(int position) {
			return types[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.type_adapter, null);
			TextView text = (TextView) view.findViewById(R.id.readpaper_typeText);
			ImageView image = (ImageView) view.findViewById(R.id.readpaper_typeImage);
			text.setText(types[position]);
			if (position == selectedType) {
				image.setVisibility(View.VISIBLE);
			} else {
				image.setVisibility(View.INVISIBLE);
			}
			return view;
		}

	}

	/**
	 * The speed buttons step by 10 and clamp to the range 1 to 100. For example, 95 becomes 100
	 * and 5 becomes 1. The player is told the new speed first, and then setProgress runs with
	 * fromUser false, so the seek bar listener does not send it a second time.
	 */
	public class onClickImpl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int vId = v.getId();
			if (vId == R.id.readpaper_playBefore) {
				playBefore();

			} else if (vId == R.id.readpaper_playNext) {
				playNext();

			} else if (vId == R.id.read_setting_speed_add) {
				int progress = speedSeekBar.getProgress() + 10;
				progress = progress > 100 ? 100 : progress;
				changeSpeed(progress);
				speedSeekBar.setProgress(progress);
			} else if (vId == R.id.read_setting_speed_decrese) {
				int progress = speedSeekBar.getProgress() - 10;
				progress = progress < 1 ? 1 : progress;
				changeSpeed(progress);
				speedSeekBar.setProgress(progress);
			}
		}
	}

	public class OnDissMissImpl implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			selectType.setBackgroundResource(R.drawable.readpaper_type);
			setting.setBackgroundResource(R.drawable.readpaper_setting);
		}
	}

	/**
	 * Adds the second value from Common.getViewSize for the bottom bar and for the play button to
	 * two 20dp conversions.
	 */
	public int getDotBottom() {
		int offy1 = Common.getViewSize(bottomBar)[1];
		int offy2 = Common.getViewSize(playBtn)[1];
		int bottomDot = Common.dip2px(getActivity(), 20) + offy1 + offy2 + Common.dip2px(getActivity(), 20);
		return bottomDot;
	}
}
