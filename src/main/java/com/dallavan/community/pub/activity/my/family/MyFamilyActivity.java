package com.dallavan.community.pub.activity.my.family;

import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 我的家庭
 */
public class MyFamilyActivity extends BaseActivity {
	// PLACEHOLDER

	@Override
	public void findView() {
	}
}
