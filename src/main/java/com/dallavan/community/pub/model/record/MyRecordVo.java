/*
 * Holds one titled list of medical records: the RecordVo entries plus a total count kept apart
 * from the list's size; the JSON hooks do nothing.
 */
package com.dallavan.community.pub.model.record;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 功能：病历信息列表
 */
public class MyRecordVo extends AbsBaseVoSerializ {
	private static final long serialVersionUID = 1L;
	/**
	 * 标题
	 */
	public String title;
	/**
	 * 列表总数
	 */
	public int totalCount;
	/**
	 * 病历单集合
	 */
	public ArrayList<RecordVo> records;

	/**
	 * obj is ignored; totalCount stays 0 unless assigned.
	 */
	@Override
	public void buideJson(JSONObject obj) {
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
