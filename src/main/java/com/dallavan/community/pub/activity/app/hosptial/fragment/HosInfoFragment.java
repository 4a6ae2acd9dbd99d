package com.dallavan.community.pub.activity.app.hosptial.fragment;

import com.dallavan.community.pub.fragment.index.BaseFragment;

/**
 * 医院首页的标签页：医院介绍
 */
public class HosInfoFragment extends BaseFragment {
	// PLACEHOLDER

	@Override
	public void startHint() {
	}

	@Override
	public void endHint() {
	}
}
