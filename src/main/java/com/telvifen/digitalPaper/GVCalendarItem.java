/*
 * An immutable value for one grid cell, built in GVCalendar.buildItems and read back when the cell
 * is drawn and compared with the selection.
 */
package com.telvifen.digitalPaper;

/**
 * 日历网格中的一天（month 为 1-12）
 */
public class GVCalendarItem {
	private int year;
	private int month;
	private int day;

	public GVCalendarItem(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}
}
