package com.dallavan.community.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dallavan.community.pub.activity.guide.CircleImageModel;
import com.dallavan.community.pub.activity.guide.SecondGuideFragment;

/**
 * 功能：引导页上画出的圆
 */
public class CircleView extends View {
	// PLACEHOLDER

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCenter(int x, int y, int r) {
	}

	public void setAngle(int angle) {
	}

	public void setDuration(int duration) {
	}

	public void addCImgModel(CircleImageModel model) {
	}

	public void setFragment(SecondGuideFragment fragment) {
	}

	public void start() {
	}

	public void reset() {
	}
}
