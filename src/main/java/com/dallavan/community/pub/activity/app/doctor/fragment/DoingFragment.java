package com.dallavan.community.pub.activity.app.doctor.fragment;

/**
 * 医生主页的标签页：医生的活动信息
 */
public class DoingFragment extends BaseFragment {
	// PLACEHOLDER

	@Override
	public void startHint() {
	}

	@Override
	public void endHint() {
	}
}
