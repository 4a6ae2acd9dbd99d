/*
 * Four public strings, title, summary, code and logo, make up this entity, with a fixed
 * serialVersionUID for Java serialization.
 */
package com.dallavan.community.pub.model.app.queue;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONObject;

/**
 * 就诊队列机构实体
 */
public class QueueHosVo extends AbsBaseVoSerializ{
	private static final long serialVersionUID = 1L;
	public String title;
	public String summary;
	public String code;
	public String logo;

	@Override
	public void buideJson(JSONObject job) {

	};

	@Override
	public JSONObject toJson() {
		return null;
	};

}
