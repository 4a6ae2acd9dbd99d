/*
 * Replacement of the maker's library class com.app.tanklib.view.TipsView, written from its callers:
 * a small badge (white text on a red round mark) that the host gives a list to show counts with.
 */
package com.app.tanklib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class TipsView extends TextView {

	public TipsView(Context context) {
		super(context);
		init();
	}

	public TipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		GradientDrawable mark = new GradientDrawable();
		mark.setColor(Color.parseColor("#E53935"));
		mark.setCornerRadius(100);
		setBackgroundDrawable(mark);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		setPadding(8, 2, 8, 2);
	}
}
