package com.dallavan.community.pub.activity.app.consult;

import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 新增咨询（编辑待回复的咨询）
 */
public class ConAddActivity extends BaseActivity {
	// PLACEHOLDER

	@Override
	public void findView() {
	}
}
