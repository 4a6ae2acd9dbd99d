package com.dallavan.community.pub.activity.my.record;

import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 选择医院科室（extra "id"；结果以广播com.dallavan.community.pub.my.record.dept, "vo"=DeptModelVo返回）
 */
public class MyRecordDeptActivity extends BaseActivity {
	// PLACEHOLDER

	@Override
	public void findView() {
	}
}
