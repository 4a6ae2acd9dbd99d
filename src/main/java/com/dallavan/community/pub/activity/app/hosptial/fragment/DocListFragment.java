/*
 * Lists a hospital's doctors as a tab of either hospital home screen and opens the tapped doctor's
 * home page. The base list fragment requests auth/hos/doctors with the "oid" pair from key(). It
 * binds each DoctorVo into a pubappoint_choosedoc_item row and calls open on a tap.
 */
package com.dallavan.community.pub.activity.app.hosptial.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.adapter.m.ViewHolder;
import com.dallavan.community.pub.activity.app.doctor.DoctorHomeActivity;
import com.dallavan.community.pub.activity.app.hosptial.HosTabActivity;
import com.dallavan.community.pub.activity.app.hosptial.HosptialHomeTabActivity;
import com.dallavan.community.pub.activity.base.BaseArrayFragment;
import com.dallavan.community.pub.model.DoctorVo;

/**
 * 医院首页（HosTabActivity、HosptialHomeTabActivity）的标签页：科室医生（auth/hos/doctors），点医生进入医生主页。
 */
public class DocListFragment extends BaseArrayFragment<DoctorVo> {

	public DocListFragment() {
		super(DoctorVo.class, "auth/hos/doctors", R.layout.pubappoint_choosedoc_item);
	}

	@Override
	protected BsoftNameValuePair key() {
		// The host decides where the hospital id comes from, and any host that is not
		// HosTabActivity is cast to HosptialHomeTabActivity.
		return new BsoftNameValuePair("oid", String.valueOf(baseContext instanceof HosTabActivity
				? ((HosTabActivity) baseContext).getHosId() : ((HosptialHomeTabActivity) baseContext).getHosId()));
	}

	@Override
	protected void bind(DoctorVo item, View row) {
		((TextView) ViewHolder.get(row, R.id.name)).setText(item.name);
		((TextView) ViewHolder.get(row, R.id.professionaltitle)).setText(item.deptname + "  " + item.professionaltitle);
		((TextView) ViewHolder.get(row, R.id.expert)).setText("擅长: " + item.expert);
	}

	@Override
	protected void open(DoctorVo item) {
		Intent intent = new Intent(baseContext, DoctorHomeActivity.class);
		intent.putExtra("vo", item);
		// DoctorHomeActivity receives both the doctor and its id as a long. item.id is a string,
		// so a non-numeric id makes parseLong throw NumberFormatException.
		intent.putExtra("id", Long.parseLong(item.id));
		startActivity(intent);
	}
}
