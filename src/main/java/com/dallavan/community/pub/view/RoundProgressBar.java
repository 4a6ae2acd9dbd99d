package com.dallavan.community.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条，进度 0-100
 */
public class RoundProgressBar extends View {
	// PLACEHOLDER

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
	}
}
