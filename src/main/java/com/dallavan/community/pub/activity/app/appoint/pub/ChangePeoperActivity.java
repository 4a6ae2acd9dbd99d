package com.dallavan.community.pub.activity.app.appoint.pub;

import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 更换就诊人
 */
public class ChangePeoperActivity extends BaseActivity {
	// PLACEHOLDER

	@Override
	public void findView() {
	}
}
