/*
 * Builds a two-option toggle from two labels in a row. Tapping anywhere flips checked, and refresh
 * recolours both labels so the chosen side has a blue background and white text. Call
 * setSwitchText to give the labels their text.
 */
package com.dallavan.community.pub.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 两项切换控件：左右两个标签，点击切换；选中左边时 isChecked() 为 true。
 */
public class SwitchView extends LinearLayout {
	private TextView left, right;
	/**
	 * Starts as true, so the left label is selected at first.
	 */
	private boolean checked = true;

	public SwitchView(Context context) {
		this(context, null);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		left = createLabel(context);
		right = createLabel(context);
		addView(left);
		addView(right);
		// The labels are plain TextViews, which are not clickable by default. A tap on either
		// label therefore reaches this listener on the whole control.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checked = !checked;
				refresh();
			}
		});
		// Sets the starting colours; without this call, both labels would have no background until
		// the first tap.
		refresh();
	}

	private TextView createLabel(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		// Uses 8 dp vertical and 16 dp horizontal padding, computed from screen density.
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad * 2, pad, pad * 2, pad);
		return tv;
	}

	private void refresh() {
		left.setBackgroundColor(checked ? 0xFF1E88E5 : 0xFFF2F2F2);
		left.setTextColor(checked ? Color.WHITE : 0xFF333333);
		right.setBackgroundColor(checked ? 0xFFF2F2F2 : 0xFF1E88E5);
		right.setTextColor(checked ? 0xFF333333 : Color.WHITE);
	}

	public void setSwitchText(String leftText, String rightText) {
		left.setText(leftText);
		right.setText(rightText);
	}

	public boolean isChecked() {
		return checked;
	}
}
