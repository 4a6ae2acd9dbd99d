package com.dallavan.community.pub.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.dallavan.community.pub.activity.app.monitor2.view.SportView;

/**
 * 圆形进度条，进度 0-100: the ring of the monitor gauges, with the percentage in its middle.
 */
public class RoundProgressBar extends SportView {

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		show(progress / 100f, Color.parseColor("#FB8C00"), progress + "%");
	}
}
