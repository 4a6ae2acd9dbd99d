/*
 * Replacement of the maker's library class com.app.tanklib.util.TimeUtil, written from its callers.
 */
package com.app.tanklib.util;

import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/** The weekday of date, e.g. "周一". */
	public static String getWeekOfDateText(Date date) {
		return getWeekOfDateText(date, 0);
	}

	/** The weekday days after date. */
	public static String getWeekOfDateText(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** Compares the days (not the times) of two dates: negative, 0 or positive as a is before, on or after b's day. */
	public static int dateCompare(Date a, Date b) {
		return Long.compare(dayOf(a), dayOf(b));
	}

	private static long dayOf(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.YEAR) * 1000L + calendar.get(Calendar.DAY_OF_YEAR);
	}
}
