/*
 * Builds and drives the app's left sliding drawer: initSlidingMenu creates the SlidingMenu,
 * attaches it to the activity, inflates the drawer layout and then looks up its views, so it must
 * run before any other public method here. Each time the drawer opens, the login block and the
 * audio play bar are refreshed from the "userinfo" preferences and from the two audio players,
 * ReadPaperPlayer and MediaPlayInstance. VoicePaperActivity.modeName is read on each play, pause,
 * skip and skin call to pick which player gets the command or which image is shown. Menu rows come
 * from the shared content and resIds arrays through LeftMenuAdapter.
 */
package com.telvifen.leftmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvifen.news.ReadPaperPlayer;
import com.telvifen.news.VoicePaperActivity;
import com.telvifen.qingdaopaper.info.LoginActivity;
import com.telvifen.qingdaopaper.info.RegisterActivity;
import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.MediaPlayInstance;
import com.telvifen.usercenter.MyMessageActivity;
import com.telvifen.usercenter.UserCenterActivity;
import com.telvifen.usercenter.util.SkinUtil;
import com.calbebex.HZDailyqd.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

@SuppressLint("ResourceAsColor")
public class DrawerView implements View.OnClickListener {

	/**
	 * Host activity; it is the Context for preferences, players and the adapter, and it starts
	 * every activity launched from the drawer.
	 */
	private final Activity activity;
	private ReadPaperPlayer player;
	private MediaPlayInstance mediaPlayInstance;
	private boolean isLoadFinish = false;
	private ListView menuListView;
	private RelativeLayout llLeftMenu;
	private TextView weather;
	private ImageView weatherIcon, imgEarth;
	private Button login, resgist;

	private AsyncCircleImageVIew iconImageView;
	private LinearLayout infoLinear, loginLinear, leftMenu_top;
	private RelativeLayout readRelative;
	private LinearLayout llSixin;
	private TextView userName, number;
	private CheckBox playBtn;
	private ImageButton readbefore, readnext;
	private LeftMenuAdapter adapter;
	private SkinUtil skinStyle;
	private SharedPreferences share2;
	private int skin;
	/**
	 * Row labels, paired by index with resIds, so both arrays must keep the same length. The same
	 * array object is handed to every LeftMenuAdapter, which is how an in-place edit by updateList
	 * reaches the screen.
	 */
	private String[] content = { "搜索", "设置", "新媒矩阵", "总编在线" };
	
	/**
	 * Row icons, index-matched to content; index 3 is the entry updateList replaces.
	 */
	private int[] resIds = { R.drawable.leftmenu_newserach,
			R.drawable.leftmenu_setting, R.drawable.leftmenu_newmediamatrix,
			R.drawable.leftmenu_editoronline };

	SlidingMenu localSlidingMenu;

	/**
	 * Reads the current skin number once; initSlidingMenu later builds the first adapter with it.
	 */
	public DrawerView(Activity activity) {
		this.activity = activity;
		skinStyle = new SkinUtil(activity);
		skin = skinStyle.getSkinStyle();
	}

	/**
	 * The menu layout is set before initView because every view lookup there goes through
	 * localSlidingMenu. The open listener re-runs leftMenuState, so login and play-bar changes
	 * made while the drawer was closed show on the next open.
	 */
	public SlidingMenu initSlidingMenu() {
		localSlidingMenu = new SlidingMenu(activity);
		localSlidingMenu.setMode(0);// 设置左出菜单
		// SlidingMenu.LEFT
		localSlidingMenu.setTouchModeAbove(0);
		localSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		localSlidingMenu.setShadowDrawable(R.drawable.shadow);
		localSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);// 设置菜单宽度
		localSlidingMenu.setFadeDegree(0.35F);
		localSlidingMenu.attachToActivity(activity,
				SlidingMenu.SLIDING_CONTENT);
		localSlidingMenu.setMenu(R.layout.left_drawer_fragment);
		localSlidingMenu.setSecondaryShadowDrawable(R.drawable.shadowright);
		localSlidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {

			@Override
			public void onOpen() {
				leftMenuState();
				localSlidingMenu.setSlidingEnabled(true);
			}
		});
		initView();
		isLoadFinish = true;
		return localSlidingMenu;
	}

	/**
	 * Usable only after initSlidingMenu, since menuListView is null until initView runs; the new
	 * adapter still shares the content and resIds arrays.
	 */
	public void adapterNoti(int skinStyle) {
		skin = skinStyle;
		// A new adapter carries the new skin to the menu rows.
		menuListView.setAdapter(adapter = new LeftMenuAdapter(content, resIds, activity, skin));
	}

	private void initView() {
		// These preferences supply rowId, user name, image URL, gender and unread letter count;
		// share2 must be set here before leftMenuState runs at the end of this method.
		share2 = activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		readbefore = (ImageButton) localSlidingMenu
				.findViewById(R.id.menu_left);
		readnext = (ImageButton) localSlidingMenu.findViewById(R.id.menu_right);
		playBtn = (CheckBox) localSlidingMenu.findViewById(R.id.menu_middle);
		llSixin = (LinearLayout) localSlidingMenu.findViewById(R.id.ll_sixin);
		llLeftMenu = (RelativeLayout) localSlidingMenu
				.findViewById(R.id.llLeftmenu);
		menuListView = (ListView) localSlidingMenu
				.findViewById(R.id.leftmenu_list);
		leftMenu_top = (LinearLayout) localSlidingMenu
				.findViewById(R.id.leftmenu_top);
		iconImageView = (AsyncCircleImageVIew) localSlidingMenu
				.findViewById(R.id.leftmenu_icon);
		login = (Button) localSlidingMenu.findViewById(R.id.leftmenu_login);
		resgist = (Button) localSlidingMenu
				.findViewById(R.id.leftmenu_register);
		weatherIcon = (ImageView) localSlidingMenu
				.findViewById(R.id.weatherIcon);
		weather = (TextView) localSlidingMenu.findViewById(R.id.wather);
		readRelative = (RelativeLayout) localSlidingMenu
				.findViewById(R.id.leftmenu_readpaperRelative);

		// Login, register and the avatar share this class's onClick, which tells them apart by
		// view id; the skip buttons are added later in readPaperState.
		login.setOnClickListener(this);
		resgist.setOnClickListener(this);
		iconImageView.setOnClickListener(this);

		loginLinear = (LinearLayout) localSlidingMenu
				.findViewById(R.id.leftmenu_loginLinear);
		infoLinear = (LinearLayout) localSlidingMenu
				.findViewById(R.id.leftmenu_infoLinear);
		imgEarth = (ImageView) localSlidingMenu.findViewById(R.id.idEarth);
        
		adapter = new LeftMenuAdapter(content, resIds, activity, skin);
		menuListView.setAdapter(adapter);
		
		// Applies login and play-bar state once at build time; later refreshes come from the open
		// listener.
		leftMenuState();
	}

	/**
	 * Fetches both players again on every call. The play bar is made visible when either one has a
	 * non-empty list, and the login block is switched on the stored rowId, read as an empty string
	 * when none is stored.
	 */
	private void leftMenuState() {
		player = ReadPaperPlayer.getReadPaperPlayer(activity);
		mediaPlayInstance = MediaPlayInstance.create(activity);
		if (player.getDataList().size() > 0
				|| mediaPlayInstance.getReadList().size() > 0) {

			readPaperState();// 点击听报状态
		}
		String rowId = share2.getString("rowId", "");
		if (Common.getLoginState(rowId)) {
			loginState();// 登录状态
		} else {
			infoLinear.setVisibility(View.GONE);
			loginLinear.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clicked positions follow the content array, so position 3 is the row that updateList
	 * rewrites.
	 */
	public void setOnItemCkickListener(AdapterView.OnItemClickListener listener) {
		menuListView.setOnItemClickListener(listener);
	}

	/**
	 * Edits index 3 in place; notifyDataSetChanged is enough because the adapter holds these same
	 * array objects, so the new label and icon show without a new adapter.
	 */
	public void updateList(String autoMode, int nightImgRes) {
		content[3] = autoMode;
		resIds[3] = nightImgRes;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Swaps the login and register buttons for the user block, then fills in the name and the
	 * unread count, which falls back to "0" when nothing is stored.
	 */
	public void loginState() {
		loginLinear.setVisibility(View.GONE);
		infoLinear.setVisibility(View.VISIBLE);
		userName = (TextView) localSlidingMenu.findViewById(R.id.leftMenu_name);
		userName.setText(share2.getString("loginUseranme", ""));
		number = (TextView) localSlidingMenu.findViewById(R.id.leftMenu_number);
		number.setText(share2.getString("privateLetterNum", "0"));
		llSixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The stored count is zeroed with a synchronous commit before the message screen
				// opens, so the next loginState also reads 0.
				share2.edit().putString("privateLetterNum", "0").commit();
				number.setText("0");

				Intent intent = new Intent();
				intent.setClass(activity, MyMessageActivity.class);
				activity.startActivity(intent);
			}
		});
		loadIcon();
	}

	/**
	 * Picks the avatar in three steps: an empty rowId gives the default icon; an image URL that is
	 * empty or the text "null" gives a gender icon; otherwise the image loads from the URL with a
	 * per-user file path, e.g. rowId "42" gives <SD path>/qingdaopaper/icon42.png.
	 */
	public void loadIcon() {
		String iconUrl = share2.getString("userImage", "");
		String userId = share2.getString("rowId", "");
		String muIconUrl = Common.getSDPath() + "/qingdaopaper/icon" + userId
				+ ".png";
		if (userId.equals("") && !userId.equals("null")) {
			// 没有登录
			iconImageView.setImageResource(R.drawable.usericon);
		} else if (iconUrl.equals("") || iconUrl.equals("null")) {
			// Gender defaults to "1", so a user with no stored gender gets the male icon; a value
			// other than "1" or "0" leaves the current image in place.
			String sex = share2.getString("gender", "1");
			if ("1".equals(sex)) {
				iconImageView.setImageResource(R.drawable.usercenter_male);
			} else if ("0".equals(sex)) {
				iconImageView.setImageResource(R.drawable.usercenter_female);
			}
		} else {
			iconImageView.asyncLoadBitmapFromUrl(iconUrl, muIconUrl);
		}
	}

	/**
	 * The check state is copied from whichever player the mode selects. On the first call the
	 * change listener is attached afterwards, so this setChecked starts nothing; on later calls
	 * the earlier listener is still attached and fires only if the state actually changes, calling
	 * play or pause.
	 */
	private void readPaperState() {
		readRelative.setVisibility(View.VISIBLE);//显示播放栏
		if (VoicePaperActivity.modeName.equals("三分钟读报")) {
			// The 三分钟读报 mode drives MediaPlayInstance; every other mode drives ReadPaperPlayer.
			mediaPlayInstance = MediaPlayInstance.create(activity);
			playBtn.setChecked(mediaPlayInstance.getPlayState());
		} else {
			playBtn.setChecked(player.getPlayState());
		}
		readbefore.setOnClickListener(this);
		readnext.setOnClickListener(this);
		playBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked means play and unchecked means pause, sent to the player chosen by the
				// mode at the moment of the change.
				if (isChecked == true) {
					if ("三分钟读报".equals(VoicePaperActivity.modeName)) {
						mediaPlayInstance.play();
					} else {
						player.play();
					}
				} else {
					if ("三分钟读报".equals(VoicePaperActivity.modeName)) {
						mediaPlayInstance.pause();
					} else {
						player.pausePlay();
					}
				}
			}
		});
	}

	/**
	 * Reads the "weatherinfo" preferences on each call and shows weather and temperature joined
	 * with no separator.
	 */
	public void setWeatherInfo() {
		SharedPreferences share = activity.getSharedPreferences("weatherinfo",
				Context.MODE_PRIVATE);
		String weatherString = share.getString("weather", "");
		String tempature = share.getString("tempature", "");
		weather.setText(weatherString + tempature);
		// The first match wins in this order: "多云转阴" contains 阴 and gets the yin icon, not duoyun;
		// a string matching none of these keeps the previous icon.
		if (weatherString.contains("阴")) {
			weatherIcon.setBackgroundResource(R.drawable.yin);
		} else if (weatherString.contains("晴")) {
			weatherIcon.setBackgroundResource(R.drawable.qing);
		} else if (weatherString.contains("雨")) {
			weatherIcon.setBackgroundResource(R.drawable.yu);
		} else if (weatherString.contains("雪")) {
			weatherIcon.setBackgroundResource(R.drawable.xue);
		} else if (weatherString.contains("多云")) {
			weatherIcon.setBackgroundResource(R.drawable.duoyun);
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent is built up front; only the login, register and avatar branches use it, and
		// each closes the drawer with showContent before starting its activity.
		int vId = v.getId();

		Intent intent = new Intent();
		if (vId == R.id.leftmenu_login) {
			localSlidingMenu.showContent();
			intent.setClass(activity, LoginActivity.class);
			activity.startActivity(intent);
		} else if (vId == R.id.leftmenu_register) {
			localSlidingMenu.showContent();
			intent.setClass(activity, RegisterActivity.class);
			activity.startActivity(intent);
		} else if (vId == R.id.menu_right) {// 听报下一首
			if ("三分钟读报".equals(VoicePaperActivity.modeName)) {
				mediaPlayInstance.nextSong();
			} else {
				player.playNext();
			}
			// If the button was unchecked, checking it after a skip fires the listener from
			// readPaperState, which also calls play on the same player.
			playBtn.setChecked(true);
		} else if (vId == R.id.menu_left) {// 听报上一首
			if ("三分钟读报".equals(VoicePaperActivity.modeName)) {
				mediaPlayInstance.lastSong();
			} else {
				player.playBefore();
			}
			playBtn.setChecked(true);
		} else if (vId == R.id.leftmenu_icon) {
			localSlidingMenu.showContent();
			intent.setClass(activity, UserCenterActivity.class);
			activity.startActivity(intent);
		}
	}

	/**
	 * Only skin 1 (red backgrounds and selector) and skin 0 (gray and black) are handled; any
	 * other number leaves the drawer unchanged. Row text colour is not set here; adapterNoti
	 * covers that.
	 */
	public void changSkin(int skinNumber) {
		if (skinNumber == 1) {
			leftMenu_top.setBackgroundResource(R.drawable.leftmenu_topbg);
			llLeftMenu.setBackgroundResource(R.color.random_color);
			menuListView.setSelector(R.drawable.leftmenu_selector_red);
			// The play-bar image follows the mode: 三分钟读报 and 大家都在听 have their own images, and
			// every other mode falls back to the playlast image.
			String readString = VoicePaperActivity.modeName;
			if("三分钟读报".equals(readString)){
				imgEarth.setBackgroundResource(R.drawable.threemin_red);
			}else if("大家都在听".equals(readString)){
				imgEarth.setBackgroundResource(R.drawable.alllisten_red);
			}else {
				imgEarth.setBackgroundResource(R.drawable.playlast_red);
			}
			llSixin.setBackgroundResource(R.drawable.leftmenu_message_bg);
			readbefore.setImageResource(R.drawable.leftmenu_before);
			readnext.setImageResource(R.drawable.leftmenu_next);
			playBtn.setBackgroundResource(R.drawable.leftmenu_bg_selector);
		} else if (skinNumber == 0) {
			llSixin.setBackgroundResource(R.drawable.left_menu_bg_huise);
			menuListView.setSelector(R.drawable.leftmenu_selector_black);
			leftMenu_top.setBackgroundResource(R.color.left_menu_black_top);
			llLeftMenu.setBackgroundResource(R.color.left_menu_black_below);
			String readString = VoicePaperActivity.modeName;
			if("三分钟读报".equals(readString)){
				imgEarth.setBackgroundResource(R.drawable.threemin_gray);
			}else if("大家都在听".equals(readString)){
				imgEarth.setBackgroundResource(R.drawable.alllisten_gray);
			}else {
				imgEarth.setBackgroundResource(R.drawable.playlast_gray);
			}
			readbefore.setImageResource(R.drawable.leftmenu_before_huise);
			readnext.setImageResource(R.drawable.leftmunu_next_huise);
			playBtn.setBackgroundResource(R.drawable.leftmenu_bg_selector_huise);
		}

	}

}
