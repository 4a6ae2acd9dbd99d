/*
 * Gives BaseArrayFragment the item type, the endpoint and the row layout, and fills in three
 * hooks: the key pair for the request, how a row is bound, and what a tap opens.
 */
package com.dallavan.community.pub.activity.app.doctor.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.adapter.m.ViewHolder;
import com.dallavan.community.pub.activity.app.doctor.ActivityDetailActivity;
import com.dallavan.community.pub.activity.app.doctor.DoctorHomeActivity;
import com.dallavan.community.pub.activity.base.BaseArrayFragment;
import com.dallavan.community.pub.model.ActivityVo;
import com.dallavan.community.pub.util.DateUtil;

/**
 * 医生主页的标签页：医生的活动信息（auth/doctor/activity），点活动看详情。
 */
public class DoingFragment extends BaseArrayFragment<ActivityVo> {

	public DoingFragment() {
		super(ActivityVo.class, "auth/doctor/activity", R.layout.seek_hos_item);
	}

	@Override
	protected BsoftNameValuePair key() {
		// The doctor id comes from the host activity and is sent as the string "did".
		return new BsoftNameValuePair("did", String.valueOf(((DoctorHomeActivity) baseContext).getDoctorId()));
	}

	/**
	 * The row's title shows the activity title; the address line shows the start time as
	 * yyyy-MM-dd HH:mm, two spaces, then the address.
	 */
	@Override
	protected void bind(ActivityVo item, View row) {
		((TextView) ViewHolder.get(row, R.id.title)).setText(item.title);
		((TextView) ViewHolder.get(row, R.id.address)).setText(DateUtil.getDateTime("yyyy-MM-dd HH:mm", item.stime) + "  " + item.address);
	}

	@Override
	protected void open(ActivityVo item) {
		// The tapped activity is passed to the detail screen as "vo".
		startActivity(new Intent(baseContext, ActivityDetailActivity.class).putExtra("vo", item));
	}
}
