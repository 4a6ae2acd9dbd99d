package com.dallavan.community.pub.activity.app.consult.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A Fresco image view that the user can zoom: its ZoomableController turns the touches into a
 * transform, which the view draws its image through.
 */
public class ZoomableDraweeView extends SimpleDraweeView implements ZoomableController.Listener {
	private ZoomableController zoomableController;

	public ZoomableDraweeView(Context context) {
		super(context);
		init();
	}

	public ZoomableDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		zoomableController = new DefaultZoomableController(getContext());
		zoomableController.setListener(this);
		zoomableController.setEnabled(true);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		zoomableController.setViewBounds(new RectF(0, 0, right - left, bottom - top));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int saved = canvas.save();
		canvas.concat(zoomableController.getTransform());
		super.onDraw(canvas);
		canvas.restoreToCount(saved);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			RectF image = new RectF();
			getHierarchy().getActualImageBounds(image);
			zoomableController.setImageBounds(image);
		}
		zoomableController.onTouchEvent(event);
		// While zoomed in, a drag moves the image rather than turning the page.
		if (zoomableController.getScaleFactor() > 1f && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}

	@Override
	public void onTransformChanged(Matrix transform) {
		invalidate();
	}
}
