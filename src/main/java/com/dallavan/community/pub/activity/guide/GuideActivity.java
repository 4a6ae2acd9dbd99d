package com.dallavan.community.pub.activity.guide;

import android.animation.ArgbEvaluator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.app.tanklib.TPreferences;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.account.LoginActivity;
import com.dallavan.community.pub.activity.adapter.TouristsAdapter;
import com.dallavan.community.pub.activity.base.BaseActivity;

public class GuideActivity extends BaseActivity {
	TouristsAdapter adapter;
	ViewPager mPager;


	/**
	 * Size of parallax
	 */
	final float PARALLAX_COEFFICIENT = 1.2f;
	final float DISTANCE_COEFFICIENT = 0.5f;

	// 1:结束后进入登录页 2:结束后直接关闭
	int flage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		// The default is 1 when the extra is absent. Any value other than 1 or 2 makes goIn do
		// nothing.
		this.flage = getIntent().getIntExtra("flage", 1);
		mPager = (ViewPager) findViewById(R.id.pager);
		adapter = new TouristsAdapter(getSupportFragmentManager());
		addGuide(new FirstGuideFragment());
		addGuide(new SecondGuideFragment());
		addGuide(new ThirdGuideFragment());

		mPager.setAdapter(adapter);
		// Keeps one page on each side alive, so neighbouring fragments keep their views while
		// swiping.
		mPager.setOffscreenPageLimit(1);

		mPager.setPageTransformer(true, new ParallaxTransformer(PARALLAX_COEFFICIENT, DISTANCE_COEFFICIENT));
	}

	SparseArray<int[]> mLayoutViewIdsMap = new SparseArray<int[]>();

	/**
	 * 添加一个fragment 到 Adapter ,并储存需要动画的子控件
	 * @param fragment 子视图
	 */
	private void addGuide(BaseGuideFragment fragment) {
		adapter.addItem(fragment);
		// Keyed by root view id. transformPage looks ids up by the id of the page view's first
		// child, so getRootViewId must match that child. A repeated id replaces the earlier entry.
		mLayoutViewIdsMap.put(fragment.getRootViewId(), fragment.getChildViewIds());
	}

	@Override
	public void findView() {

	}


	/**
	 * 进入按钮
	 */
	public void goIn() {
		if (flage == 1) {
			// Records that the guide has been seen before leaving for login.
			TPreferences.getInstance().setStringData("first", "1");
			Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else if (flage == 2) {
			finish();
		}
	}


	/**
	 * A {@link android.support.v4.view.ViewPager.PageTransformer} that creates
	 * a parallax scrolling effect. This class requires Android 3.0 and higher.
	 * The target API level must be set to 11 or higher to use this class to
	 * ensure that the {@link android.support.v4.view.ViewPager.PageTransformer} is applied.
	 */
	class ParallaxTransformer  implements ViewPager.PageTransformer {
		float parallaxCoefficient;
		float distanceCoefficient;

		/**
		 * @param coefficient         size of the parallax relative to the page width
		 * @param distanceCoefficient factor applied to the parallax for each following child view
		 */
		public ParallaxTransformer(float coefficient, float distanceCoefficient) {
			this.parallaxCoefficient = coefficient;
			this.distanceCoefficient = distanceCoefficient;

		}

		@Override
		@TargetApi(11)
		public void transformPage(View view, float position) {
			int pageWidth = view.getWidth();
			// The first child moves by width times the coefficient, and each later child by half
			// of the one before. For example, at 1080px the shifts are 1296, 648, 324 and 162
			// times position.
			float translationRateX = pageWidth * parallaxCoefficient;
			ViewGroup vg = (ViewGroup) view;
			// Assumes every page view is a ViewGroup with at least one child.
			int[] ids = mLayoutViewIdsMap.get(vg.getChildAt(0).getId());
			// Pages with no ids, such as SecondGuideFragment, get no parallax.
			if (ids == null || ids.length <= 0)
				return;


			for (int id : ids) {
				View component = view.findViewById(id);
				if (component != null) {
					component.setTranslationX(translationRateX * position);
				}
				// The rate shrinks even when a view is missing, so a view's factor depends only on
				// its index in the array.
				translationRateX *= distanceCoefficient;
			}
		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		ArgbEvaluator mColorEvaluator;
		int mTotalScrollWidth;
		int mPageWidth;

		@TargetApi(11)
		public GuidePageChangeListener() {

		}

		@Override
		@TargetApi(11)
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}
}
