package com.dallavan.community.pub.activity.app.hosptial.fragment;

import com.dallavan.community.pub.fragment.index.BaseFragment;

/**
 * 医院首页的标签页：院内导航
 */
public class HosGuideFragment extends BaseFragment {
	// PLACEHOLDER

	@Override
	public void startHint() {
	}

	@Override
	public void endHint() {
	}
}
