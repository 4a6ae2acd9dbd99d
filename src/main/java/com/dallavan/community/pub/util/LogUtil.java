/*
 * Sends info messages under the fixed tag "pub" and debug messages under a caller-chosen tag.
 * String.valueOf makes a null message log as "null".
 */
package com.dallavan.community.pub.util;

import android.util.Log;

/**
 * 功能：日志
 */
public class LogUtil {
	static final String TAG = "pub";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
