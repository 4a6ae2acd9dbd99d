package com.dallavan.community.pub.activity.my.record;

import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 诊断/处理意见输入（extras "type", "value"；返回RESULT_OK与"data"）
 */
public class MyRecordTextActivity extends BaseActivity {
	// PLACEHOLDER

	@Override
	public void findView() {
	}
}
