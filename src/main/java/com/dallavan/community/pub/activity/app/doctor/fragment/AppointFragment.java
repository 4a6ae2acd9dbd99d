package com.dallavan.community.pub.activity.app.doctor.fragment;

/**
 * 医生主页的标签页：医生的预约挂号
 */
public class AppointFragment extends BaseFragment {
	// PLACEHOLDER

	@Override
	public void startHint() {
	}

	@Override
	public void endHint() {
	}
}
