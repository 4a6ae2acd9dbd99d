package com.dallavan.community.pub.activity.app.report;

import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 检验报告详情（extra "vo"=ReportVo）
 */
public class LisReptorActivity extends BaseActivity {
	// PLACEHOLDER

	@Override
	public void findView() {
	}
}
