/*
 * Replacement of ConvenientBanner's com.bigkoo.convenientbanner.ViewPagerScroller, written from its
 * callers: a Scroller that callers put into a ViewPager (by reflection) so that page changes glide
 * over a fixed, slower duration.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.widget.Scroller;

public class ViewPagerScroller extends Scroller {
	private static final int SCROLL_DURATION = 800;

	public ViewPagerScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
	}
}
