/*
 * Replacement of the maker's library class com.app.tanklib.bitmap.view.RoundImageView, written from
 * its callers: a NetImageView drawn as a circle (avatars), with a default picture per load.
 */
package com.app.tanklib.bitmap.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

public class RoundImageView extends NetImageView {
	private final Path circle = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows defaultRes, then the picture at url once fetched. */
	public void setImageUrl(String url, int type, int defaultRes) {
		load(url, defaultRes);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		circle.reset();
		circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(circle);
		super.onDraw(canvas);
		canvas.restore();
	}
}
