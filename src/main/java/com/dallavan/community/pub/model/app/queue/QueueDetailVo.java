/*
 * Holds a department id, a title and a last-update time string together with the list of
 * QueueDetailListVo entries shown for it.
 */
package com.dallavan.community.pub.model.app.queue;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QueueDetailVo extends AbsBaseVoSerializ {
	public long deptId;
	public String title;
	public String updateTime;//最近更新时间
	public List<QueueDetailListVo> numbers;
	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public void buideJson(JSONObject job) throws JSONException {

	}
}
