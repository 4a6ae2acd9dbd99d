package com.dallavan.community.pub.activity.app.healthtools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dallavan.community.pub.model.healthtools.PregnantTimeVo;

import java.util.List;

/**
 * 产检时间列表
 */
public class PregnantTimeAdapter extends BaseAdapter {
	// PLACEHOLDER

	public PregnantTimeAdapter(Context context, List<PregnantTimeVo> list) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
