/*
 * Holds one line of a lab result entirely as strings, so non-numeric values and ranges such as
 * text or intervals fit unchanged, plus an extra memo.
 */
package com.dallavan.community.pub.model.app.report;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检验报告详情
 */
public class LisDetailVo extends AbsBaseVoSerializ {
	/** 项目名称*/
	public String  observationsubName;
	/** 结果值*/
	public String  observationvalue;
	/** 参考值*/
	public String  referencerange;
	/** 单位*/
	public String  units;
	public String  memo;


	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public void buideJson(JSONObject job) throws JSONException {

	}
}
