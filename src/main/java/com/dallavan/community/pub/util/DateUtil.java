/*
 * Formats millisecond timestamps and Date objects with Locale.CHINA patterns, and parses date
 * strings back. Two formatters are shared as statics; every other pattern gets a new
 * SimpleDateFormat on each call. Parse failures become null, and a null Date formats as "".
 */
package com.dallavan.community.pub.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 功能：日期的格式化与解析
 */
public class DateUtil {
	/** 日期，如 2016-05-31 */
	public static final SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	/** 月日（排班表的日期格），如 05-31 */
	public static final SimpleDateFormat format4 = new SimpleDateFormat("MM-dd", Locale.CHINA);

	/**
	 * The three overloads funnel into this one. Passing a pattern string costs one new formatter
	 * per call.
	 */
	public static String getDateTime(SimpleDateFormat format, long time) {
		return format.format(new Date(time));
	}

	public static String getDateTime(String pattern, long time) {
		return getDateTime(new SimpleDateFormat(pattern, Locale.CHINA), time);
	}

	/** 日期时间，如 2016-05-31 14:30 */
	public static String getDateTime(long time) {
		return getDateTime("yyyy-MM-dd HH:mm", time);
	}

	/** Parses date by pattern; null when it does not match. */
	public static Date getDateTime(String pattern, String date) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 生日等日期，如 2016-05-31 */
	public static String getBirthDateTime(long time) {
		return getDateTime(format3, time);
	}

	public static String dateFormate(Date date, String pattern) {
		// A null date gives "" rather than throwing.
		return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** Rewrites date from one pattern into another; a date that does not match comes back as it is. */
	public static String formatDateStr(String date, String fromPattern, String toPattern) {
		// A null input skips parsing. If parsing fails, the original string comes back unchanged.
		// For example, ("2016-05-31", "yyyy-MM-dd", "MM-dd") gives "05-31", while "31/05" with the
		// same patterns stays "31/05".
		Date d = date == null ? null : getDateTime(fromPattern, date);
		return d == null ? date : dateFormate(d, toPattern);
	}

	/** 聊天时间：今天 14:30，昨天 14:30，05-31 14:30，或 2015-05-31 14:30 */
	public static String getString(Date date) {
		Calendar now = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// A date in any other calendar year always gets the full form. A message from Dec 31 read
		// on Jan 1 therefore shows the full date, not "yesterday".
		if (cal.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			return dateFormate(date, "yyyy-MM-dd HH:mm");
		}
		// The difference in day-of-year within the same year decides the label: day 151 viewed on
		// day 152 gives 1, so "yesterday". A time later today still gives 0. A date on a later day
		// gives a negative number and falls through to MM-dd.
		int days = now.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR);
		if (days == 0) {
			return dateFormate(date, "今天 HH:mm");
		} else if (days == 1) {
			return dateFormate(date, "昨天 HH:mm");
		}
		return dateFormate(date, "MM-dd HH:mm");
	}

	/** 周岁 */
	public static int getAge(long birthdate) {
		Calendar now = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		birth.setTimeInMillis(birthdate);
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// The age drops by one until this year's birthday has come. Born June 15, 2000 and checked
		// on May 31, 2016: 2016 - 2000 = 16, but May comes before June, so the result is 15.
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == birth
				.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		// A birthdate in the future would give a negative number, so the result is clamped to 0.
		return Math.max(age, 0);
	}

	/** True when date (yyyy-MM-dd) is a date and not later than today. */
	public static boolean check(String date) {
		Date d = date == null ? null : getDateTime("yyyy-MM-dd", date);
		// A parsed date falls at midnight, so today's date counts as not later than now. Text that
		// fails to parse, and null, give false.
		return d != null && !d.after(new Date());
	}
}
