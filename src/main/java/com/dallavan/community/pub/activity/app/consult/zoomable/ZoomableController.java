/*
 * Interface for a controller that turns touch events into a transform matrix for an image inside
 * view bounds, with a listener that receives each changed matrix.
 */
package com.dallavan.community.pub.activity.app.consult.zoomable;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

public interface ZoomableController {
	void setEnabled(boolean enabled);

	boolean isEnabled();

	boolean onTouchEvent(MotionEvent event);

	Matrix getTransform();

	void setListener(Listener listener);

	interface Listener {
		void onTransformChanged(Matrix transform);
	}

	void setViewBounds(RectF viewBounds);

	void setImageBounds(RectF imageBounds);

	float getScaleFactor();
}
