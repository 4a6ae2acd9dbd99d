package com.dallavan.community.pub.activity.app.reception;

import com.dallavan.community.pub.activity.base.BaseActivity;

public class PayActivity extends BaseActivity {

	@Override
	public void findView() {
	}
}
