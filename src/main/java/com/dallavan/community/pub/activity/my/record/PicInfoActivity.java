package com.dallavan.community.pub.activity.my.record;

import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 查看/删除图片（extras "url", "type", "index"；删除时返回RESULT_OK与"index", "type"）
 */
public class PicInfoActivity extends BaseActivity {
	// PLACEHOLDER

	@Override
	public void findView() {
	}
}
