package com.dallavan.community.pub.activity;

import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 功能：启动页
 */
public class IndexActivity extends BaseActivity {
	// PLACEHOLDER

	@Override
	public void findView() {
	}
}
