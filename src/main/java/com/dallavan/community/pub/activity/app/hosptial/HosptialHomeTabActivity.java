/*
 * A two-tab variant of the hospital screen, showing the intent's hospital name and address above
 * the introduction and department-doctor tabs. Unlike HosTabActivity, it sets no placeholders for
 * empty fields and keeps no login user. The header and map link are set only when an object
 * arrived with the intent, or later through setHosVo.
 */
package com.dallavan.community.pub.activity.app.hosptial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.IndicatorFragmentActivity;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.hosptial.fragment.DocListFragment;
import com.dallavan.community.pub.activity.app.hosptial.fragment.InfoFragment;
import com.dallavan.community.pub.activity.app.seek.MapActivity;
import com.dallavan.community.pub.model.my.HosVo;

import java.util.List;

/**
 * 医院首页
 */
public class HosptialHomeTabActivity extends IndicatorFragmentActivity {

	HosVo vo;
	long id;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vo = (HosVo) getIntent().getSerializableExtra("vo");
		// Read from the "id" extra, 0 when absent; getHosId returns it as stored.
		id = getIntent().getLongExtra("id", 0);
		findView();
	}

	void findView() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Without an intent object, the title and address stay unset and the address row has no
		// click handler.
		if (vo != null) {
			setView();
		}
	}

	void setView() {
		findViewById(R.id.addressLayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(HosptialHomeTabActivity.this,
								MapActivity.class);
						intent.putExtra("vo",vo);
						startActivity(intent);
					}
				});
		((TextView) findViewById(R.id.title)).setText(vo.title);
		((TextView) findViewById(R.id.address)).setText(vo.address);
	}

	@Override
	protected int supplyTabs(List<TabInfo> tabs) {
		// There are two tabs, at indices 0 and 1: introduction, then departments and doctors.
		tabs.add(new TabInfo(0, "医院介绍", InfoFragment.class));
		tabs.add(new TabInfo(1, "科室医生", DocListFragment.class));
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
	 * Stores the object and redraws the header, replacing the earlier address click listener.
	 */
	public void setHosVo(HosVo vo) {
		this.vo = vo;
		setView();
	}

	public long getHosId() {
		return id;
	}
}
