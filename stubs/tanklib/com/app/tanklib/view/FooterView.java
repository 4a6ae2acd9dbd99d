/*
 * Replacement of the maker's library class com.app.tanklib.view.FooterView, written from its
 * callers: the "more" row that lists add below their rows and click to load the next page.
 */
package com.app.tanklib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.TextView;

public class FooterView extends TextView {

	public FooterView(Context context) {
		this(context, null);
	}

	public FooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("点击加载更多");
		setGravity(Gravity.CENTER);
		setTextColor(Color.parseColor("#888888"));
		int pad = (int) (14 * getResources().getDisplayMetrics().density);
		setPadding(0, pad, 0, pad);
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
	}
}
