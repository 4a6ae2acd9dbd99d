/*
 * Last guide page. startHint shows and fades in fourteen views in three waves and binds the goIn
 * view to GuideActivity.goIn. Depending on the "flage" extra, goIn either stores the "first"
 * preference and opens login or just closes the guide. endHint hides all fourteen views, so
 * showing the page again replays the fades. getChildViewIds picks four images for parallax.
 */
package com.dallavan.community.pub.activity.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dallavan.community.pub.R;

public class ThirdGuideFragment extends BaseGuideFragment {

	View mainView;

	final long ANIMATION_DURATION = 400;
	final long ANIMATION_OFFSET = 200;
	/**
	 * Order sets timing: indices 0–6 (m1–m7) are staggered by 200 ms, 7–10 (m8–m11) share 1450 ms,
	 * and 11–13 (t1, t2, goIn) share 2200 ms.
	 */
	private int[] mAnimationViewIds = new int[]{
			R.id.guide3_m1,
			R.id.guide3_m2, R.id.guide3_m3,
			R.id.guide3_m4, R.id.guide3_m5,
			R.id.guide3_m6, R.id.guide3_m7,
			R.id.guide3_m8, R.id.guide3_m9,
			R.id.guide3_m10, R.id.guide3_m11,
			R.id.guide3_t1, R.id.guide3_t2, R.id.goIn};


	/**
	 * 视差滚动的子控件
	 * @see BaseGuideFragment#getChildViewIds();
	 */
	@Override
	public int[] getChildViewIds() {
		// Each shifts half as far as the one before; at position 0.5 on a 1080-px page, m1 moves
		// 648 px, m3 324, m5 162 and m7 81.
		return new int[]{R.id.guide3_m1, R.id.guide3_m3, R.id.guide3_m5, R.id.guide3_m7};
	}

	@Override
	public int getRootViewId() {

		return R.id.layout_guide_third;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_guide_third, container, false);
		return mainView;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void startHint() {
		for (int i = 0; i < mAnimationViewIds.length; i++) {
			mainView.findViewById(mAnimationViewIds[i]).setVisibility(View.VISIBLE);
			final Animation alphaAnimation = AnimationUtils.loadAnimation(
					getActivity(), R.anim.splash_guide_items);
			alphaAnimation.setDuration(ANIMATION_DURATION);
			// For example, i = 3 starts at 600 ms, i = 9 at 1450 ms and i = 12 at 2200 ms.
			if (i < 7)
				alphaAnimation.setStartOffset((ANIMATION_OFFSET * (i)));
			else if (i >= 11)
				alphaAnimation.setStartOffset(2200);
			else
				alphaAnimation
						.setStartOffset(1450);
			mainView.findViewById(mAnimationViewIds[i]).startAnimation(
					alphaAnimation);
		}
		// Set again on each startHint, replacing the earlier listener; the cast requires the page
		// to be hosted by GuideActivity.
		mainView.findViewById(R.id.goIn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((GuideActivity) getActivity()).goIn();
			}
		});
	}

	@Override
	public void endHint() {
		// Covers the same fourteen ids that startHint shows, including goIn.
		for (int i = 0; i < mAnimationViewIds.length; i++) {
			mainView.findViewById(mAnimationViewIds[i]).setVisibility(View.GONE);
		}
	}
}
