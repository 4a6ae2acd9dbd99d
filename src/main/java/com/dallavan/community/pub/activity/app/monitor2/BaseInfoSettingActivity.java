package com.dallavan.community.pub.activity.app.monitor2;

import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 设置监测目标，启动时带 Serializable extra "target"（MonTarget）
 */
public class BaseInfoSettingActivity extends BaseActivity {
	// PLACEHOLDER

	@Override
	public void findView() {
	}
}
