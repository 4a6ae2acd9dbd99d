package com.dallavan.community.pub.activity.app.report;

import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 扫描条码（返回RESULT_OK与"result"条码）
 */
public class MipcaActivityCapture extends BaseActivity {
	// PLACEHOLDER

	@Override
	public void findView() {
	}
}
