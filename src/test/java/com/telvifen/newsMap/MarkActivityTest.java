package com.telvifen.newsMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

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
		marks.performItemClick(marks.getChildAt(1), 1, 0);
		Intent open = MapPhone.next();
		assertEquals("sm1", open.getStringExtra("rowId"));
		final Activity mark = Phone.launch(open);
		assertEquals("五四广场", NewsMapFragmentTest.text(mark, R.id.nma_tv_title));
		assertTrue(Phone.runUntil(() -> NewsMapFragmentTest.text(mark, R.id.nma_describe) != null
				&& NewsMapFragmentTest.text(mark, R.id.nma_describe).startsWith("五四广场位于市南区"), 5000));
		assertEquals(2, ((ViewPager) mark.findViewById(R.id.nma_vp_images)).getAdapter().getCount());
		ListView posts = NewsMapExpandFragmentTest.list(mark, R.id.npf_lv_list);
		assertEquals("五四广场(2)", NewsMapFragmentTest.text(mark, R.id.npf_tv_location));
		assertEquals("wt2", ((NewsMapMicroPasteItem) NewsMapExpandFragmentTest.row(posts, 0)).getRowId());
		assertEquals("wt1", ((NewsMapMicroPasteItem) NewsMapExpandFragmentTest.row(posts, 1)).getRowId());
	}
}
