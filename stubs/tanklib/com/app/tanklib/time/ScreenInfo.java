/*
 * Replacement of the maker's library class com.app.tanklib.time.ScreenInfo, written from its
 * callers: the size of the activity's screen in pixels.
 */
package com.app.tanklib.time;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenInfo {
	private final DisplayMetrics metrics;

	public ScreenInfo(Activity activity) {
		metrics = activity.getResources().getDisplayMetrics();
	}

	public int getHeight() {
		return metrics.heightPixels;
	}
}
