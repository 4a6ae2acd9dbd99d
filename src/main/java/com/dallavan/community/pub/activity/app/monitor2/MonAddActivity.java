package com.dallavan.community.pub.activity.app.monitor2;

import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 添加监测数据，启动时带 int extra "monitorType"（1 血压，2 血糖，3 体重，4 运动）
 */
public class MonAddActivity extends BaseActivity {
	// PLACEHOLDER

	@Override
	public void findView() {
	}
}
