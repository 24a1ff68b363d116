/*
 * Walks the private-letter flow from a signed-in reader's drawer. The drawer badge shows the
 * unread count and then clears it, and the conversation list and one conversation are read from
 * the backend's data. A reply is then sent from the compose screen, and the backend's letters list
 * and the recipient's unread count are checked. Each screen is launched by hand from the intent
 * the previous one started.
 */
package com.telvifen.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.calbebex.HZDailyqd.R;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.RootActivity;
import com.telvifen.qingdaopaper.info.Account;
import com.telvifen.qingdaopaper.util.LJListView;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

/** Private letters (drawer's letters entry → MyMessageActivity): unread count, conversations, a conversation, a reply. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

	private static ListView loaded(Activity a) throws Exception {
		ListView lv = ((LJListView) a.findViewById(R.id.myMessageList)).getListView();
		// Waits until the list holds a row besides its header and footer views. The wait's result
		// is not checked, so on timeout the list is returned as it stands and the count assertions
		// below report it.
		Phone.runUntil(() -> lv.getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount(), 5000);
		return lv;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void lettersAreListedReadAndAnswered() throws Exception {
		// Starts the backend first, so the accounts it holds can be looked up and signed in.
		Phone.backend();
		JSONObject me = Account.account("rowid", Account.READER);
		Account.signIn(Account.READER);
		// the drawer's badge shows the login's count of unread letters (the seed has one for reader)
		Activity root = Phone.start();
		((RootActivity) root).leftMenuAction(null);
		assertEquals("1", ((TextView) root.findViewById(R.id.leftMenu_number)).getText().toString());
		root.findViewById(R.id.ll_sixin).performClick();
		// Opening the letters entry resets the badge to "0" before the list screen is launched.
		assertEquals("0", ((TextView) root.findViewById(R.id.leftMenu_number)).getText().toString());
		Activity list = Phone.follow(1000);
		assertEquals(MyMessageActivity.class, list.getClass());
		ListView lv = loaded(list);
		assertEquals(1, lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		// Position getHeaderViewsCount() is the first letter row, because the ListView's adapter
		// counts header views in its positions.
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		assertEquals("海风", text(row, R.id.message_username));
		assertEquals("谢谢，周末一起去拍照吧", text(row, R.id.message_content));
		// Once the list has loaded, the reader's stored unread count must read "0".
		assertEquals("0", me.getString("privateLetterNum"));

		// The click only starts the conversation screen; the test launches it from the captured
		// intent.
		lv.performItemClick(row, lv.getHeaderViewsCount(), 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(Account.HAIFENG, open.getStringExtra("toUserId"));
		Activity talk = Phone.launch(open);
		ListView letters = loaded(talk);
		// Two letters in order: first the one from 海风, then the reader's own.
		assertEquals(2, letters.getCount() - letters.getHeaderViewsCount() - letters.getFooterViewsCount());
		View first = letters.getAdapter().getView(letters.getHeaderViewsCount(), null, letters);
		assertEquals("海风", text(first, R.id.message_username));
		View second = letters.getAdapter().getView(letters.getHeaderViewsCount() + 1, null, letters);
		assertEquals("reader", text(second, R.id.message_username));

		Account.tap(talk, "写私信");
		Activity compose = Phone.launch(shadowOf(talk).getNextStartedActivity());
		assertEquals("海风", ((EditText) compose.findViewById(R.id.nm_et_contact)).getText().toString());
		// Clears earlier toasts so the next check sees only the warning for an empty send.
		ShadowToast.reset();
		Account.tap(compose, "发送");
		assertEquals("请填写私信内容", ShadowToast.getTextOfLatestToast());
		((EditText) compose.findViewById(R.id.nm_et_content)).setText("好的，周六见");
		Account.tap(compose, "发送");
		// Compose finishes itself after a successful send. The new letter is the last item of the
		// store's letters list and belongs to session s1.
		Phone.runUntil(compose::isFinishing, 5000);
		assertEquals("私信已发送", ShadowToast.getTextOfLatestToast());
		JSONArray all = Phone.backend().store().getJSONArray("letters");
		JSONObject sent = all.getJSONObject(all.length() - 1);
		assertEquals("s1", sent.getString("sessionId"));
		assertEquals(Account.HAIFENG, sent.getString("toId"));
		assertEquals("好的，周六见", sent.getString("content"));
		// The check uses >= because the recipient may already hold unread letters.
		assertTrue(Integer.parseInt(Account.account("rowid", Account.HAIFENG).getString("privateLetterNum")) >= 1);
	}
}
