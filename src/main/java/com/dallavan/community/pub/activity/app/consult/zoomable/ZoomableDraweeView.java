package com.dallavan.community.pub.activity.app.consult.zoomable;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A Fresco image view that the user can zoom.
 */
public class ZoomableDraweeView extends SimpleDraweeView {
	// PLACEHOLDER

	public ZoomableDraweeView(Context context) {
		super(context);
	}

	public ZoomableDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
