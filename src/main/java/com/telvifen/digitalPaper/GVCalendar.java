/*
 * A seven-column GridView that draws one month as whole weeks starting on Sunday and marks a
 * selected date in red. refreshCalendar sets both the selection and the shown month. PreMonth and
 * NextMonth move only the shown month, so the selection stays fixed and is marked only when its
 * cell is in view. Every change goes through buildItems, which refills the shared items list and
 * notifies the inner adapter that getView reads it from.
 */
package com.telvifen.digitalPaper;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 电子报日历的月份网格：每行一周（周日开始），首尾用上下月的日期补齐，每格为一个 GVCalendarItem。
 * 月份参数均为 1-12。
 */
public class GVCalendar extends GridView {

	private int year, month;// 当前显示的年月
	private int selYear, selMonth, selDay;// 选中的日期
	private List<GVCalendarItem> items = new ArrayList<GVCalendarItem>();
	private CalendarAdapter adapter = new CalendarAdapter();

	public GVCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(7);
		setAdapter(adapter);
	}

	public void initCalendar(int year, int month, int day) {
		refreshCalendar(year, month, day);
	}

	/** 选中某天，并显示该天所在月份 */
	public void refreshCalendar(int year, int month, int day) {
		selYear = year;
		selMonth = month;
		selDay = day;
		this.year = year;
		this.month = month;
		buildItems();
	}

	public CharSequence getTitle() {
		return year + "年" + month + "月";
	}

	public void PreMonth() {
		month--;
		if (month < 1) {
			month = 12;
			year--;
		}
		buildItems();
	}

	public void NextMonth() {
		month++;
		if (month > 12) {
			month = 1;
			year++;
		}
		buildItems();
	}

	private void buildItems() {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time fields, so only the date set on the next line counts when
		// the weekday and month length are read.
		c.clear();
		c.set(year, month - 1, 1);
		// This is how many leading cells belong to the previous month. DAY_OF_WEEK runs from
		// SUNDAY = 1 to SATURDAY = 7, so a month that starts on a Wednesday gives 4 - 1 = 3.
		int offset = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		// Rounds the leading cells plus the days of the month up to whole weeks. For example,
		// offset 3 with 31 days gives (3 + 31 + 6) / 7 * 7 = 5 * 7 = 35 cells, which is five rows.
		int cells = (offset + c.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7 * 7;
		// Steps back to the Sunday that opens the first row. Calendar rolls over into the previous
		// month and year as needed, and the loop below rolls forward into the next month in the
		// same way.
		c.add(Calendar.DAY_OF_MONTH, -offset);
		items.clear();
		for (int i = 0; i < cells; i++) {
			items.add(new GVCalendarItem(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
					c.get(Calendar.DAY_OF_MONTH)));
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		adapter.notifyDataSetChanged();
	}

	private class CalendarAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = (TextView) convertView;
			if (tv == null) {
				tv = new TextView(getContext());
				tv.setGravity(Gravity.CENTER);
				int pad = (int) (8 * getResources().getDisplayMetrics().density);
				tv.setPadding(0, pad, 0, pad);
			}
			GVCalendarItem item = items.get(position);
			tv.setText(String.valueOf(item.getDay()));
			// The selection is matched by full date, so a greyed cell from a neighbouring month
			// still turns red if it is the selected day.
			if (item.getYear() == selYear && item.getMonth() == selMonth && item.getDay() == selDay) {
				tv.setBackgroundColor(Color.RED);
				tv.setTextColor(Color.WHITE);
			} else {
				tv.setBackgroundColor(Color.TRANSPARENT);
				// Days that fall outside the shown month are drawn light grey.
				tv.setTextColor(item.getMonth() == month ? Color.BLACK : Color.LTGRAY);
			}
			return tv;
		}
	}
}
