/*
 * First guide page. After the view is created it derives a 25dp margin and column widths from the
 * screen width. It then posts two tasks that, once guide_m1 and guide_m2 are laid out, read their
 * window positions and start two LineView animations at fixed column centres. Both LineViews get
 * this fragment through setFragment. doMindAnimation fades in the five guide views and two extra
 * views with staggered offsets. startHint and endHint are empty, so this page's animation starts
 * from onViewCreated, not from the visibility hint.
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
import com.dallavan.community.pub.view.LineView;

public class FirstGuideFragment extends BaseGuideFragment {

	View mainView;

	LineView lineView1, lineView2;
	/**
	 * Milliseconds; each fade lasts 400 and the next one starts 200 later.
	 */
	final long ANIMATION_DURATION = 400;
	final long ANIMATION_OFFSET = 200;
	View bottomImg;
	View guide1, guide2, guide3, guide4, guide5;
	View guideb1, guideb2;
	int m;
	int w, w2;
	private int[] mAnimationViewIds = new int[]{R.id.guide_m1, R.id.guide_m2, R.id.guide_m3, R.id.guide_m4, R.id.guide_m5};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_guide_first, container, false);
		return mainView;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findView();

		m = DensityUtil.dip2px(getActivity(), 25);
		// Three equal columns between the margins, truncated by integer division; for example a
		// 1080-px screen at density 3 gives m = 75 and w = (1080 - 150) / 3 = 310.
		w = (((AppApplication) getActivity().getApplication()).getWidthPixels() - m * 2) / 3;
		// Two columns after six margins; with the same numbers, w2 = (1080 - 450) / 2 = 315.
		w2 = (((AppApplication) getActivity().getApplication()).getWidthPixels() - m * 6) / 2;

		// 第一条线
		guide1.post(new Runnable() {
			@Override
			public void run() {
				// Runs after layout, so getLocationInWindow reports real coordinates instead of
				// zeros.
				int[] location = new int[2];
				guide1.getLocationInWindow(location);
				lineView1.setFragment(FirstGuideFragment.this);
				// Passes mode 2 with 0 and guide_m1's window top as the two y values.
				lineView1.setY(2, 0, location[1]);
				// Centre of the first column: m + w / 2 = 75 + 155 = 230 in the example.
				WidgetController.setLayoutX(lineView1, (m + w / 2));
				lineView1.setDuration(1000);
				lineView1.start();
			}
		});

		// 第二条线
		guide2.post(new Runnable() {
			@Override
			public void run() {
				int[] location = new int[2];
				guide2.getLocationInWindow(location);
				lineView2.setFragment(FirstGuideFragment.this);
				// The y values run from 100dp below guide_m2's bottom up to its vertical middle.
				int h = WidgetController.getHeight(guide2);
				lineView2.setY(1,
						location[1] + h + DensityUtil.dip2px(getActivity(), 100),
						location[1] + h / 2);
				// 3m + w2 / 2 = 225 + 157 = 382 in the example.
				WidgetController.setLayoutX(lineView2, m * 3 + w2 / 2);
				lineView2.setDuration(1000);
				lineView2.start();

			}
		});
	}

	void findView() {
		lineView1 = (LineView) mainView.findViewById(R.id.lineView1);
		lineView2 = (LineView) mainView.findViewById(R.id.lineView2);
		bottomImg = mainView.findViewById(R.id.bottomImg);
		guide1 = mainView.findViewById(R.id.guide_m1);
		guide2 = mainView.findViewById(R.id.guide_m2);
		guide3 = mainView.findViewById(R.id.guide_m3);
		guide4 = mainView.findViewById(R.id.guide_m4);
		guide5 = mainView.findViewById(R.id.guide_m5);
		guideb1 = mainView.findViewById(R.id.guide1_b1);
		guideb2 = mainView.findViewById(R.id.guide1_b2);
	}

	/**
	 * Each view gets its own Animation instance because the start offset is set per instance; i
	 * steps 0 to 4, giving offsets 0, 200, 400, 600 and 800 ms.
	 */
	public void doMindAnimation() {
		guide1.setVisibility(View.VISIBLE);
		guide2.setVisibility(View.VISIBLE);
		guide3.setVisibility(View.VISIBLE);
		guide4.setVisibility(View.VISIBLE);
		guide5.setVisibility(View.VISIBLE);
		int i = 0;
		Animation alphaAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.splash_guide_items);
		alphaAnimation.setDuration(ANIMATION_DURATION);
		alphaAnimation.setStartOffset((ANIMATION_OFFSET * (i)));
		guide1.startAnimation(alphaAnimation);
		i++;
		Animation alphaAnimation2 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.splash_guide_items);
		alphaAnimation2.setDuration(ANIMATION_DURATION);
		alphaAnimation2.setStartOffset((ANIMATION_OFFSET * (i)));
		guide2.startAnimation(alphaAnimation2);

		i++;
		Animation alphaAnimation3 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.splash_guide_items);
		alphaAnimation3.setDuration(ANIMATION_DURATION);
		alphaAnimation3.setStartOffset((ANIMATION_OFFSET * (i)));
		guide3.startAnimation(alphaAnimation3);

		i++;
		Animation alphaAnimation4 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.splash_guide_items);
		alphaAnimation4.setDuration(ANIMATION_DURATION);
		alphaAnimation4.setStartOffset((ANIMATION_OFFSET * (i)));
		guide4.startAnimation(alphaAnimation4);

		i++;
		Animation alphaAnimation5 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.splash_guide_items);
		alphaAnimation5.setDuration(ANIMATION_DURATION);
		alphaAnimation5.setStartOffset((ANIMATION_OFFSET * (i)));
		guide5.startAnimation(alphaAnimation5);

		guideb1.setVisibility(View.VISIBLE);
		// Reuses guide_m5's animation, so guide1_b1 fades in together with it at 800 ms.
		guideb1.startAnimation(alphaAnimation5);

		guideb2.setVisibility(View.VISIBLE);
		Animation alphaAnimationb2 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.splash_guide_items);
		alphaAnimationb2.setDuration(ANIMATION_DURATION);
		// 50 ms after guide_m5, which is 850 ms.
		alphaAnimationb2.setStartOffset((ANIMATION_OFFSET * (i)) + 50);
		guideb2.startAnimation(alphaAnimationb2);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public int[] getChildViewIds() {
		// GuideActivity's transformer shifts these in order, each by half the previous rate; at
		// position 0.5 on a 1080-px page, guide_m1 moves 648 px, guide_m2 324 px, and so on.
		return new int[]{R.id.guide_m1, R.id.guide_m2, R.id.guide_m3, R.id.guide_m4, R.id.guide_m5};
	}

	@Override
	public int getRootViewId() {
		// Must equal the id of the page's first child, since the transformer looks the child ids
		// up by vg.getChildAt(0).getId().
		return R.id.layout_guide_first;
	}

	@Override
	public void startHint() {
		//do nothing.
	}

	@Override
	public void endHint() {
		//do nothing.
	}

}
