package com.dallavan.community.pub.activity.my.info;

import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 功能：我的资料
 */
public class MyInfoActivity extends BaseActivity {
	// PLACEHOLDER

	@Override
	public void findView() {
	}
}
