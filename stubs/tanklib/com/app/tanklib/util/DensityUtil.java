/*
 * Replacement of the maker's library class com.app.tanklib.util.DensityUtil, written from its callers.
 */
package com.app.tanklib.util;

import android.content.Context;

public class DensityUtil {

	/** dp in pixels of this screen, rounded. */
	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
