/*
 * Shows the accompany layout as a plain screen; findView, when called, gives the action bar the
 * 计免预约 title and a back button drawn with btn_back that calls back().
 */
package com.dallavan.community.pub.activity.app.appoint.implement;

import android.os.Bundle;
import android.view.View;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 计免预约
 */
public class DActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accompany);
	}

	public void findView() {
		findActionBar();
		actionBar.setTitle("计免预约");
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public void performAction(View view) {
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
	}
}
