package com.dallavan.community.pub.activity.app.news;

import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.model.healthnew.HealthNew;

import java.util.ArrayList;

/**
 * 健康资讯：按栏目分页
 */
public class NewsActivity extends BaseActivity {
	// PLACEHOLDER

	@Override
	public void findView() {
	}

	public ArrayList<HealthNew> getNews() {
		return new ArrayList<HealthNew>();
	}
}
