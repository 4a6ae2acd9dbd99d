/*
 * Adapter for the prenatal check schedule: each PregnantTimeVo fills one healthtools_item_pregnant
 * row with its check number, week, time and info.
 */
package com.dallavan.community.pub.activity.app.healthtools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.adapter.m.BaseAdapter;
import com.dallavan.community.pub.activity.adapter.m.ViewHolder;
import com.dallavan.community.pub.model.healthtools.PregnantTimeVo;

import java.util.List;

/**
 * 产检时间列表: shows the caller's list itself, so rows the caller adds later are shown too.
 */
public class PregnantTimeAdapter extends BaseAdapter<PregnantTimeVo> {

	public PregnantTimeAdapter(Context context, List<PregnantTimeVo> list) {
		super(context, R.layout.healthtools_item_pregnant);
		this.list = list;
	}

	@Override
	public void initItemView(int position, View convertView, ViewGroup parent) {
		// For example, num 3 and week 12 show as 第3次产检 and 孕12周, while time and info are shown as
		// given.
		PregnantTimeVo vo = getItem(position);
		((TextView) ViewHolder.get(convertView, R.id.tv_num)).setText("第" + vo.num + "次产检");
		((TextView) ViewHolder.get(convertView, R.id.tv_week)).setText("孕" + vo.week + "周");
		((TextView) ViewHolder.get(convertView, R.id.tv_time)).setText(vo.time);
		((TextView) ViewHolder.get(convertView, R.id.tv_info)).setText(vo.info);
	}
}
