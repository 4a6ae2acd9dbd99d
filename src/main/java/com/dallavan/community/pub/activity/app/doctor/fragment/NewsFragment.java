package com.dallavan.community.pub.activity.app.doctor.fragment;

/**
 * 医生主页的标签页：医生的健康资讯
 */
public class NewsFragment extends BaseFragment {
	// PLACEHOLDER

	@Override
	public void startHint() {
	}

	@Override
	public void endHint() {
	}
}
