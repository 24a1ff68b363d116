/*
 * Checks 我的浏览. Reading an article through the news screen adds a visit to the backend store, and
 * the history list must then show one row per stored visit for the reader. Tapping a row opens the
 * screen suited to that article: a photo collection for a gallery article, the news detail
 * otherwise. Deleting a row shows a toast, shortens the list by one and removes that visit from
 * the store. visits counts the store's rows for the reader, and the test compares the list's size
 * against it.
 */
package com.telvifen.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.ListView;

import com.calbebex.HZDailyqd.R;
import com.telvifen.news.NewsDetailActivity;
import com.telvifen.news.NewsDetailActivityTest;
import com.telvifen.news.PhotoCollection;
import com.telvifen.phone.Phone;
import com.telvifen.usercenter.util.LJListViewForUsercenter;

/** 我的浏览: the articles the reader read, last first, each opening its screen, and delete. */
@RunWith(RobolectricTestRunner.class)
public class MyBrowseActivityTest {

	@Test
	public void historyOpensArticlesAndDeletes() throws Exception {
		String user = Reader.signIn().getString("rowid");
		// The reader reads an article with no picture from the news tab: its row lists without an image.
		NewsDetailActivityTest.open("1005");
		UserCenterActivity uc = (UserCenterActivity) Phone.launch(new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class));
		((android.widget.GridView) uc.findViewById(R.id.usercenter_grid)).performItemClick(null, 4, 4);
		MyBrowseActivity browse = (MyBrowseActivity) Phone.follow(5000);
		final ListView list = ((LJListViewForUsercenter) browse.findViewById(R.id.myBrowseList)).getListView();
		// The child count check makes sure rows are laid out as views, since the row lookups below
		// search the list's children.
		assertTrue(Phone.runUntil(() -> list.getAdapter().getCount() - 2 == visits(user) && list.getChildCount() > 2, 10000));
		int read = visits(user);
		MyFavoriteActivityTest.row(list, R.id.mbi_title, "中小学暑期托管服务开始报名");

		MyFavoriteActivityTest.tap(MyFavoriteActivityTest.row(list, R.id.mbi_title, "本地高校毕业生就业率稳中有升"));
		Intent photos = shadowOf(browse).getNextStartedActivity();
		assertEquals(PhotoCollection.class.getName(), photos.getComponent().getClassName());
		// The gallery screen gets the article id as an extra, 1007 for this row.
		assertEquals("1007", photos.getStringExtra("articleid"));
		MyFavoriteActivityTest.tap(MyFavoriteActivityTest.row(list, R.id.mbi_title, "老城区改造项目启动居民意见征集"));
		assertEquals(NewsDetailActivity.class.getName(), shadowOf(browse).getNextStartedActivity().getComponent().getClassName());

		MyFavoriteActivityTest.row(list, R.id.mbi_title, "老城区改造项目启动居民意见征集").findViewById(R.id.delete).performClick();
		assertTrue(Phone.runUntil(() -> "浏览记录已删除".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The list is one shorter right after the toast, not after a reload; the header and footer
		// are still excluded by the minus 2.
		assertEquals(read - 1, list.getAdapter().getCount() - 2);
		JSONArray visits = Phone.backend().store().getJSONArray("visits");
		// The deleted row was the reader's visit to article 1003, so no store entry may pair this
		// user with that article any more.
		for (int i = 0; i < visits.length(); i++) {
			assertFalse(user.equals(visits.getJSONObject(i).getString("userId")) && "1003".equals(visits.getJSONObject(i).getString("articleid")));
		}
	}

	/** How many articles the store's browse history holds for the user. */
	static int visits(String user) throws Exception {
		JSONArray visits = Phone.backend().store().getJSONArray("visits");
		int n = 0;
		for (int i = 0; i < visits.length(); i++) {
			// Each visit entry counts once, so the same article read twice counts twice.
			n += user.equals(visits.getJSONObject(i).getString("userId")) ? 1 : 0;
		}
		return n;
	}
}
