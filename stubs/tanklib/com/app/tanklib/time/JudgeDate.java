/*
 * Replacement of the maker's library class com.app.tanklib.time.JudgeDate, written from its
 * callers: whether a text is a date in the given pattern.
 */
package com.app.tanklib.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class JudgeDate {

	public static boolean isDate(String text, String pattern) {
		if (text == null || text.length() == 0) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			format.parse(text);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
