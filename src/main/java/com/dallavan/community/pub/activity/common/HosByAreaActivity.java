package com.dallavan.community.pub.activity.common;

import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 按地区选择医院，结果以广播(action, "result"=model.my.HosVo)返回
 */
public class HosByAreaActivity extends BaseActivity {
	// PLACEHOLDER

	@Override
	public void findView() {
	}
}
