/*
 * Tests the e-paper tab of RootActivity, from the pager of the day's pages to tapping article
 * areas, the page guide dialog and the calendar dialog. openEpaper is the shared entry, also used
 * by EPaperDetailActivityTest: it starts backend and services, opens the tab and waits until the
 * first page image is loaded and laid out, which tap needs because it turns fractions of the
 * image's size into pixels. pager, image and title read the live views, while openCalendar and
 * pick drive the CalendarDialog and its GVCalendar grid. Started activities are checked through
 * the application shadow's queue, from which getNextStartedActivity removes one intent per call.
 */
package com.telvifen.digitalPaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;
import com.telvifen.digitalPaper.detail.EPaperDetailActivity;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.RootActivity;
import com.telvifen.qingdaopaper.util.GuideSharedPreferences;

/** The e-paper tab: the day's pages, tapping an article's area, the page guide and the date picker. */
@RunWith(RobolectricTestRunner.class)
public class DigitalPaperFragmentTest {

	/** RootActivity's e-paper button, until the first page's image shows; the seed's latest issue (2024-06-25) stands for today. */
	public static Activity openEpaper() throws Exception {
		// Backend and services come up before RootActivity is launched, so its first requests
		// reach them.
		Phone.backend();
		Phone.services();
		final Activity root = Phone.launch(new Intent(RuntimeEnvironment.getApplication(), RootActivity.class));
		root.findViewById(R.id.root_newsMap).performClick();
		// The width check matters as much as the drawable: before layout getWidth is 0, and every
		// fraction passed to tap would land on (0, 0).
		assertTrue(Phone.runUntil(() -> pager(root) != null && pager(root).getAdapter() != null
				&& image(root, 0).getDrawable() != null && image(root, 0).getWidth() > 0, 10000));
		return root;
	}

	public static ViewPager pager(Activity root) {
		return (ViewPager) root.findViewById(R.id.ep_vp_papers);
	}

	public static DragImageView image(Activity root, int page) {
		// Reaches into EPaperAdapter's ePaperFragments list, so page is the pager position, not
		// the printed page number.
		return ((EPaperAdapter) pager(root).getAdapter()).ePaperFragments.get(page).getPagetImageView();
	}

	public static String title(Activity root) {
		return ((TextView) root.findViewById(R.id.root_title)).getText().toString();
	}

	/** A finger down and up at (fx, fy) of the page image's size, moved by dx on the way. */
	public static void tap(DragImageView iv, float fx, float fy, float dx) {
		long t = SystemClock.uptimeMillis();
		// Example: on a 480 x 800 image, fx 0.5 and fy 0.15 give the point (240, 120).
		float x = iv.getWidth() * fx, y = iv.getHeight() * fy;
		iv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// With dx 0 no MOVE is sent and the gesture is a plain tap; otherwise a MOVE at t + 50
		// shifts the finger, and UP at t + 100 comes at the moved point.
		if (dx != 0)
			iv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		iv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
	}

	public static String today() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the + 1, and no field is zero-padded: 5 June 2024
		// gives "2024-6-5", the form checked against the dateString extra.
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
	}

	@Test
	public void pagesShowInPageOrderWithTheirNamesAndTheGuideOverlayOnce() throws Exception {
		Activity root = openEpaper();
		// the seed lists 02, 01, 03: the pager holds them by number and opens on 01
		assertEquals(3, pager(root).getAdapter().getCount());
		// Opening on item 0 titled 要闻 shows the pager follows page numbers, not the order the seed
		// lists them in.
		assertEquals(0, pager(root).getCurrentItem());
		assertEquals("要闻", title(root));
		pager(root).setCurrentItem(1);
		assertEquals("经济", title(root));
		// The second page's image loads once that page is shown, so it is awaited before the guide
		// is checked.
		assertTrue(Phone.runUntil(() -> image(root, 1).getDrawable() != null, 5000));
		ImageView guide = (ImageView) root.findViewById(R.id.guid_epaper_cover);
		assertEquals(View.VISIBLE, guide.getVisibility());
		guide.performClick();
		assertEquals(View.GONE, guide.getVisibility());
		// The "epaper" key is expected to read true once the guide is dismissed; after switching
		// tabs away and back the guide stays hidden and the pager keeps the page left open.
		assertTrue(new GuideSharedPreferences().takeSharedPreferences(root, "epaper"));
		root.findViewById(R.id.root_news).performClick();
		root.findViewById(R.id.root_newsMap).performClick();
		assertEquals(View.GONE, guide.getVisibility());
		assertEquals("经济", title(root));
	}

	@Test
	public void anIssueWithAPageBeforeTheFrontPageOpensOnTheFrontPage() throws Exception {
		// The day's issue also has a page 00 (a cover): 01 is then the second page, selected after the load.
		JSONArray issues = Phone.backend().store().getJSONArray("epaper");
		// The seed's last issue is the one openEpaper loads as today's.
		JSONArray pages = issues.getJSONObject(issues.length() - 1).getJSONArray("pages");
		// The copy goes through toString, so the added page is a separate object and seed page 2
		// stays untouched.
		pages.put(new JSONObject(pages.getJSONObject(2).toString()).put("pageId", "0625-00").put("pageName", "封面")
				.put("pageNumber", "00"));
		// The added page is removed in finally, so later tests read the issue as seeded even when
		// an assertion here fails.
		try {
			Activity root = openEpaper();
			assertEquals(4, pager(root).getAdapter().getCount());
			// In page order 00, 01, 02, 03, page 01 is position 1 and is the page opened.
			assertEquals(1, pager(root).getCurrentItem());
			assertEquals("要闻", title(root));
		} finally {
			pages.remove(pages.length() - 1);
		}
	}

	@Test
	public void tapInsideAnArticleAreaOpensItsDetail() throws Exception {
		Activity root = openEpaper();
		DragImageView iv = image(root, 0);
		// Down on the L-shaped article 25011: its outline is drawn on the overlay, laid over the page image.
		long t = SystemClock.uptimeMillis();
		// A DOWN alone already outlines the touched area: the overlay gets a drawable and the page
		// image's bounds, compared below as one string.
		iv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, iv.getWidth() * 0.75f, iv.getHeight() * 0.8f, 0));
		ImageView box = (ImageView) root.findViewById(R.id.ep_iv_touch);
		assertTrue(box.getDrawable() != null);
		assertEquals(iv.getLeft() + "," + iv.getTop() + "," + iv.getWidth() + "x" + iv.getHeight(),
				box.getLeft() + "," + box.getTop() + "," + box.getWidth() + "x" + box.getHeight());
		iv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, iv.getWidth() * 0.75f, iv.getHeight() * 0.8f, 0));
		// getNextStartedActivity removes the intent it returns, so each later null check sees only
		// what the following taps start.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(EPaperDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("25011", opened.getStringExtra("nsid"));
		assertEquals(today(), opened.getStringExtra("dateString"));
		// The notch of the L is article 25012; a finger that moves 25 px there opens nothing.
		tap(iv, 0.3f, 0.8f, 25);
		// A finger moved 25 px between down and up is taken as a drag and starts nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Below every area nothing opens either.
		tap(iv, 0.3f, 0.98f, 0);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The same point as the moved tap, now without a move, opens 25012.
		tap(iv, 0.3f, 0.8f, 0);
		assertEquals("25012", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("nsid"));
	}

	@Test
	public void titleOpensThePageGuideAndAPickedPageIsShown() throws Exception {
		final Activity root = openEpaper();
		// Clicking the title opens the GuideDialog and shows the ep_iv_cover view behind it.
		root.findViewById(R.id.root_title).performClick();
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide instanceof GuideDialog && guide.isShowing());
		assertEquals(View.VISIBLE, root.findViewById(R.id.ep_iv_cover).getVisibility());
		ListView list = (ListView) guide.findViewById(R.id.eguide_lv);
		assertEquals(3, list.getAdapter().getCount());
		// getView builds a detached row for position 2, the third page; only the row of the
		// current page, position 0, shows the selection mark.
		View third = list.getAdapter().getView(2, null, list);
		assertEquals("第03版：", ((TextView) third.findViewById(R.id.epitem_tv_pagenum)).getText().toString());
		assertEquals("文化", ((TextView) third.findViewById(R.id.epitem_tv_pagename)).getText().toString());
		assertEquals(View.INVISIBLE, third.findViewById(R.id.epitem_select).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.epitem_select).getVisibility());
		// Picking the row closes the dialog and moves the pager; the cover then hides within 2 s.
		list.performItemClick(third, 2, 2);
		assertTrue(!guide.isShowing());
		assertEquals(2, pager(root).getCurrentItem());
		assertEquals("文化", title(root));
		assertTrue(Phone.runUntil(() -> root.findViewById(R.id.ep_iv_cover).getVisibility() == View.GONE, 2000));
	}

	@Test
	public void pickedDateLoadsItsPagesAndADateAfterTodayIsCapped() throws Exception {
		final Activity root = openEpaper();
		Calendar now = Calendar.getInstance();
		// Built like the calendar's title: year, 年, month counted from 1, 月, with no padding.
		String thisMonth = now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月";
		Dialog calendar = openCalendar(root);
		TextView month = (TextView) calendar.findViewById(R.id.epcd_tv_date);
		assertEquals(thisMonth, month.getText().toString());
		// At most 600 steps back, fifty years, so the loop ends even if 2024年6月 never shows; pick
		// would then fail with no cell for the date.
		for (int i = 0; i < 600 && !"2024年6月".equals(month.getText().toString()); i++) {
			calendar.findViewById(R.id.epcd_ibtn_pre).performClick();
		}
		pick(calendar, 2024, 6, 24);
		assertTrue(!calendar.isShowing());
		// The 24 June issue has two pages, so a count of 2 shows its pages replaced today's.
		assertTrue(Phone.runUntil(() -> pager(root).getAdapter().getCount() == 2 && image(root, 0).getDrawable() != null
				&& image(root, 0).getWidth() > 0, 10000));
		assertEquals("要闻", title(root));
		tap(image(root, 0), 0.5f, 0.5f, 0);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The picked date reaches the detail intent in the same unpadded form.
		assertEquals("24010", opened.getStringExtra("nsid"));
		assertEquals("2024-6-24", opened.getStringExtra("dateString"));
		// A day next month is after today: the paper of today loads, and the calendar opens on today's month.
		calendar = openCalendar(root);
		month = (TextView) calendar.findViewById(R.id.epcd_tv_date);
		assertEquals("2024年6月", month.getText().toString());
		for (int i = 0; i < 600 && !thisMonth.equals(month.getText().toString()); i++) {
			calendar.findViewById(R.id.epcd_ibtn_next).performClick();
		}
		// One step past today's month; now is moved a month on the same way, so the 15th picked is
		// after today whatever today is.
		calendar.findViewById(R.id.epcd_ibtn_next).performClick();
		now.add(Calendar.MONTH, 1);
		pick(calendar, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, 15);
		// Three pages means today's issue was loaded in place of the future date.
		assertTrue(Phone.runUntil(() -> pager(root).getAdapter().getCount() == 3 && image(root, 0).getDrawable() != null
				&& image(root, 0).getWidth() > 0, 10000));
		calendar = openCalendar(root);
		assertEquals(thisMonth, ((TextView) calendar.findViewById(R.id.epcd_tv_date)).getText().toString());
		tap(image(root, 0), 0.5f, 0.15f, 0);
		assertEquals(today(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("dateString"));
	}

	/** The centre button of the bottom bar, on the e-paper tab. */
	private static Dialog openCalendar(Activity root) {
		// On the e-paper tab the centre button is expected to open a CalendarDialog; the assertion
		// fails otherwise.
		root.findViewById(R.id.root_centerBtn).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof CalendarDialog && d.isShowing());
		return d;
	}

	private static void pick(Dialog calendar, int year, int month, int day) {
		// Cells include neighbouring months' padding days, so a cell is matched on year, month
		// counted from 1, and day together.
		GVCalendar gv = (GVCalendar) calendar.findViewById(R.id.gvCalendar);
		for (int i = 0; i < gv.getAdapter().getCount(); i++) {
			GVCalendarItem item = (GVCalendarItem) gv.getAdapter().getItem(i);
			if (item.getYear() == year && item.getMonth() == month && item.getDay() == day) {
				// The click uses a fresh view from getView, since the grid need not have a
				// laid-out child for that cell.
				gv.performItemClick(gv.getAdapter().getView(i, null, gv), i, i);
				return;
			}
		}
		// Reached when the displayed weeks hold no such date, as when the calendar shows another
		// month.
		throw new AssertionError("no cell for " + year + "-" + month + "-" + day);
	}
}
