/*
 * Holds one lab report's id and thumbnail path as public fields; buideJson ignores its argument
 * and toJson returns null.
 */
package com.dallavan.community.pub.model.record;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONObject;

/**
 * 功能：检验单报告信息
 */
public class MyReportVo extends AbsBaseVoSerializ {
	private static final long serialVersionUID = 1L;
	/**
	 * 主键，报告单Id
	 */
	public String id;
	/**
	 * 报告单缩略图访问路径
	 */
	public String pic;

	@Override
	public void buideJson(JSONObject obj) {
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
