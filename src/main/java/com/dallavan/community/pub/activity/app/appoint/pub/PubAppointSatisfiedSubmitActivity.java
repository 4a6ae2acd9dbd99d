package com.dallavan.community.pub.activity.app.appoint.pub;

import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 就医评价提交
 */
public class PubAppointSatisfiedSubmitActivity extends BaseActivity {
	// PLACEHOLDER

	@Override
	public void findView() {
	}
}
