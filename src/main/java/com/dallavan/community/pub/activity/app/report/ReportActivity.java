package com.dallavan.community.pub.activity.app.report;

import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 报告查询
 */
public class ReportActivity extends BaseActivity {
	// PLACEHOLDER

	@Override
	public void findView() {
	}
}
