package com.dallavan.community.pub.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * 功能：测量控件，按像素摆放控件（通过外边距）
 */
public class WidgetController {

	/** The view's height as it would be measured now, in px. */
	public static int getHeight(View view) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return view.getMeasuredHeight();
	}

	/** Moves the view's left edge to x px. */
	public static void setLayoutX(View view, int x) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		lp.leftMargin = x;
		view.setLayoutParams(lp);
	}

	/** Moves the view's left and top edges to x and y px. */
	public static void setLayout(View view, int x, int y) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
	}
}
