/*
 * Replacement of the maker's library class com.app.tanklib.bitmap.view.ProgressImageView, written
 * from its callers: a NetImageView with a spinner over it while its picture loads.
 */
package com.app.tanklib.bitmap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class ProgressImageView extends FrameLayout {
	public NetImageView mIgImageView;
	private ProgressBar progress;

	public ProgressImageView(Context context) {
		super(context);
		init(context);
	}

	public ProgressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mIgImageView = new NetImageView(context) {
			@Override
			protected void onLoaded(boolean success) {
				progress.setVisibility(GONE);
			}
		};
		mIgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(mIgImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		progress = new ProgressBar(context);
		progress.setVisibility(GONE);
		addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public NetImageView getImageView() {
		return mIgImageView;
	}

	/** Sets this view's size and place in its parent. */
	public void setLatout(ViewGroup.LayoutParams params) {
		setLayoutParams(params);
	}

	public void setImageUrl(String url) {
		progress.setVisibility(VISIBLE);
		mIgImageView.load(url, 0);
	}
}
