package com.telvifen.digitalPaper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The calendar's month grid: whole weeks from Sunday, padded with the neighbouring months' days; paging across years. */
@RunWith(RobolectricTestRunner.class)
public class GVCalendarTest {

	@Test
	public void monthGridIsWholeWeeksFromSundayAndPagesAcrossYears() {
		GVCalendar gv = new GVCalendar(RuntimeEnvironment.getApplication(), null);
		// June 2024 begins on a Saturday: six days of May lead, six weeks in all.
		gv.initCalendar(2024, 6, 24);
		assertEquals(42, gv.getAdapter().getCount());
		assertDay(gv, 0, 2024, 5, 26);
		assertDay(gv, 6, 2024, 6, 1);
		assertDay(gv, 41, 2024, 7, 6);
		assertEquals("2024年6月", gv.getTitle().toString());
		// February 2015 begins on a Sunday and has 28 days: exactly four weeks.
		gv.initCalendar(2015, 2, 1);
		assertEquals(28, gv.getAdapter().getCount());
		assertDay(gv, 0, 2015, 2, 1);
		gv.initCalendar(2024, 1, 10);
		gv.PreMonth();
		assertEquals("2023年12月", gv.getTitle().toString());
		assertDay(gv, 5, 2023, 12, 1);
		gv.NextMonth();
		gv.NextMonth();
		assertEquals("2024年2月", gv.getTitle().toString());
	}

	private static void assertDay(GVCalendar gv, int position, int year, int month, int day) {
		GVCalendarItem item = (GVCalendarItem) gv.getAdapter().getItem(position);
		assertEquals(year + "-" + month + "-" + day, item.getYear() + "-" + item.getMonth() + "-" + item.getDay());
	}
}
