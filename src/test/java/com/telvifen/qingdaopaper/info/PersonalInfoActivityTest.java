/*
 * Checks the user page reached through PersonInfoUtil.jumpToPersonInfo while signed in as READER.
 * The main test follows one path through the page: it waits for the header to load, toggles the
 * follow twice, reports the user, opens a private letter, then opens the article behind a comment.
 * Each step is checked against the backend store or the started intent. The second test points the
 * page at an unknown user and checks that the letter button then starts nothing.
 */
package com.telvifen.qingdaopaper.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.calbebex.HZDailyqd.R;
import com.telvifen.news.NewsDetailActivity;
import com.telvifen.phone.Phone;
import com.telvifen.usercenter.NewMessageActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

/** A user's page (PersonInfoUtil from a comment row → PersonalInfoActivity): info, follow / unfollow, report, letter, comments. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

	/**
	 * Taps the named button and returns the first toast within 5000 ms; the reset keeps an earlier
	 * toast from answering.
	 */
	private static String toastAfter(Activity a, String button) throws Exception {
		ShadowToast.reset();
		Account.tap(a, button);
		Phone.runUntil(() -> ShadowToast.getLatestToast() != null, 5000);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void pageShowsTheUserAndFollowsReportsWritesAndOpensComments() throws Exception {
		Phone.backend();
		Account.signIn(Account.READER);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// An id of "-1" starts no activity, while a real rowid yields the intent that is launched
		// next.
		PersonInfoUtil.jumpToPersonInfo(host, "-1");
		assertNull(shadowOf(host).getNextStartedActivity());
		PersonInfoUtil.jumpToPersonInfo(host, Account.HAIFENG);
		Intent open = shadowOf(host).getNextStartedActivity();
		Activity page = Phone.launch(open);
		TextView name = (TextView) page.findViewById(R.id.pia_listview).getRootView().findViewById(R.id.pih_username);
		// The page loads asynchronously, so the name is awaited before the fan count is read. The
		// count is 1 because READER follows HAIFENG in the seed.
		Phone.runUntil(() -> "海风".equals(name.getText().toString()), 5000);
		assertEquals("海风", name.getText().toString());
		TextView fans = (TextView) name.getRootView().findViewById(R.id.pih_tv_fans);
		assertEquals("1", fans.getText().toString());

		// reader follows 海风 in the seed: the button takes the follow back, then gives it again
		assertEquals("取消关注成功", toastAfter(page, "关注"));
		// concernMeNum on HAIFENG's stored account drops to 0 and then returns to 1, which shows
		// the same 关注 button toggles the follow rather than only adding it.
		assertEquals("0", Account.account("rowid", Account.HAIFENG).getString("concernMeNum"));
		assertEquals("关注成功", toastAfter(page, "关注"));
		assertEquals("1", Account.account("rowid", Account.HAIFENG).getString("concernMeNum"));

		assertEquals("举报成功", toastAfter(page, "举报"));
		JSONArray reports = Phone.backend().store().getJSONArray("reports");
		// The new report is appended at the end of the reports array, with reportId holding the
		// reported user's rowid.
		assertEquals(Account.HAIFENG, reports.getJSONObject(reports.length() - 1).getString("reportId"));

		Account.tap(page, "私信");
		Intent letter = shadowOf(page).getNextStartedActivity();
		assertEquals(NewMessageActivity.class.getName(), letter.getComponent().getClassName());
		assertEquals(Account.HAIFENG, letter.getStringExtra("toUserId"));
		assertEquals("海风", letter.getStringExtra("toUserName"));

		ListView list = (ListView) page.findViewById(R.id.pia_listview);
		// Header rows are subtracted, so only the two comment rows are counted.
		assertEquals(2, list.getCount() - list.getHeaderViewsCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("防汛工作要早做准备", ((TextView) row.findViewById(R.id.pii_tv_content)).getText().toString());
		// Clicking a comment's title opens NewsDetailActivity for the article the comment belongs
		// to, passed in the articleid extra.
		row.findViewById(R.id.pii_tv_title).performClick();
		Intent article = shadowOf(page).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("1001", article.getStringExtra("articleid"));
	}

	/** A page whose user the server doesn't know shows the error; 私信 then opens nothing instead of crashing. */
	@Test
	public void letterOnAPageThatFailedToLoadOpensNothing() throws Exception {
		Phone.backend();
		Account.signIn(Account.READER);
		Activity page = Phone.launch(new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class)
				.putExtra("userId", "no-such-user"));
		// The state text is the second child of the loading view. It changes to the failure
		// message once the unknown user fails to load.
		TextView state = (TextView) ((ViewGroup) page.findViewById(R.id.onLoadingView)).getChildAt(1);
		assertTrue(Phone.runUntil(() -> "加载失败，点击重试".equals(state.getText().toString()), 5000));
		Account.tap(page, "私信");
		assertNull(shadowOf(page).getNextStartedActivity());
	}
}
