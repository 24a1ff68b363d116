/*
 * Checks `MarkActivity` both ways in: from the panel's landmark list, and from a direct intent. In
 * the first test the landmark "sm1" shows its title, described text, two pictures and its nearby
 * posts, newest row id first. The second test builds the activity itself while holding the backend
 * store's monitor through setup, pause, state save and stop. Any backend code that synchronizes on
 * that store object therefore waits until the screen is stopped, and the detail must still show
 * after restart and resume.
 */
package com.telvifen.newsMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;
import com.telvifen.newsMap.util.NewsMapMicroPasteItem;
import com.telvifen.phone.Phone;

/** Job: a landmark from the panel's list, its pictures, text and the posts around it. */
@RunWith(RobolectricTestRunner.class)
public class MarkActivityTest {
	@Rule
	public final ExternalResource place = MapPhone.place();

	@Test
	public void landmarkShowsItsPicturesTextAndPostsWithinOneKilometre() throws Exception {
		final Activity root = MapPhone.openMap(false);
		assertTrue(MapPhone.loaded(root));
		MapPhone.click(root, R.id.nmf_ll_bottom);
		MapPhone.click(root, R.id.nmef_ll_mark);
		ListView marks = NewsMapExpandFragmentTest.list(root, R.id.nmmf_lv_list);
		// Position 1 is the list's second row, which must open the landmark with row id "sm1".
		marks.performItemClick(marks.getChildAt(1), 1, 0);
		Intent open = MapPhone.next();
		assertEquals("sm1", open.getStringExtra("rowId"));
		final Activity mark = Phone.launch(open);
		assertEquals("五四广场", NewsMapFragmentTest.text(mark, R.id.nma_tv_title));
		// The description arrives later than the title, so the test waits for it.
		assertTrue(Phone.runUntil(() -> NewsMapFragmentTest.text(mark, R.id.nma_describe) != null
				&& NewsMapFragmentTest.text(mark, R.id.nma_describe).startsWith("五四广场位于市南区"), 5000));
		assertEquals(2, ((ViewPager) mark.findViewById(R.id.nma_vp_images)).getAdapter().getCount());
		ListView posts = NewsMapExpandFragmentTest.list(mark, R.id.npf_lv_list);
		// "(2)" counts the posts listed around the landmark; wt2 is expected above wt1.
		assertEquals("五四广场(2)", NewsMapFragmentTest.text(mark, R.id.npf_tv_location));
		assertEquals("wt2", ((NewsMapMicroPasteItem) NewsMapExpandFragmentTest.row(posts, 0)).getRowId());
		assertEquals("wt1", ((NewsMapMicroPasteItem) NewsMapExpandFragmentTest.row(posts, 1)).getRowId());
	}

	@Test
	public void landmarkLeftBeforeItsDetailCameShowsItOnReturn() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MarkActivity.class).putExtra("rowId", "sm1")
				.putExtra("title", "五四广场").putExtra("location", "五四广场");
		ActivityController<MarkActivity> mark = Robolectric.buildActivity(MarkActivity.class, open);
		// A slow answer: Home is pressed (the screen stopped, its state saved) before the detail comes.
		synchronized (Phone.backend().store()) {
			// Setup, pause, state save and stop all run while the store is locked, so the screen
			// is stopped before any answer can be built.
			mark.setup().pause().saveInstanceState(new Bundle()).stop();
		}
		final Activity a = mark.get();
		// While the screen is stopped, the description must still be filled in once the lock is
		// released.
		assertTrue(Phone.runUntil(() -> ((TextView) a.findViewById(R.id.nma_describe)).getText().length() > 0, 5000));
		// After restart and resume, the posts' location label must read "五四广场(2)".
		mark.restart().resume();
		assertTrue(Phone.runUntil(() -> "五四广场(2)".equals(NewsMapFragmentTest.text(a, R.id.npf_tv_location)), 5000));
	}
}
