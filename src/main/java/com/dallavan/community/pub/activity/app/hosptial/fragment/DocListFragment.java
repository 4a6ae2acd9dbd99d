package com.dallavan.community.pub.activity.app.hosptial.fragment;

import com.dallavan.community.pub.fragment.index.BaseFragment;

/**
 * 医院首页的标签页：科室医生
 */
public class DocListFragment extends BaseFragment {
	// PLACEHOLDER

	@Override
	public void startHint() {
	}

	@Override
	public void endHint() {
	}
}
