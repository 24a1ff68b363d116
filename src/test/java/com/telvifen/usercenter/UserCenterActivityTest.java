/*
 * Checks the user center for a signed-in reader and for a guest. Each test reaches the screen
 * through RootActivity's title-bar button. It then reads views and inspects the intents the screen
 * starts; each getNextStartedActivity call takes the next intent off the shadow's queue. The
 * signed-in case also waits for counts fetched from the backend, and the guest case clears the
 * saved login first.
 */
package com.telvifen.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;
import com.telvifen.helpcenter.LoginDialog;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.RootActivity;
import com.telvifen.qingdaopaper.info.LoginActivity;
import com.telvifen.qingdaopaper.info.PersonalInfoActivity;
import com.telvifen.qingdaopaper.info.RegisterActivity;

/** The title bar's user button opens the user center: the signed-in reader's panel, or log-in for a guest. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

	private static UserCenterActivity open() throws Exception {
		// The backend and the service binding must be in place before RootActivity launches.
		Phone.backend();
		Phone.services();
		// RootActivity is launched directly, so the splash screen is skipped.
		Activity root = Phone.launch(new Intent(RuntimeEnvironment.getApplication(), RootActivity.class));
		// Clears the start queue, so follow returns the activity the title-bar button starts
		// rather than one that root started on launch.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		root.findViewById(R.id.top_more).performClick();
		return (UserCenterActivity) Phone.follow(5000);
	}

	@Test
	public void signedInReaderSeesNameAndCountsAndOpensEachEntry() throws Exception {
		final JSONObject reader = Reader.signIn();
		UserCenterActivity uc = open();
		assertEquals(reader.getString("username"), ((TextView) uc.findViewById(R.id.usercenter_userName)).getText().toString());
		assertEquals(View.GONE, uc.findViewById(R.id.usercenter_loginLinear).getVisibility());
		// The fans view shows concernMeNum and the follows view shows iConcernNum, both from the
		// reader's account.
		final TextView fans = (TextView) uc.findViewById(R.id.usercenter_fans), follows = (TextView) uc.findViewById(R.id.usercenter_attention);
		// The counts are refreshed from the server and kept for the next visit.
		assertTrue(Phone.runUntil(() -> fans.getText().toString().equals(reader.getInt("concernMeNum") + "")
				&& follows.getText().toString().equals(reader.getInt("iConcernNum") + ""), 10000));
		// The follow count is also saved in the "userinfo" preferences for the next visit.
		assertEquals(reader.getInt("iConcernNum") + "", uc.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("iConcernNum", ""));
		GridView grid = (GridView) uc.findViewById(R.id.usercenter_grid);
		// Nine entries, where position i opens screens[i].
		assertEquals(9, grid.getAdapter().getCount());
		Class<?>[] screens = { MyFavoriteActivity.class, MyPublishActivity.class, MyCommentActivity.class, MyDraftActivity.class,
				MyBrowseActivity.class, MyMessageActivity.class, MyBaoliaoActivity.class, MyAskActivity.class, MyDownloadActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// Each click queues one intent, which the next line takes off the queue and checks.
			grid.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), shadowOf(uc).getNextStartedActivity().getComponent().getClassName());
		}
		// A null view is enough; the reader's own profile is opened with userId set to the
		// account's rowid.
		uc.userInfoAction(null);
		Intent own = shadowOf(uc).getNextStartedActivity();
		assertEquals(PersonalInfoActivity.class.getName(), own.getComponent().getClassName());
		assertEquals(reader.getString("rowid"), own.getStringExtra("userId"));
	}

	@Test
	public void guestIsAskedToLogInExceptForDownloads() throws Exception {
		// Clearing "userinfo" signs the reader out. commit writes it before the screen reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().clear().commit();
		UserCenterActivity uc = open();
		assertEquals(View.VISIBLE, uc.findViewById(R.id.usercenter_loginLinear).getVisibility());
		GridView grid = (GridView) uc.findViewById(R.id.usercenter_grid);
		grid.performItemClick(null, 0, 0);
		// For a guest, the first entry (favourites) shows a LoginDialog and starts no activity.
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
		assertNull(shadowOf(uc).getNextStartedActivity());
		// Position 8, the downloads entry, opens without a login.
		grid.performItemClick(null, 8, 8);
		assertEquals(MyDownloadActivity.class.getName(), shadowOf(uc).getNextStartedActivity().getComponent().getClassName());
		uc.registerAction(null);
		assertEquals(RegisterActivity.class.getName(), shadowOf(uc).getNextStartedActivity().getComponent().getClassName());
		uc.loginAction(null);
		Intent login = shadowOf(uc).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("usercenter", login.getStringExtra("from"));
		// Logging in leaves the user center: LoginActivity gets "usercenter" as its from extra,
		// and the center finishes.
		assertTrue(uc.isFinishing());
	}
}
