/*
 * Checks SettingActivity, which opens from the item at position 1 in RootActivity's drawer list.
 * The skin test picks the second listed skin, then pauses and resumes RootActivity and checks that
 * the title bar and drawer text colours changed. The other test stores the font size and picture
 * switch in the setting preferences, opens 关于我们, and sends feedback twice. The first send is too
 * long and fails, leaving the screen open; the second is short, is stored, and closes the screen.
 */
package com.telvifen.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.RootActivity;
import com.telvifen.usercenter.util.SkinUtil;

/** 设置, opened from the drawer: skin (title bars and drawer follow), font size, switches, feedback, about. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/**
	 * performItemClick with position and id 1 picks the settings entry, and Phone.follow returns
	 * the activity it started, waiting up to 5000 ms.
	 */
	private static SettingActivity openFromDrawer(RootActivity root) throws Exception {
		ListView menu = (ListView) root.findViewById(R.id.leftmenu_list);
		menu.performItemClick(null, 1, 1);
		return (SettingActivity) Phone.follow(5000);
	}

	@Test
	public void chosenSkinRecoloursTitleBarsAndDrawer() throws Exception {
		Phone.backend();
		Phone.services();
		ActivityController<RootActivity> rootController = Robolectric.buildActivity(RootActivity.class).setup();
		RootActivity root = rootController.get();
		final ListView menu = (ListView) root.findViewById(R.id.leftmenu_list);
		// The drawer list fills asynchronously, and before any skin is chosen the first item's
		// text is white.
		assertTrue(Phone.runUntil(() -> menu.getChildCount() > 0, 5000));
		assertEquals(Color.WHITE, ((TextView) menu.getChildAt(0).findViewById(R.id.menulist_text)).getCurrentTextColor());

		SettingActivity setting = openFromDrawer(root);
		setting.skinAction(null);
		ChangeSkinActivity skins = (ChangeSkinActivity) Phone.follow(5000);
		final ListView list = (ListView) skins.findViewById(R.id.listskin);
		// Two skins are listed; the button in the second row is used, and the stored skin style
		// reads back as 0.
		assertTrue(Phone.runUntil(() -> list.getChildCount() == 2, 5000));
		list.getChildAt(1).findViewById(R.id.btnuse).performClick();
		assertEquals(0, new SkinUtil(root).getSkinStyle());

		// Pausing and resuming RootActivity lets it pick up the new skin, after which the title
		// bar has the gray_bg colour.
		rootController.pause().resume();
		assertEquals(root.getResources().getColor(R.color.gray_bg),
				((ColorDrawable) root.findViewById(R.id.title_bar).getBackground()).getColor());
		assertTrue(Phone.runUntil(() -> menu.getChildCount() > 0, 5000));
		// The drawer refills after the resume, and its first item's text is no longer white.
		assertFalse(Color.WHITE == ((TextView) menu.getChildAt(0).findViewById(R.id.menulist_text)).getCurrentTextColor());
	}

	@Test
	public void fontSwitchesFeedbackAndAbout() throws Exception {
		Phone.backend();
		Phone.services();
		SettingActivity setting = openFromDrawer((RootActivity) Phone.launch(new Intent(RuntimeEnvironment.getApplication(), RootActivity.class)));
		setting.fontAction(null);
		Dialog font = ShadowDialog.getLatestDialog();
		assertTrue(font instanceof SettingFontDialog);
		font.findViewById(R.id.setfont_btn_biggest).performClick();
		assertEquals("largest", setting.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("fontSize", ""));
		setting.findViewById(R.id.setting_cb_picture).performClick();
		assertTrue(setting.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("picture", false));

		setting.aboutAction(null);
		AboutActivity about = (AboutActivity) Phone.follow(5000);
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.about_tv_title)).getText().toString());
		setting.feedbackAction(null);
		FeedbackActivity feedback = (FeedbackActivity) Phone.follow(5000);
		EditText text = (EditText) feedback.findViewById(R.id.edit_feedback);
		// Appends two characters at a time while the length is at most 500, stopping at 502
		// characters, which the send rejects.
		StringBuilder tooLong = new StringBuilder();
		while (tooLong.length() <= 500)
			tooLong.append("意见");
		text.setText(tooLong);
		feedback.findViewById(R.id.btn_feedback_upload).performClick();
		// The failed send may take up to 10000 ms to report, and the screen must stay open so the
		// text can be edited.
		assertTrue(Phone.runUntil(() -> "反馈发送失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(feedback.isFinishing());
		// A second send after a failure goes out again.
		text.setText("希望增加夜间模式");
		feedback.findViewById(R.id.btn_feedback_upload).performClick();
		assertTrue(Phone.runUntil(() -> feedback.isFinishing(), 10000));
		assertEquals("反馈发送成功", ShadowToast.getTextOfLatestToast());
		// The accepted feedback is the last entry of the store's feedbacks array.
		JSONArray kept = Phone.backend().store().getJSONArray("feedbacks");
		assertEquals("希望增加夜间模式", kept.getJSONObject(kept.length() - 1).getString("feedbackContent"));
	}
}
