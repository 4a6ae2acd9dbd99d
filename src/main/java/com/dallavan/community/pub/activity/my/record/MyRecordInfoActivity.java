package com.dallavan.community.pub.activity.my.record;

import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 病历详情（extra "vo"=RecordVo）
 */
public class MyRecordInfoActivity extends BaseActivity {
	// PLACEHOLDER

	@Override
	public void findView() {
	}
}
