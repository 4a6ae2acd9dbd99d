/*
 * Bundles a list of MonBaseDataVo monitor records, a single HealthNew item and a hotline string,
 * so one object carries all three together.
 */
package com.dallavan.community.pub.model.healthnew;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.dallavan.community.pub.model.monitor2.MonBaseDataVo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页健康Vo
 */
public class IndexHealthVo extends AbsBaseVoSerializ{
	public ArrayList<MonBaseDataVo> healthmonitor;
	public HealthNew news;
	public String hotline;

	@Override
	public void buideJson(JSONObject job) throws JSONException {

	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
