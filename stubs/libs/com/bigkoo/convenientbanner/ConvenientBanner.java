/*
 * Replacement of ConvenientBanner's com.bigkoo.convenientbanner.ConvenientBanner, written from its
 * callers: a banner that shows the pages of a CBViewHolderCreator in a ViewPager, with indicator dots
 * and timed turning.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {

	public enum PageIndicatorAlign {
		ALIGN_PARENT_RIGHT(RelativeLayout.ALIGN_PARENT_RIGHT);

		final int rule;

		PageIndicatorAlign(int rule) {
			this.rule = rule;
		}
	}

	public enum Transformer {
		/** The leaving page folds towards its outer edge, the coming one unfolds from it. */
		AccordionTransformer
	}

	private final ViewPager viewPager;
	private final LinearLayout indicatorLayout;
	private int[] indicatorRes;
	private long turningTime;
	private boolean turning;

	private final Runnable turnTask = new Runnable() {
		@Override
		public void run() {
			int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
			if (turning && count > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
			}
			if (turning) {
				postDelayed(this, turningTime);
			}
		}
	};

	public ConvenientBanner(Context context) {
		this(context, null);
	}

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorLayout = new LinearLayout(context);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		indicatorLayout.setPadding(pad, pad, pad, pad);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.addRule(CENTER_HORIZONTAL);
		addView(indicatorLayout, lp);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
	}

	public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
		viewPager.setAdapter(new CBPageAdapter<T>(holderCreator, datas));
		if (indicatorRes != null) {
			setPageIndicator(indicatorRes);
		}
		return this;
	}

	/** One dot per page: indicatorRes[0] for the other pages, indicatorRes[1] for the current one. */
	public ConvenientBanner<T> setPageIndicator(int[] indicatorRes) {
		this.indicatorRes = indicatorRes;
		indicatorLayout.removeAllViews();
		int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
		int margin = (int) (3 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			indicatorLayout.addView(dot, lp);
		}
		showIndicator(viewPager.getCurrentItem());
		return this;
	}

	public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
		LayoutParams lp = (LayoutParams) indicatorLayout.getLayoutParams();
		lp.removeRule(CENTER_HORIZONTAL);
		lp.addRule(align.rule);
		indicatorLayout.setLayoutParams(lp);
		return this;
	}

	public ConvenientBanner<T> setPageTransformer(Transformer transformer) {
		// The transformer argument is not read: every call installs the same fold effect, the only
		// Transformer value this stub has, whereas the ConvenientBanner library picks the page
		// effect from the value passed.
		viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				if (position <= -1 || position >= 1) {
					page.setScaleX(1f);
					return;
				}
				page.setPivotX(position < 0 ? 0 : page.getWidth());
				page.setScaleX(position < 0 ? 1f + position : 1f - position);
			}
		});
		return this;
	}

	/** Turns to the next page every turningTime ms (after the last page comes the first). */
	public ConvenientBanner<T> startTurning(long turningTime) {
		stopTurning();
		this.turningTime = turningTime;
		turning = true;
		postDelayed(turnTask, turningTime);
		return this;
	}

	public void stopTurning() {
		turning = false;
		removeCallbacks(turnTask);
	}

	private void showIndicator(int position) {
		if (indicatorRes == null) {
			return;
		}
		for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
			((ImageView) indicatorLayout.getChildAt(i)).setImageResource(indicatorRes[i == position ? 1 : 0]);
		}
	}
}
