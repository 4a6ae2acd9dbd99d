package com.dallavan.community.pub.activity.app.appoint.implement;

import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 疫苗产品选择
 */
public class ImplementAppointProductActivity extends BaseActivity {
	// PLACEHOLDER

	@Override
	public void findView() {
	}
}
