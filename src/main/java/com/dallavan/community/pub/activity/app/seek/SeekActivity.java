package com.dallavan.community.pub.activity.app.seek;

import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 便捷寻医
 */
public class SeekActivity extends BaseActivity {
	// PLACEHOLDER

	@Override
	public void findView() {
	}
}
