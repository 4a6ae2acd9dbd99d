/*
 * Second guide page, animated by the visibility hint. startHint fades in two text views, shows
 * mindView and sets up three CircleViews. All three circles share a centre and a 3000 ms duration,
 * and each has its own radius, start angle and CircleImageModels; then they are started. endHint
 * resets the circles and hides the text again. showImageAt is a public helper that centres a view
 * on a point and fades it in; the circles receive this fragment through setFragment.
 * getChildViewIds is empty, so GuideActivity's parallax transformer returns early for this page.
 */
package com.dallavan.community.pub.activity.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.app.tanklib.util.DensityUtil;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.util.WidgetController;
import com.dallavan.community.pub.view.CircleView;

public class SecondGuideFragment extends BaseGuideFragment {
	View mainView;
	CircleView circleView1, circleView2, circleView3;
	final long ANIMATION_DURATION = 400;
	final long ANIMATION_OFFSET = 200;
	/**
	 * Duration passed to all three circles through setDuration.
	 */
	int duration = 3000;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_guide_second, container, false);
		return mainView;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Looked up here, so startHint needs onViewCreated to have run first.
		circleView1 = (CircleView) mainView.findViewById(R.id.circleView1);
		circleView2 = (CircleView) mainView.findViewById(R.id.circleView2);
		circleView3 = (CircleView) mainView.findViewById(R.id.circleView3);
	}

	@Override
	public int[] getChildViewIds() {
		return new int[0];
	}

	@Override
	public int getRootViewId() {
		return R.id.layout_guide_second;
	}

	@Override
	public void startHint() {
		//执行动画
		doAnimation();
		// mindView is not hidden again by endHint.
		mainView.findViewById(R.id.mindView).setVisibility(View.VISIBLE);

		// move 外层
		circleView1.setCenter(
				((AppApplication) getActivity().getApplication()).getWidthPixels() / 2,
				(((AppApplication) getActivity().getApplication()).getHeightPixels() -
						DensityUtil.dip2px(getActivity(), 120)) / 2,
				(((AppApplication) getActivity().getApplication()).getWidthPixels() -
						DensityUtil.dip2px(getActivity(), 80)) / 2);
		// On a 1080x1920 screen at density 3, the centre set above is (540, 780) and this radius
		// is (1080 - 240) / 2 = 420; the middle and inner circles below get 280 and 140.
		circleView1.setAngle(0);
		circleView1.setDuration(duration);
		circleView1.addCImgModel(new CircleImageModel(45, mainView.findViewById(R.id.guide2_m1)));
		circleView1.addCImgModel(new CircleImageModel(75, mainView.findViewById(R.id.guide2_x1)));
		circleView1.addCImgModel(new CircleImageModel(135, mainView.findViewById(R.id.guide2_m2)));
		circleView1.addCImgModel(new CircleImageModel(225, mainView.findViewById(R.id.guide2_m3)));
		circleView1.addCImgModel(new CircleImageModel(301, mainView.findViewById(R.id.guide2_x2)));
		circleView1.setFragment(this);
		circleView1.start();

		// middle
		circleView2.setCenter(((AppApplication) getActivity().getApplication()).getWidthPixels() / 2,
				(((AppApplication) getActivity().getApplication()).getHeightPixels() -
						DensityUtil.dip2px(getActivity(), 120)) / 2,
				(((AppApplication) getActivity().getApplication()).getWidthPixels() -
						DensityUtil.dip2px(getActivity(), 80)) / 3);
		// Middle ring: a third of (width - 80dp), starting at angle 45.
		circleView2.setAngle(45);
		circleView2.setDuration(duration);
		circleView2.addCImgModel(new CircleImageModel(235, mainView.findViewById(R.id.guide2_x3)));
		circleView2.addCImgModel(new CircleImageModel(295, mainView.findViewById(R.id.guide2_m4)));
		circleView2.setFragment(this);
		circleView2.start();

		// inside
		circleView3.setCenter(((AppApplication) getActivity().getApplication()).getWidthPixels() / 2,
				(((AppApplication) getActivity().getApplication()).getHeightPixels() -
						DensityUtil.dip2px(getActivity(), 120)) / 2,
				(((AppApplication) getActivity().getApplication()).getWidthPixels() -
						DensityUtil.dip2px(getActivity(), 80)) / 6);
		// Inner ring: a sixth of (width - 80dp), starting at angle 75, with one view at 85.
		circleView3.setAngle(75);
		circleView3.setDuration(duration);
		circleView3.addCImgModel(new CircleImageModel(85, mainView.findViewById(R.id.guide2_m5)));
		circleView3.setFragment(this);
		circleView3.start();
		// Set only after all three circles have started.
		isLoaded = true;

	}

	@Override
	public void endHint() {
		//reset all view
		circleView1.reset();
		circleView2.reset();
		circleView3.reset();
		// Hides what doAnimation showed, so the next startHint fades the text in again.
		mainView.findViewById(R.id.guide2_t1).setVisibility(View.GONE);
		mainView.findViewById(R.id.guide2_t2).setVisibility(View.GONE);
	}

	public void showImageAt(View v, int x, int y) {
		// Uses the height for both offsets, so a 100-px-tall view at (540, 780) passes (490, 730)
		// to setLayout.
		int h = WidgetController.getHeight(v);
		WidgetController.setLayout(v, x - h / 2, y - h / 2);
		Animation alphaAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.splash_guide_items);
		alphaAnimation.setDuration(400);
		alphaAnimation.setStartOffset(0);
		v.startAnimation(alphaAnimation);
		// Made visible after the fade starts, in the same call.
		v.setVisibility(View.VISIBLE);
	}

	/** 执行文字动画 */
	public void doAnimation() {
		// Text fades start at 200 ms and 400 ms, with a 400 ms duration each.
		mainView.findViewById(R.id.guide2_t1).setVisibility(View.VISIBLE);
		Animation alphaAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.splash_guide_items);
		alphaAnimation.setDuration(ANIMATION_DURATION);
		alphaAnimation.setStartOffset(ANIMATION_OFFSET);
		mainView.findViewById(R.id.guide2_t1).startAnimation(alphaAnimation);

		mainView.findViewById(R.id.guide2_t2).setVisibility(View.VISIBLE);
		Animation alphaAnimation2 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.splash_guide_items);
		alphaAnimation2.setDuration(ANIMATION_DURATION);
		alphaAnimation2.setStartOffset(ANIMATION_OFFSET * 2);
		mainView.findViewById(R.id.guide2_t2).startAnimation(alphaAnimation2);
	}

}
