package com.telvifen.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;
import com.telvifen.backend.Backend;
import com.telvifen.bean.News;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.util.LJListView;
import com.telvifen.qingdaopaper.view.MyViewPager;

/** The news tab's channel lists: refresh, load more, the banner, rows opening by kind, the survey channel. */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

	@Test
	public void channelLoadsMoreRefreshesAndOpensBannerAndRows() throws Exception {
		Phone.backend();
		final ListView list = NewsTab.channel(0);
		assertEquals(10, NewsTab.rows(list));
		// load more: the footer's tap asks for page 2, which is appended
		loadMore(list);
		assertTrue(Phone.runUntil(() -> NewsTab.rows(list) == 20, 5000));
		assertEquals("1011", ((News) list.getAdapter().getItem(list.getHeaderViewsCount() + 10)).getNewsId());
		// refresh starts again at page 1 and replaces the rows
		final LJListView lj = (LJListView) ((View) list.getParent());
		lj.onFresh();
		assertTrue(Phone.runUntil(() -> NewsTab.rows(list) == 10, 5000));

		Activity detail = tap(findBanner(list));
		assertEquals("1001", detail.getIntent().getStringExtra("articleid"));
		assertEquals("1", detail.getIntent().getStringExtra("attr"));

		Activity photos = NewsTab.tap(list, "1007");
		assertEquals(PhotoCollection.class, photos.getClass());
		assertEquals("t1", photos.getIntent().getStringExtra("topicId"));
		assertEquals(SpecialActivity.class, NewsTab.tap(list, "1004").getClass());
		assertEquals(DirectActivity.class, NewsTab.tap(list, "1006").getClass());
		Activity article = NewsTab.tap(list, "1002");
		assertEquals(NewsDetailActivity.class, article.getClass());
		assertTrue(((News) list.getAdapter().getItem(list.getHeaderViewsCount() + 1)).isReded());
	}

	/** The survey channel lists its rows, those without pictures too, and opens them. */
	@Test
	public void surveyChannelListsAndOpens() throws Exception {
		Phone.backend();
		ListView list = NewsTab.channel(5);
		assertEquals(2, NewsTab.rows(list));
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
		assertEquals("社区停车难调查", ((TextView) row.findViewById(R.id.depth_adapter_titile)).getText().toString());
		Activity a = NewsTab.tap(list, "6001");
		assertEquals(NewsDetailActivity.class, a.getClass());
		assertEquals("6001", a.getIntent().getStringExtra("articleid"));
	}

	/** A banner swiped to is not the one tapped once a load-more has put the first banner back. */
	@Test
	public void bannerTappedAfterALoadMoreOpensTheBannerShown() throws Exception {
		Phone.backend();
		final ListView list = NewsTab.channel(0);
		MyViewPager banner = findBanner(list);
		swipe(banner, 1);
		loadMore(list);
		assertTrue(Phone.runUntil(() -> NewsTab.rows(list) == 20, 5000));
		assertEquals(0, banner.getCurrentItem());
		assertEquals("1001", tap(banner).getIntent().getStringExtra("articleid"));
	}

	/** A banner of a live report opens that report, as its row does. */
	@Test
	public void bannerOfALiveReportOpensIt() throws Exception {
		JSONObject live = article(Phone.backend(), "1006");
		synchronized (Phone.backend().store()) {
			live.put("scroll", "1");
		}
		try {
			ListView list = NewsTab.channel(0);
			MyViewPager banner = findBanner(list);
			swipe(banner, 3);
			Activity report = tap(banner);
			assertEquals(DirectActivity.class, report.getClass());
			assertEquals("1006", report.getIntent().getStringExtra("articleid"));
		} finally {
			synchronized (Phone.backend().store()) {
				live.remove("scroll");
			}
		}
	}

	/** A row of kind 0 shows in the plain layout and opens as an article. */
	@Test
	public void rowOfKindZeroShowsAndOpens() throws Exception {
		JSONObject plain = article(Phone.backend(), "1005");
		synchronized (Phone.backend().store()) {
			plain.put("attr", "0");
		}
		try {
			ListView list = NewsTab.channel(0);
			Activity article = NewsTab.tap(list, "1005");
			assertEquals(NewsDetailActivity.class, article.getClass());
			assertEquals("1005", article.getIntent().getStringExtra("articleid"));
		} finally {
			synchronized (Phone.backend().store()) {
				plain.remove("attr");
			}
		}
	}

	/** The channel hidden and shown again while a load-more waits for its slow reply: the page is added once. */
	@Test
	public void channelHiddenAndShownDuringALoadMoreAddsThePageOnce() throws Exception {
		Backend b = Phone.backend();
		final ListView list = NewsTab.channel(0);
		ViewGroup columns = (ViewGroup) ((Activity) list.getContext()).findViewById(R.id.mRadioGroup_content);
		synchronized (b.store()) {
			loadMore(list);
			columns.getChildAt(1).performClick();
			columns.getChildAt(0).performClick();
		}
		assertTrue(Phone.runUntil(() -> NewsTab.rows(list) >= 20, 5000));
		// the banner's own request is answered after every list request sent before it
		tap(findBanner(list));
		assertEquals(ids(1001, 1020), ids(list));
	}

	/** A pull-refresh while a load-more waits for its slow reply: the refresh's page 1 stays, and the next load-more brings page 2. */
	@Test
	public void refreshDuringALoadMoreThenLoadMoreBringsPageTwo() throws Exception {
		Backend b = Phone.backend();
		final ListView list = NewsTab.channel(0);
		final TextView header = (TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
		synchronized (b.store()) {
			loadMore(list);
			((LJListView) list.getParent()).onFresh();
		}
		assertTrue(Phone.runUntil(() -> !header.getText().toString().startsWith("正在加载"), 5000));
		// the banner's own request is answered after both list requests
		tap(findBanner(list));
		assertEquals(ids(1001, 1010), ids(list));
		loadMore(list);
		assertTrue(Phone.runUntil(() -> NewsTab.rows(list) > 10, 5000));
		assertEquals(ids(1001, 1020), ids(list));
	}

	/** The backend's stored article of that id; changes to it are made under the store's lock and undone after. */
	static JSONObject article(Backend b, String id) throws Exception {
		JSONArray all = b.store().getJSONArray("articles");
		for (int i = 0; i < all.length(); i++) {
			if (id.equals(all.getJSONObject(i).getString("articleid")))
				return all.getJSONObject(i);
		}
		throw new AssertionError("no article " + id);
	}

	static void loadMore(ListView list) {
		((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
	}

	/** Drags the banner leftwards page by page, as a finger does, until it shows that page. */
	static void swipe(MyViewPager banner, int page) {
		for (int n = 0; n < 10 && banner.getCurrentItem() < page; n++) {
			float w = banner.getWidth();
			long t = SystemClock.uptimeMillis();
			banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, 10, 0));
			for (int i = 1; i <= 8; i++)
				banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, w * (0.9f - 0.1f * i), 10, 0));
			banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, 10, 0));
		}
		assertEquals(page, banner.getCurrentItem());
	}

	/** Taps the banner and launches the screen it opens. */
	static Activity tap(MyViewPager banner) throws Exception {
		long t = SystemClock.uptimeMillis();
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		return Phone.follow(5000);
	}

	static List<String> ids(int first, int last) {
		List<String> ids = new ArrayList<String>();
		for (int i = first; i <= last; i++)
			ids.add(i + "");
		return ids;
	}

	/** The article ids of the list's rows, in order. */
	static List<String> ids(ListView list) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < NewsTab.rows(list); i++)
			ids.add(((News) list.getAdapter().getItem(list.getHeaderViewsCount() + i)).getNewsId());
		return ids;
	}

	static MyViewPager findBanner(View v) {
		if (v instanceof MyViewPager)
			return (MyViewPager) v;
		if (v instanceof ListView) {
			ListView l = (ListView) v;
			return findBanner(l.getAdapter().getView(1, null, l));
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				MyViewPager p = findBanner(((ViewGroup) v).getChildAt(i));
				if (p != null)
					return p;
			}
		return null;
	}
}
