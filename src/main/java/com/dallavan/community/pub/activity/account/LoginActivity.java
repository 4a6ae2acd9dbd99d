package com.dallavan.community.pub.activity.account;

import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 功能：登录
 */
public class LoginActivity extends BaseActivity {
	// PLACEHOLDER

	@Override
	public void findView() {
	}
}
