package com.telvifen.news;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calbebex.HZDailyqd.R;
import com.telvifen.bean.News;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.util.LJListView;

/** The news tab as the reader finds it after the start: its channel lists and the rows they open. */
public class NewsTab {

	/** Starts the app on the news tab and shows the channel at that position of the channel bar, loaded. */
	public static ListView channel(int position) throws Exception {
		final FragmentActivity root = (FragmentActivity) Phone.start();
		ViewGroup columns = (ViewGroup) root.findViewById(R.id.mRadioGroup_content);
		columns.getChildAt(position).performClick();
		final ViewPager pager = (ViewPager) root.findViewById(R.id.consult_viewPager);
		final String tag = "android:switcher:" + pager.getId() + ":" + position;
		final ListView[] list = new ListView[1];
		assertTrue(Phone.runUntil(() -> {
			View page = root.getSupportFragmentManager().findFragmentByTag(tag).getView();
			LJListView lj = page == null ? null : (LJListView) page.findViewById(position == 5 ? R.id.depth_list : R.id.news_customerList);
			list[0] = lj == null ? null : lj.getListView();
			return list[0] != null && rows(list[0]) > 0;
		}, 10000));
		return list[0];
	}

	/** The number of news rows (headers and footers left out). */
	public static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Taps the row of that article in the list and launches the screen it starts. */
	public static android.app.Activity tap(ListView list, String articleId) throws Exception {
		for (int i = 0; i < rows(list); i++) {
			int position = i + list.getHeaderViewsCount();
			if (((News) list.getAdapter().getItem(position)).getNewsId().equals(articleId)) {
				list.setSelection(position);
				shadowOf(Looper.getMainLooper()).idle();
				list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, i);
				return Phone.follow(5000);
			}
		}
		throw new AssertionError("no row " + articleId);
	}

	/** The article opened from its row on the first channel (要闻), or from the survey channel (调查) for 6xxx. */
	public static android.app.Activity open(String articleId) throws Exception {
		return tap(channel(articleId.startsWith("6") ? 5 : 0), articleId);
	}
}
