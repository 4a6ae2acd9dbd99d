package com.dallavan.community.pub.activity.app.doctor.fragment;

/**
 * 医生主页的标签页：医生简介
 */
public class InfoFragment extends BaseFragment {
	// PLACEHOLDER

	@Override
	public void startHint() {
	}

	@Override
	public void endHint() {
	}
}
