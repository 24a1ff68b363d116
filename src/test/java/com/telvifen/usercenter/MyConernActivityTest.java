/*
 * Checks MyConernActivity, which lists the accounts the reader follows or the reader's fans,
 * chosen by the showType extra. The same activity also serves as the recipient picker for a new
 * letter. loaded waits for rows past the header and footer and returns the inner list, and penname
 * reads a row's name from its view. In the follow list, a row's send button starts a new letter
 * addressed to that account. When the activity is started by the compose screen for a result, that
 * button is hidden and a tap returns the chosen account to the compose form.
 */
package com.telvifen.usercenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.calbebex.HZDailyqd.R;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.info.Account;
import com.telvifen.qingdaopaper.util.LJListView;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

/** Follow and fans lists (user center's counts → MyConernActivity), also as the letter's recipient picker. */
@RunWith(RobolectricTestRunner.class)
public class MyConernActivityTest {

	private static ListView loaded(Activity list) throws Exception {
		ListView lv = ((LJListView) list.findViewById(R.id.mmc_lv_conern)).getListView();
		// The wait's result is not asserted, so an empty list shows up only through the checks
		// that follow.
		Phone.runUntil(() -> lv.getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount(), 5000);
		return lv;
	}

	private static String penname(ListView lv, int row) {
		// Rows are offset by the header count, so row 0 is the first account and not the header.
		View v = lv.getAdapter().getView(lv.getHeaderViewsCount() + row, null, lv);
		return ((TextView) v.findViewById(R.id.mca_tv_username)).getText().toString();
	}

	@Test
	public void followsAndFansAreListedAndOneIsWrittenTo() throws Exception {
		Phone.backend();
		Account.signIn(Account.READER);
		Activity follows = Phone.launch(new Intent(RuntimeEnvironment.getApplication(), MyConernActivity.class).putExtra("showType", "concern"));
		ListView lv = loaded(follows);
		assertEquals("我的关注", ((TextView) follows.findViewById(R.id.mcf_title)).getText().toString());
		assertEquals("海风", penname(lv, 0));
		// The first followed account's send button must start NewMessageActivity with that
		// account's id in toUserId.
		lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.mca_btn_sendMsg).performClick();
		Intent letter = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NewMessageActivity.class.getName(), letter.getComponent().getClassName());
		assertEquals(Account.HAIFENG, letter.getStringExtra("toUserId"));

		Activity fans = Phone.launch(new Intent(RuntimeEnvironment.getApplication(), MyConernActivity.class).putExtra("showType", "fans"));
		assertEquals("小雨", penname(loaded(fans), 0));
		assertEquals("我的粉丝", ((TextView) fans.findViewById(R.id.mcf_title)).getText().toString());
	}

	@Test
	public void pickerReturnsTheChosenRecipient() throws Exception {
		Phone.backend();
		Account.signIn(Account.READER);
		Activity compose = Phone.launch(new Intent(RuntimeEnvironment.getApplication(), NewMessageActivity.class));
		Account.tap(compose, "选择");
		// The compose screen starts the picker for a result; that same intent is launched so the
		// picker knows which mode it is in.
		Intent pick = shadowOf(compose).getNextStartedActivityForResult().intent;
		Activity picker = Phone.launch(pick);
		ListView lv = loaded(picker);
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		assertEquals(View.GONE, row.findViewById(R.id.mca_btn_sendMsg).getVisibility());
		lv.performItemClick(row, lv.getHeaderViewsCount(), 0);
		// Result code 1001 is what the picker returns; the compose screen is then handed that
		// result the way the framework would.
		assertEquals(1001, shadowOf(picker).getResultCode());
		shadowOf(compose).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("海风", ((EditText) compose.findViewById(R.id.nm_et_contact)).getText().toString());
	}
}
