/*
 * Shows a hospital's header, its name and address, above three tabbed fragments, taking the
 * hospital object and its id from the launching intent. The header is filled only when an object
 * came with the intent; otherwise it stays unset until setHosVo supplies one. Tapping the address
 * row opens MapActivity with whatever object the field holds at that moment.
 */
package com.dallavan.community.pub.activity.app.hosptial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.IndicatorFragmentActivity;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.hosptial.fragment.DocListFragment;
import com.dallavan.community.pub.activity.app.hosptial.fragment.HosGuideFragment;
import com.dallavan.community.pub.activity.app.hosptial.fragment.HosInfoFragment;
import com.dallavan.community.pub.activity.app.seek.MapActivity;
import com.dallavan.community.pub.model.LoginUser;
import com.dallavan.community.pub.model.my.HosVo;

import java.util.List;

/**
 * 医院首页
 */
public class HosTabActivity extends IndicatorFragmentActivity {
	public AppApplication application;
	public LoginUser loginUser;
	HosVo vo;
	/**
	 * Read from the "id" extra, 0 when absent, and handed out through getHosId.
	 */
	long id;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vo = (HosVo) getIntent().getSerializableExtra("vo");
		id = getIntent().getLongExtra("id", 0);
		application = (AppApplication) getApplication();
		loginUser = ((AppApplication) getApplication()).getLoginUser();
		findView();
	}

	private TextView tvTitle, tvAddress;

	void findView() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTitle = (TextView) findViewById(R.id.title);
		tvAddress = (TextView) findViewById(R.id.address);
		// Without an intent object, setView is skipped: the title and address are left unset and
		// the address row gets no click handler.
		if (vo != null) {
			setView();
		}
	}

	void setView() {
		// The listener reads the vo field when tapped, not when set, so a later setHosVo changes
		// what the map receives.
		findViewById(R.id.addressLayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(HosTabActivity.this,
								MapActivity.class);
						intent.putExtra("vo", vo);
						startActivity(intent);
					}
				});
		// A name that StringUtil.isEmpty reports as empty falls back to a fixed placeholder; the
		// address below follows the same rule.
		if (!StringUtil.isEmpty(vo.title)) {
			tvTitle.setText(vo.title);
		} else {
			tvTitle.setText("暂无名称");
		}
		if (!StringUtil.isEmpty(vo.address)) {
			tvAddress.setText(vo.address);
		} else {
			tvAddress.setText("暂无地址");
		}
	}

	@Override
	protected int supplyTabs(List<TabInfo> tabs) {
		// The indices 0 to 2 fix the tab order: introduction, in-hospital navigation, then
		// departments and doctors.
		tabs.add(new TabInfo(0, "医院介绍", HosInfoFragment.class));
		tabs.add(new TabInfo(1, "院内导航", HosGuideFragment.class));
		tabs.add(new TabInfo(2, "科室医生", DocListFragment.class));
		return 0;
	}

	@Override
	protected int getMainViewResId() {
		return R.layout.hos_home_tab;
	}

	public HosVo getHosVo() {
		return vo;
	}

	/**
	 * Stores the object and redraws the header at once; each call sets a fresh click listener,
	 * which replaces the earlier one.
	 */
	public void setHosVo(HosVo vo) {
		this.vo = vo;
		setView();
	}

	public long getHosId() {
		return id;
	}
}
