/*
 * Decides the first screen: the guide while the "first" preference is empty, the login screen
 * while no user is logged in, otherwise a two-page pager (home and messages) with tab buttons,
 * followed by a version check.
 */
package com.dallavan.community.pub.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.app.tanklib.TPreferences;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.TipsView;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.account.LoginActivity;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.activity.guide.GuideActivity;
import com.dallavan.community.pub.fragment.index.HomeFragment;
import com.dallavan.community.pub.fragment.index.MessageFragment;
import com.dallavan.community.pub.update.UpdateVersionTask;

/**
 * 功能：启动页。第一次打开进入引导页，未登录进入登录页，否则显示首页和消息两个标签，并检查新版本。
 */
public class IndexActivity extends BaseActivity {
	ViewPager pager;
	/**
	 * Both fragments are made once per activity and the pager adapter hands back these same
	 * instances, so the TipsView given to the message tab in findView stays on the fragment the
	 * pager shows.
	 */
	final Fragment[] tabs = { new HomeFragment(), new MessageFragment() };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (StringUtil.isEmpty(TPreferences.getInstance().getStringData("first"))) {
			startActivity(new Intent(this, GuideActivity.class));
			finish();
			// Returning here skips setContentView, and finish keeps this screen out of the back
			// stack.
			return;
		}
		if (loginUser == null) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.index);
		findView();
		// Only reached once a user is logged in and the layout exists; the task is given the
		// folder from getStoreDir.
		new UpdateVersionTask(this, application.getStoreDir()).execute();
	}

	@Override
	public void findView() {
		((MessageFragment) tabs[1]).setTipsView((TipsView) findViewById(R.id.messageTips));
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Position 0 is home and 1 is messages, matching the two tab clicks below.
				return tabs[position];
			}

			@Override
			public int getCount() {
				return tabs.length;
			}
		});
		findViewById(R.id.tabHome).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(0);
			}
		});
		findViewById(R.id.tabMessage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(1);
			}
		});
	}
}
