/*
 * Keeps one Matrix as its only transform. onScale post-scales it around the gesture focus,
 * onTouchEvent post-translates it by the movement of the fingers' centroid, and limit then shifts
 * it so the mapped image covers the view or is centred in it before the listener is told. The view
 * bounds must be set before touches arrive; when the image bounds are empty, the view's rect is
 * used. Disabling resets the matrix to identity and notifies the listener.
 */
package com.dallavan.community.pub.activity.app.consult.zoomable;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Zooms with two fingers (between 1x and 4x, around the fingers) and moves the zoomed image with
 * the fingers, keeping it over the view; centred where it is smaller than the view.
 */
public class DefaultZoomableController implements ZoomableController, ScaleGestureDetector.OnScaleGestureListener {
	private static final float MAX_SCALE = 4f;
	private final ScaleGestureDetector scaleDetector;
	private final Matrix transform = new Matrix();
	private final RectF viewBounds = new RectF();
	private final RectF imageBounds = new RectF();
	private boolean enabled;
	private Listener listener;
	/**
	 * The previous centroid, updated on every event so that the next move is measured from it.
	 */
	private float lastX, lastY;

	public DefaultZoomableController(Context context) {
		scaleDetector = new ScaleGestureDetector(context, this);
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (!enabled) {
			// Turning off resets to no zoom and pushes the identity matrix to the listener so the
			// view redraws.
			transform.reset();
			changed();
		}
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enabled) {
			return false;
		}
		// The detector is fed first, so any scale from this event is in the matrix before the pan
		// step.
		scaleDetector.onTouchEvent(event);
		// The fingers' middle, without a finger that is lifting.
		int lifted = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		float x = 0, y = 0;
		int n = 0;
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (i != lifted) {
				x += event.getX(i);
				y += event.getY(i);
				n++;
			}
		}
		// n is at least 1: a finger is left out only on ACTION_POINTER_UP, when two or more
		// fingers are down.
		x /= n;
		y /= n;
		// Panning happens only while zoomed in. Because lastX and lastY are updated on every
		// event, adding or lifting a finger moves the centroid without making the image jump.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && getScaleFactor() > 1f) {
			transform.postTranslate(x - lastX, y - lastY);
			limit();
		}
		lastX = x;
		lastY = y;
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scale = getScaleFactor();
		// At 3x with a gesture factor of 1.5, the target 4.5 is clamped to 4, so the factor is 4/3
		// and the scale ends at exactly 4.
		float factor = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor())) / scale;
		transform.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		limit();
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	/** Keeps the image over the view: no gap at an edge, centred on an axis where it is smaller. */
	private void limit() {
		// A copy is mapped, so the stored bounds stay in image coordinates.
		RectF r = new RectF(imageBounds.isEmpty() ? viewBounds : imageBounds);
		transform.mapRect(r);
		transform.postTranslate(offset(r.left, r.right, viewBounds.left, viewBounds.right),
				offset(r.top, r.bottom, viewBounds.top, viewBounds.bottom));
		changed();
	}

	private static float offset(float start, float end, float viewStart, float viewEnd) {
		if (end - start <= viewEnd - viewStart) {
			// Smaller than the view, it is centred: with view 0..100 and image 20..60, the shift
			// is (0+100-20-60)/2 = 10, giving 30..70.
			return (viewStart + viewEnd - start - end) / 2;
		}
		// Larger than the view, only a gap is closed: with image 10..210 over view 0..100, the
		// shift is -10, bringing the left edge to 0.
		return start > viewStart ? viewStart - start : end < viewEnd ? viewEnd - end : 0;
	}

	private void changed() {
		if (listener != null) {
			listener.onTransformChanged(transform);
		}
	}

	@Override
	public Matrix getTransform() {
		return transform;
	}

	@Override
	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	public void setViewBounds(RectF viewBounds) {
		this.viewBounds.set(viewBounds);
	}

	@Override
	public void setImageBounds(RectF imageBounds) {
		this.imageBounds.set(imageBounds);
	}

	@Override
	public float getScaleFactor() {
		// Only uniform scales are applied here, so the x scale is the zoom.
		float[] values = new float[9];
		transform.getValues(values);
		return values[Matrix.MSCALE_X];
	}
}
