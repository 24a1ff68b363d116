package com.calbebex.HZDailyqd;

public final class R {
	public static final class menu {

		public static final int helper_search = 2131361792;
		public static final int reporter_help = 2131361793;
		public static final int reporter_reply = 2131361794;

	}
	public static final class string {
		public static final int action_settings = 2131296258;
		public static final int app_id = 2131296256;
		public static final int app_name = 2131296257;
		public static final int dummy_button = 2131296273;
		public static final int dummy_content = 2131296274;
		public static final int hello_world = 2131296259;
		public static final int pull_to_refresh_pull_label = 2131296277;
		public static final int pull_to_refresh_refreshing_label = 2131296279;

		public static final int pull_to_refresh_release_label = 2131296278;
		public static final int pull_to_refresh_tap_label = 2131296280;

		public static final int switch_off = 2131296276;
		public static final int switch_on = 2131296275;
		public static final int title_activity_about = 2131296267;

		public static final int title_activity_cominfo = 2131296268;
		public static final int title_activity_helper_search = 2131296269;
		public static final int title_activity_reporter_help = 2131296270;
		public static final int title_activity_reporter_reply = 2131296271;
		public static final int title_activity_video = 2131296272;
		public static final int umeng_example_home_btn_plus = 2131296329;

		public static final int tv_loading = 2131296266;
		public static final int umeng_socialize_back = 2131296284;
		public static final int umeng_socialize_cancel_btn_str = 2131296332;
		public static final int umeng_socialize_comment = 2131296282;
		public static final int umeng_socialize_comment_detail = 2131296283;
		public static final int umeng_socialize_content_hint = 2131296331;
		public static final int umeng_socialize_friends = 2131296286;
		public static final int umeng_socialize_img_des = 2131296334;
		public static final int umeng_socialize_login = 2131296297;
		public static final int umeng_socialize_login_qq = 2131296296;


		public static final int umeng_socialize_msg_hor = 2131296292;
		public static final int umeng_socialize_msg_min = 2131296291;
		public static final int umeng_socialize_msg_sec = 2131296290;
		public static final int umeng_socialize_near_At = 2131296285;
		public static final int umeng_socialize_network_break_alert = 2131296281;
		public static final int umeng_socialize_send = 2131296287;
		public static final int umeng_socialize_send_btn_str = 2131296333;
		public static final int umeng_socialize_share = 2131296335;
		public static final int umeng_socialize_share_content = 2131296295;
		public static final int umeng_socialize_text_add_custom_platform = 2131296328;


		public static final int umeng_socialize_text_authorize = 2131296299;
		public static final int umeng_socialize_text_choose_account = 2131296298;
		public static final int umeng_socialize_text_comment_hint = 2131296303;
		public static final int umeng_socialize_text_douban_key = 2131296325;
		public static final int umeng_socialize_text_friend_list = 2131296304;
		public static final int umeng_socialize_text_loading_message = 2131296319;
		public static final int umeng_socialize_text_login_fail = 2131296302;
		public static final int umeng_socialize_text_qq_key = 2131296322;
		public static final int umeng_socialize_text_qq_zone_key = 2131296323;
		public static final int umeng_socialize_text_renren_key = 2131296324;
		public static final int umeng_socialize_text_sina_key = 2131296321;
		public static final int umeng_socialize_text_tencent_key = 2131296320;
		public static final int umeng_socialize_text_tencent_no_connection = 2131296306;
		public static final int umeng_socialize_text_tencent_no_install = 2131296309;
		public static final int umeng_socialize_text_tencent_oauth_login_fail = 2131296307;
		public static final int umeng_socialize_text_tencent_version_no_match = 2131296308;
		public static final int umeng_socialize_text_ucenter = 2131296301;
		public static final int umeng_socialize_text_unauthorize = 2131296300;
		public static final int umeng_socialize_text_visitor = 2131296305;

		public static final int umeng_socialize_text_waitting = 2131296310;
		public static final int umeng_socialize_text_waitting_message = 2131296318;
		public static final int umeng_socialize_text_waitting_qq = 2131296315;
		public static final int umeng_socialize_text_waitting_qzone = 2131296316;
		public static final int umeng_socialize_text_waitting_redirect = 2131296317;
		public static final int umeng_socialize_text_waitting_share = 2131296330;
		public static final int umeng_socialize_text_waitting_weixin = 2131296311;
		public static final int umeng_socialize_text_waitting_weixin_circle = 2131296312;
		public static final int umeng_socialize_text_waitting_yixin = 2131296313;
		public static final int umeng_socialize_text_waitting_yixin_circle = 2131296314;
		public static final int umeng_socialize_text_weixin_circle_key = 2131296327;
		public static final int umeng_socialize_text_weixin_key = 2131296326;
		public static final int umeng_socialize_tip_blacklist = 2131296288;
		public static final int umeng_socialize_tip_loginfailed = 2131296289;
		public static final int umeng_socialize_ucenter_login_title_guide = 2131296293;
		public static final int umeng_socialize_ucenter_login_title_platform = 2131296294;
		public static final int xlistview_footer_hint_normal = 2131296264;

		public static final int xlistview_footer_hint_ready = 2131296265;

		public static final int xlistview_header_hint_loading = 2131296262;
		public static final int xlistview_header_hint_normal = 2131296260;
		public static final int xlistview_header_hint_ready = 2131296261;
		public static final int xlistview_header_last_time = 2131296263;

	}
	public static final class style {
		public static final int ActionSheetStyleIOS7 = 2131099648;
		public static final int AppBaseTheme = 2131099651;
		public static final int AppTheme = 2131099652;
	
		public static final int ButtonBar = 2131099672;
		public static final int ButtonBarButton = 2131099673;

		public static final int CustomCheckboxTheme = 2131099665;
		public static final int EpaperDateDialog = 2131099662;
		public static final int EpaperGuideDialog = 2131099661;
		public static final int EpaperGuideDialogAnime = 2131099664;
		public static final int FullscreenActionBarStyle = 2131099674;
		public static final int FullscreenTheme = 2131099671;

		public static final int HelpSubmitDialog = 2131099663;
		public static final int NormalCheckboxTheme = 2131099666;
		public static final int Switch = 2131099650;
		public static final int Theme_UMDefault = 2131099684;
		public static final int Theme_UMDialog = 2131099683;
		public static final int UnsatisCheckBox = 2131099667;
		public static final int bigtx = 2131099668;
		public static final int commentContent_style = 2131099660;

		public static final int commentdate_style = 2131099659;
		public static final int detailTitle_style = 2131099657;
		public static final int detaildate_style = 2131099658;
		public static final int foodRatingBar = 2131099670;
		public static final int smalltx = 2131099669;
		public static final int leftmenu_textstyle = 2131099653;
		public static final int top_category_scroll_view_item_text = 2131099654;
		public static final int title_bar_style = 2131099655;
		public static final int test = 2131099649;
		public static final int top_update_count = 2131099656;
		public static final int umeng_socialize_popup_dialog_anim = 2131099678;
		public static final int umeng_socialize_shareboard_animation = 2131099682;

		public static final int umeng_socialize_action_bar_item_im = 2131099676;
		public static final int umeng_socialize_action_bar_item_tv = 2131099677;
		public static final int umeng_socialize_action_bar_itemlayout = 2131099675;
		public static final int umeng_socialize_dialog_anim_fade = 2131099681;
		public static final int umeng_socialize_dialog_animations = 2131099680;

		public static final int umeng_socialize_divider = 2131099685;
		public static final int umeng_socialize_edit_padding = 2131099687;
		public static final int umeng_socialize_list_item = 2131099686;
		public static final int umeng_socialize_popup_dialog = 2131099679;

	}
	public static final class styleable {
		public static final int ActionSheet_actionSheetBackground = 0;
		public static final int ActionSheet_actionSheetPadding = 8;
		public static final int ActionSheet_actionSheetTextSize = 11;
		public static final int ActionSheet_cancelButtonBackground = 1;
		public static final int ActionSheet_cancelButtonMarginTop = 10;
		public static final int ActionSheet_cancelButtonTextColor = 6;
		public static final int ActionSheet_otherButtonBottomBackground = 4;
		public static final int ActionSheet_otherButtonMiddleBackground = 3;
		public static final int ActionSheet_otherButtonSingleBackground = 5;
		public static final int ActionSheet_otherButtonSpacing = 9;
		public static final int ActionSheet_otherButtonTextColor = 7;
		public static final int ActionSheet_otherButtonTopBackground = 2;
		public static final int ActionSheets_actionSheetStyle = 0;
		public static final int ButtonBarContainerTheme_buttonBarButtonStyle = 1;
		public static final int ButtonBarContainerTheme_buttonBarStyle = 0;
		public static final int CircularImage_border_color = 1;
		public static final int CircularImage_border_width = 0;
		public static final int SlidingMenu_behindOffset = 3;
		public static final int SlidingMenu_behindScrollScale = 5;
		public static final int SlidingMenu_behindWidth = 4;
		public static final int SlidingMenu_fadeDegree = 11;
		public static final int SlidingMenu_fadeEnabled = 10;
		public static final int SlidingMenu_mode = 0;
		public static final int SlidingMenu_selectorDrawable = 13;
		public static final int SlidingMenu_selectorEnabled = 12;
		public static final int SlidingMenu_shadowDrawable = 8;
		public static final int SlidingMenu_shadowWidth = 9;
		public static final int SlidingMenu_touchModeAbove = 6;
		public static final int SlidingMenu_touchModeBehind = 7;
		public static final int SlidingMenu_viewAbove = 1;
		public static final int SlidingMenu_viewBehind = 2;
		public static final int SwitchButton_switchMinWidth = 6;
		public static final int SwitchButton_switchPadding = 7;
		public static final int SwitchButton_switchTextAppearance = 5;
		public static final int SwitchButton_textOff = 3;
		public static final int SwitchButton_textOn = 2;
		public static final int SwitchButton_thumb = 0;
		public static final int SwitchButton_thumbTextPadding = 4;
		public static final int SwitchButton_track = 1;
		public static final int Switch_Style_switchStyle = 0;
		public static final int TextAppearance_textAllCaps = 7;
		public static final int TextAppearance_textColor = 0;
		public static final int TextAppearance_textColorHighlight = 4;
		public static final int TextAppearance_textColorHint = 5;
		public static final int TextAppearance_textColorLink = 6;
		public static final int TextAppearance_textSize = 1;
		public static final int TextAppearance_textStyle = 2;
		public static final int TextAppearance_typeface = 3;
		public static final int WaveView_above_wave_color = 1;
		public static final int WaveView_blow_wave_color = 2;
		public static final int WaveView_circle_bg = 4;
		public static final int WaveView_progress = 3;
		public static final int WaveView_waveViewStyle = 0;
		public static final int[] ActionSheet = {2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990,
				2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996};
		public static final int[] ActionSheets = {2130771984};
		public static final int[] ButtonBarContainerTheme = {2130772002, 2130772003};
		public static final int[] CircularImage = {2130771982, 2130771983};
		public static final int[] SlidingMenu = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973,
				2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981};
		public static final int[] SwitchButton = {2130772005, 2130772006, 2130772007, 2130772008, 2130772009,
				2130772010, 2130772011, 2130772012};
		public static final int[] Switch_Style = {2130772004};
		public static final int[] TextAppearance = {2130772013, 2130772014, 2130772015, 2130772016, 2130772017,
				2130772018, 2130772019, 2130772020};
		public static final int[] WaveView = {2130771997, 2130771998, 2130771999, 2130772000, 2130772001};

	}
}
