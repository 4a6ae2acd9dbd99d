package com.dallavan.community.pub.activity;

import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 功能：网页
 */
public class WebActivity extends BaseActivity {
	// PLACEHOLDER

	@Override
	public void findView() {
	}
}
