/*
 * Pairs a view with an angle; SecondGuideFragment hands these to CircleView.addCImgModel.
 */
package com.dallavan.community.pub.activity.guide;

import android.view.View;

public class CircleImageModel {

	public int angle;
	public View drawable;

	public CircleImageModel(int angle, View drawable) {
		super();
		this.angle = angle;
		this.drawable = drawable;
	}

}
