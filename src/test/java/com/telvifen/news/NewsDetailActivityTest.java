/*
 * Covers the article detail screen opened from a news tab row. signIn commits the auto-login
 * reader into the userinfo preferences, so the next Phone.start signs in; the drawer and photo
 * tests reuse it, together with collections and last. The first test checks the title, like count,
 * font size taken from the setting preferences, hot comments and related news. It then checks
 * like, collect, uncollect and a comment against the backend store, and the comment-list intent.
 * The survey test allows one vote per survey on the item list and on the picture survey. The last
 * test opens an offline copy inserted into the download database.
 */
package com.telvifen.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;
import com.telvifen.backend.Backend;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.util.Common;

/** Article detail: body, hot comments, related news, like, collect, comment, font size, survey votes. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

	/** The reader account kept for auto-login, as a past login with 自动登录 left it: the start signs it in. */
	public static void signIn() {
		// commit writes synchronously, so a Phone.start right after this call already sees isAuto
		// true. The name reader is what the comment and mail checks expect.
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
				.putBoolean("isAuto", true).putString("rowId", "5b1f0c2e-7a41-4d3c-9e2a-0c6d1f2b8a01")
				.putString("loginUseranme", "reader").putString("passWord", "123456").putString("loginType", "1").commit();
	}

	/** The article opened from its row on the news tab, loaded. */
	public static Activity open(String articleId) throws Exception {
		return loaded(NewsTab.open(articleId));
	}

	static Activity loaded(Activity a) throws Exception {
		final View loading = a.findViewById(R.id.loadingView);
		// Waits up to 10000 ms for the loading view to go, which marks the detail as filled. A
		// timeout fails the test here.
		assertTrue(Phone.runUntil(() -> loading.getVisibility() == View.GONE, 10000));
		return a;
	}

	/** The shared collections (none until the first is made). */
	static JSONArray collections(Backend b) {
		// optJSONArray gives null while the store has no collections key. That null becomes an
		// empty array, so length() reads 0.
		JSONArray c = b.store().optJSONArray("collections");
		return c == null ? new JSONArray() : c;
	}

	static JSONObject last(JSONArray list) throws Exception {
		// For an empty list the index is -1 and getJSONObject throws, so callers use this only
		// once an entry is known to exist.
		return list.getJSONObject(list.length() - 1);
	}

	@Test
	public void readLikeCollectAndComment() throws Exception {
		final Backend b = Phone.backend();
		signIn();
		// The larger font size is stored before the article opens, so the web view starts with a
		// default font size of 18.
		RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit().putString("fontSize", "larger").commit();
		// The like and collection counts are read before opening. Later checks can then expect
		// exactly one more, and the starting value again after uncollecting.
		final int praises = b.store().getJSONObject("praises").getInt("1001");
		final int collections = collections(b).length();
		final Activity a = open("1001");
		assertEquals("市政府常务会议部署夏季防汛工作 确保城市安全度汛", ((TextView) a.findViewById(R.id.newdetail_title)).getText().toString());
		assertEquals("已有" + praises + "人点赞", ((TextView) a.findViewById(R.id.newdetail_zanNumber)).getText().toString());
		assertEquals(18, ((WebView) a.findViewById(R.id.newdetail_content)).getSettings().getDefaultFontSize());
		assertEquals(2, ((ListView) a.findViewById(R.id.newdetail_commonlist)).getAdapter().getCount());
		assertEquals(4, ((ListView) a.findViewById(R.id.newdetail_aboutNews)).getAdapter().getCount());
		// the hot comments' avatars are cached per commenting user
		assertTrue(Phone.runUntil(() -> new File(Common.getSDPath() + "/usericon5b1f0c2e-7a41-4d3c-9e2a-0c6d1f2b8a01.png").exists(), 5000));

		a.findViewById(R.id.newdetail_zanBtn).performClick();
		// The shown count is polled until it reads one more, and then the store must hold the same
		// increase.
		assertTrue(Phone.runUntil(() -> ("已有" + (praises + 1) + "人点赞").equals(((TextView) a.findViewById(R.id.newdetail_zanNumber)).getText().toString()), 5000));
		assertEquals(praises + 1, b.store().getJSONObject("praises").getInt("1001"));

		((CheckBox) a.findViewById(R.id.bottom_collect)).setChecked(true);
		// && short-circuits, so last() runs only once the array has grown and never sees an empty
		// one. The new entry must be this article's.
		assertTrue(Phone.runUntil(() -> collections(b).length() > collections
				&& "1001".equals(last(collections(b)).getString("mediaId")), 5000));
		// The stored title is only the part of the shown headline before the space.
		assertEquals("市政府常务会议部署夏季防汛工作", last(collections(b)).getString("title"));
		((CheckBox) a.findViewById(R.id.bottom_collect)).setChecked(false);
		// Unchecking removes the entry, which brings the count back to its value before the test.
		assertTrue(Phone.runUntil(() -> collections(b).length() == collections, 5000));

		a.findViewById(R.id.newdetail_noComment).performClick();
		// The comment dialog is taken as the latest dialog right after the click.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.cd_et_content)).setText("排水要跟上");
		d.findViewById(R.id.cd_ibtn_submit).performClick();
		assertTrue(Phone.runUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// The newest stored comment holds the text as ccontent, the article id as objId and the
		// signed-in name as cloginname.
		JSONObject c = last(b.store().getJSONArray("comments"));
		assertEquals("排水要跟上", c.getString("ccontent"));
		assertEquals("1001", c.getString("objId"));
		assertEquals("reader", c.getString("cloginname"));

		a.findViewById(R.id.bottom_commentlist).performClick();
		// Only the started intent is checked; the comment list screen itself is not launched.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("com.telvifen.comment.CommentListActivity", next.getComponent().getClassName());
		assertEquals("1001", next.getStringExtra("rowId"));
	}

	/** A reader votes once per survey, on the item list or on the picture survey; a second vote is refused. */
	@Test
	public void surveyTakesOneVotePerReader() throws Exception {
		final Backend b = Phone.backend();
		// Channel 5 is the survey channel, and no reader is signed in for this test.
		ListView survey = NewsTab.channel(5);
		Activity a = loaded(NewsTab.tap(survey, "6001"));
		ListView items = (ListView) a.findViewById(R.id.newdetail_survey_itemlist);
		assertEquals(View.VISIBLE, a.findViewById(R.id.newdetail_survey).getVisibility());
		items.performItemClick(items.getChildAt(0), 0, 0);
		assertTrue(Phone.runUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// The vote on the first item raises its stored count to 13. The adapter's map then shows
		// it as the string "13".
		assertEquals(13, b.store().getJSONObject("articleDetails").getJSONObject("6001").getJSONObject("investigation")
				.getJSONArray("items").getJSONObject(0).getInt("count"));
		assertEquals("13", ((java.util.Map<?, ?>) items.getAdapter().getItem(0)).get("count"));
		// After reopening the same survey, a vote on another item is refused with 提交失败.
		a = loaded(NewsTab.tap(survey, "6001"));
		items = (ListView) a.findViewById(R.id.newdetail_survey_itemlist);
		items.performItemClick(items.getChildAt(1), 1, 1);
		assertTrue(Phone.runUntil(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()), 5000));

		ListView news = NewsTab.channel(0);
		a = loaded(NewsTab.tap(news, "1010"));
		// Article 1010 carries the picture survey, and the like text shows its count after three
		// spaces.
		assertEquals("6   点赞", ((TextView) a.findViewById(R.id.newdetail_likeText)).getText().toString());
		// Resetting stops the wait below from matching the 提交成功 left over from the item vote
		// above.
		ShadowToast.reset();
		a.findViewById(R.id.newdetail_han).performClick();
		assertTrue(Phone.runUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals("一般   3", ((TextView) a.findViewById(R.id.newdetail_hantext)).getText().toString());
		a = loaded(NewsTab.tap(news, "1010"));
		// After reopening, the like button is disabled, and a click on it still shows a toast
		// saying the reader has already taken part.
		assertTrue(!a.findViewById(R.id.newdetail_like).isEnabled());
		a.findViewById(R.id.newdetail_like).performClick();
		assertEquals("您已经参与了此调查", ShadowToast.getTextOfLatestToast());
	}

	/** A downloaded article opens from the local copy, without its share and comment parts. */
	@Test
	public void offlineCopyOpensFromTheDownloads() throws Exception {
		// The row is inserted into offineDL before the launch, so article 9001 exists locally. Its
		// attr of 1 matches the extra passed below.
		com.telvifen.usercenter.util.MyDownloadDBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.execSQL("INSERT INTO offineDL(articleid, attr, subtitle, briefabstract, pubtime, content, title, sourcename, cabstract)"
						+ " VALUES(?,?,?,?,?,?,?,?,?)", new Object[] { "9001", "1", "离线标题", "摘要", "2024-06-01", "<p>正文</p>", "", "示例晚报", "" });
		Activity a = Phone.launch(new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
				.putExtra("articleid", "9001").putExtra("attr", "1").putExtra("offline", true));
		assertEquals("离线标题", ((TextView) a.findViewById(R.id.newdetail_title)).getText().toString());
		// The share view is hidden and the loading view is already gone, both checked without any
		// wait.
		assertEquals(View.GONE, a.findViewById(R.id.shareview).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.loadingView).getVisibility());
	}
}
