package com.dallavan.community.pub.activity.app.report;

import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 检查报告详情（extra "vo"=ReportVo）
 */
public class RisReptorActivity extends BaseActivity {
	// PLACEHOLDER

	@Override
	public void findView() {
	}
}
