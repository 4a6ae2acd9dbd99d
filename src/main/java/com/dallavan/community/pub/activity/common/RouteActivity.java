package com.dallavan.community.pub.activity.common;

import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 功能：路线
 */
public class RouteActivity extends BaseActivity {
	// PLACEHOLDER

	@Override
	public void findView() {
	}
}
