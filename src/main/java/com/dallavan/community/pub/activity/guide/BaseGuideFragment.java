/*
 * Base for the guide pages. A change of the user-visible hint calls startHint when the page is
 * shown and endHint when it is hidden, but only once onCreate has set isCreated. Subclasses also
 * name their root view and the child views that GuideActivity shifts for parallax.
 */
package com.dallavan.community.pub.activity.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base class for Guide
 */
abstract public class BaseGuideFragment extends Fragment {

	protected boolean isCreated = false;
	protected boolean isLoaded = false;

	/**
	 * Activity 中引导开始，结束
	 * @param isVisibleToUser
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Hints that arrive before onCreate are dropped, not replayed later.
		if (isCreated){
			if (isVisibleToUser){
				startHint();
			} else {
				endHint();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCreated = true;
	}

	/**
	 * 开始引导
	 */
	public abstract void startHint();

	/**
	 * 结束引导
	 */
	public abstract void endHint();

	/**
	 * fragment 执行动画的子组件
	 * @return
	 */
	abstract public int[] getChildViewIds();

	/**
	 * fragment 父布局
	 * @return
	 */
	abstract public int getRootViewId();
}
