package com.dallavan.community.pub.activity.my.record;

import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 某一分类下的全部病历（extras "type", "title", "hosCode"）
 */
public class MyRecordLookActivity extends BaseActivity {
	// PLACEHOLDER

	@Override
	public void findView() {
	}
}
