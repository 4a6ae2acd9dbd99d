/*
 * Doctor home screen: a header with the doctor's photo, name, department, title and organization
 * above four tabs (introduction, appointments, health news, activities) supplied to
 * IndicatorFragmentActivity. The doctor, doctor id and family member come from Intent extras and
 * are exposed through public getters. setDoctor replaces the doctor and redraws the header.
 */
package com.dallavan.community.pub.activity.app.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.IndicatorFragmentActivity;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.doctor.fragment.AppointFragment;
import com.dallavan.community.pub.activity.app.doctor.fragment.DoingFragment;
import com.dallavan.community.pub.activity.app.doctor.fragment.InfoFragment;
import com.dallavan.community.pub.activity.app.doctor.fragment.NewsFragment;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.DoctorVo;
import com.dallavan.community.pub.model.my.MyFamilyVo;

import java.util.List;

/***********
 * 医生主页
 */
public class DoctorHomeActivity extends IndicatorFragmentActivity {
	long id;
	DoctorVo vo;
	RoundImageView header;
	MyFamilyVo familyVo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vo = (DoctorVo) getIntent().getSerializableExtra("vo");
		// Defaults to 0 when the extra is absent; it is read separately from vo, so getDoctorId
		// still returns a value when vo is null.
		id = getIntent().getLongExtra("id", 0);
		familyVo = (MyFamilyVo) getIntent().getSerializableExtra("familyVo");
		findView();
	}

	// title
	void findView() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The header is filled only when a DoctorVo was passed in; otherwise it stays blank until
		// setDoctor is called.
		if (vo != null) {
			setView();
		}
	}

	/**
	 * Keeps the header image URL so that onDestroy can clear it.
	 */
	IndexUrlCache urlCache = new IndexUrlCache(2);

	void setView() {
		header = (RoundImageView) findViewById(R.id.header);
		((TextView) findViewById(R.id.name)).setText(vo.name);
		((TextView) findViewById(R.id.deptname)).setText(vo.deptname);
		((TextView) findViewById(R.id.professionaltitle)).setText(vo.professionaltitle);
		((TextView) findViewById(R.id.orgname)).setText(vo.orgname);
		// With an image path, loads the size-2 URL and passes the sex-based default image as the
		// fallback; without one, it shows that default directly.
		if (!StringUtil.isEmpty(vo.header)) {
			header.setImageUrl(HttpApi.getImageUrl(vo.header, 2), 2, HttpApi.getDefaultDoctorHeader(vo.sexcode));
			urlCache.add(1, HttpApi.getImageUrl(vo.header, 2));
		} else {
			header.setImageResource(HttpApi.getDefaultDoctorHeader(vo.sexcode));
		}
	}

	@Override
	protected int supplyTabs(List<TabInfo> tabs) {
		// The order of these adds sets the tab positions, and each TabInfo id matches its
		// position, 0 to 3.
		tabs.add(new TabInfo(0, "医生简介", InfoFragment.class));
		tabs.add(new TabInfo(1, "预约挂号", AppointFragment.class));
		tabs.add(new TabInfo(2, "健康资讯", NewsFragment.class));
		tabs.add(new TabInfo(3, "活动信息", DoingFragment.class));
		// Returns the inherited index field unchanged.
		return index;
	}

	@Override
	protected int getMainViewResId() {
		return R.layout.doc_home;
	}

	public DoctorVo getDoctor() {
		return vo;
	}

	public void setDoctor(DoctorVo vo) {
		// vo must be non-null, because setView reads its fields straight away.
		this.vo = vo;
		setView();
	}

	public long getDoctorId() {
		return id;
	}

	public MyFamilyVo getFamilyVo() {
		return familyVo;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the cached header URL when the screen is destroyed.
		urlCache.cleanAll();
	}

}
