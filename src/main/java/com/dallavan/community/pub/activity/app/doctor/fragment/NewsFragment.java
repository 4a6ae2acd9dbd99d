/*
 * Lists one doctor's health news inside the doctor home screen and opens a tapped item in a web
 * page. The base list fragment requests auth/doctor/news with the pair from key(). It fills each
 * health_news_item row through bind and calls open on a tap.
 */
package com.dallavan.community.pub.activity.app.doctor.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.util.StringUtil;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.WebActivity;
import com.dallavan.community.pub.activity.adapter.m.ViewHolder;
import com.dallavan.community.pub.activity.app.doctor.DoctorHomeActivity;
import com.dallavan.community.pub.activity.base.BaseArrayFragment;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.healthnew.HealthNew;
import com.dallavan.community.pub.util.DateUtil;

import java.util.Date;

/**
 * 医生主页的标签页：医生的健康资讯（auth/doctor/news），点一条看详情页。
 */
public class NewsFragment extends BaseArrayFragment<HealthNew> {

	/**
	 * The three arguments fix the row model, the request path and the row layout that the base
	 * list uses.
	 */
	public NewsFragment() {
		super(HealthNew.class, "auth/doctor/news", R.layout.health_news_item);
	}

	@Override
	protected BsoftNameValuePair key() {
		// The cast only works when the host is DoctorHomeActivity, and the doctor id is sent as
		// "did".
		return new BsoftNameValuePair("did", String.valueOf(((DoctorHomeActivity) baseContext).getDoctorId()));
	}

	/**
	 * The title is cut by getTextLimit with a limit of 10, and createdon is read as milliseconds
	 * for the Date.
	 */
	@Override
	protected void bind(HealthNew item, View row) {
		((TextView) ViewHolder.get(row, R.id.title)).setText(StringUtil.getTextLimit(item.title, 10));
		((TextView) ViewHolder.get(row, R.id.date)).setText(DateUtil.getString(new Date(item.createdon)));
		((TextView) ViewHolder.get(row, R.id.count)).setText(String.valueOf(item.count));
	}

	@Override
	protected void open(HealthNew item) {
		Intent web = new Intent(baseContext, WebActivity.class);
		web.putExtra("title", "资讯详情");
		// The detail page is the server's news view for this item's id, shown in WebActivity under
		// the title 资讯详情.
		web.putExtra("url", HttpApi.getUrl("/bplatform/view/newdetail/" + item.id));
		startActivity(web);
	}
}
