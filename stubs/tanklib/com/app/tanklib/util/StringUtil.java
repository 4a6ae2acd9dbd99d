/*
 * Replacement of the maker's library class com.app.tanklib.util.StringUtil, written from its callers.
 */
package com.app.tanklib.util;

public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0 || "null".equals(s);
	}

	/** The text cut to at most limit characters, with "..." when it was longer. */
	public static String getTextLimit(String s, int limit) {
		if (s == null) {
			return "";
		}
		return s.length() > limit ? s.substring(0, limit) + "..." : s;
	}
}
