package com.dallavan.community.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dallavan.community.pub.activity.guide.FirstGuideFragment;

/**
 * 功能：引导页上画出的竖线
 */
public class LineView extends View {
	// PLACEHOLDER

	public LineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(FirstGuideFragment fragment) {
	}

	public void setY(int mode, int fromY, int toY) {
	}

	public void setDuration(int duration) {
	}

	public void start() {
	}
}
