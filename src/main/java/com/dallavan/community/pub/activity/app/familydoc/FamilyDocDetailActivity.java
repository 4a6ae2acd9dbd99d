package com.dallavan.community.pub.activity.app.familydoc;

import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 家庭医生详情
 */
public class FamilyDocDetailActivity extends BaseActivity {
	// PLACEHOLDER

	@Override
	public void findView() {
	}
}
