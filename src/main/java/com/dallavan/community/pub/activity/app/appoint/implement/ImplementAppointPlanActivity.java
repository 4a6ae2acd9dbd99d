package com.dallavan.community.pub.activity.app.appoint.implement;

import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 疫苗选择
 */
public class ImplementAppointPlanActivity extends BaseActivity {
	// PLACEHOLDER

	@Override
	public void findView() {
	}
}
