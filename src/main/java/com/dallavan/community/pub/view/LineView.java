/*
 * Animates a vertical line on a guide page growing from fromY to toY over duration milliseconds.
 * When the animation ends, it asks the fragment to play its next animation. setY and setFragment
 * must be called before start.
 */
package com.dallavan.community.pub.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.guide.FirstGuideFragment;

/**
 * 功能：引导页上画出的竖线。从 fromY 画到 toY（窗口坐标），mode 2 向下、mode 1 向上；
 * 画完后引导页显示文字。
 */
public class LineView extends View {
	FirstGuideFragment fragment;
	/**
	 * fromY and toY are window coordinates; currentY is the animated end of the line.
	 */
	int fromY, toY, currentY;
	int duration = 1000;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(getResources().getColor(R.color.actionbar_bg));
	}

	public void setFragment(FirstGuideFragment fragment) {
		this.fragment = fragment;
	}

	/** mode 1: upwards, 2: downwards; the direction follows from fromY and toY. */
	public void setY(int mode, int fromY, int toY) {
		this.fromY = fromY;
		this.toY = toY;
		// currentY starts equal to fromY, so the line has zero length until start runs.
		currentY = fromY;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void start() {
		ValueAnimator animator = ValueAnimator.ofInt(fromY, toY);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				currentY = (Integer) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The guard skips the next animation when no fragment is set or the fragment has
				// left its activity.
				if (fragment != null && fragment.getActivity() != null) {
					fragment.doMindAnimation();
				}
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int[] location = new int[2];
		// Subtracts this view's top in the window to turn window y into local y. With fromY 500
		// and the view's top at 300, the line starts at local y 200.
		getLocationInWindow(location);
		// The stroke is as wide as the view, so the line fills the view's width.
		paint.setStrokeWidth(getWidth());
		canvas.drawLine(getWidth() / 2f, fromY - location[1], getWidth() / 2f, currentY - location[1], paint);
	}
}
