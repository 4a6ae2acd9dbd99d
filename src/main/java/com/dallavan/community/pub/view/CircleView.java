/*
 * Animates a circle being drawn on a guide page. setCenter, setAngle, setFragment and addCImgModel
 * must be called before start. The animator sweeps from 0 to 360 degrees, starting at angle. Each
 * time the swept arc passes an image's angle, the fragment is told to show that image at the
 * matching point on the circle. reset cancels the animation, hides and forgets every image, and
 * clears the arc for the next run.
 */
package com.dallavan.community.pub.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.guide.CircleImageModel;
import com.dallavan.community.pub.activity.guide.SecondGuideFragment;

import java.util.ArrayList;

/**
 * 功能：引导页上画出的圆。从 angle 度起顺时针画一整圈，经过某个图片的角度时把图片放到圆上显示。
 */
public class CircleView extends View {
	/**
	 * Centre and radius are in this view's own pixel coordinates, and angle is in degrees.
	 */
	int x, y, r;
	int angle;
	int duration = 3000;
	/** Degrees drawn so far. */
	float sweep;
	ArrayList<CircleImageModel> models = new ArrayList<CircleImageModel>();
	/**
	 * Holds images already handed to the fragment, so each one is shown once per run.
	 */
	ArrayList<CircleImageModel> shown = new ArrayList<CircleImageModel>();
	SecondGuideFragment fragment;
	ValueAnimator animator;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(getResources().getColor(R.color.actionbar_bg));
	}

	public void setCenter(int x, int y, int r) {
		this.x = x;
		this.y = y;
		this.r = r;
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void addCImgModel(CircleImageModel model) {
		models.add(model);
	}

	public void setFragment(SecondGuideFragment fragment) {
		this.fragment = fragment;
	}

	public void start() {
		animator = ValueAnimator.ofFloat(0, 360);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				sweep = (Float) animation.getAnimatedValue();
				for (CircleImageModel model : models) {
					// Degrees from the start angle to the image, clockwise.
					if (!shown.contains(model) && ((model.angle - angle) % 360 + 360) % 360 <= sweep) {
						shown.add(model);
						// Screen y grows downward, so cos and sin place the point clockwise from
						// the 3 o'clock direction. drawArc measures its angles the same way, which
						// keeps each image on the drawn arc.
						double rad = Math.toRadians(model.angle);
						fragment.showImageAt(model.drawable, (int) (x + r * Math.cos(rad)),
								(int) (y + r * Math.sin(rad)));
					}
				}
				invalidate();
			}
		});
		animator.start();
	}

	/** Stops the circle and hides its images, for the next start. */
	public void reset() {
		if (animator != null) {
			animator.cancel();
		}
		for (CircleImageModel model : models) {
			model.drawable.clearAnimation();
			model.drawable.setVisibility(View.INVISIBLE);
		}
		// Clearing models means a restart needs every image added again.
		models.clear();
		shown.clear();
		sweep = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Draws only the swept part of the ring, starting at angle, as a stroke without a centre
		// wedge.
		canvas.drawArc(new RectF(x - r, y - r, x + r, y + r), angle, sweep, false, paint);
	}
}
