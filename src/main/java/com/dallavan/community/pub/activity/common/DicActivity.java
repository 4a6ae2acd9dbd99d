package com.dallavan.community.pub.activity.common;

import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 功能：字典选择
 */
public class DicActivity extends BaseActivity {
	// PLACEHOLDER

	@Override
	public void findView() {
	}
}
