/*
 * Carries a list of MonListMonthVo entries, a list of year integers and one MonTarget.
 */
package com.dallavan.community.pub.model.monitor2;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MonListVo extends AbsBaseVoSerializ {
	public List<MonListMonthVo> yearlist;
	public List<Integer> year;
	public MonTarget target;

	@Override
	public void buideJson(JSONObject job) throws JSONException {

	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
