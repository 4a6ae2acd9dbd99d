/*
 * Holds one medical-record list entry: its id, visit time as a long, chief complaint, and the
 * hospital's name and code.
 */
package com.dallavan.community.pub.model.record;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONObject;

/**
 * 功能：病历单信息
 */
public class RecordVo extends AbsBaseVoSerializ {
	private static final long serialVersionUID = 1L;
	/**
	 * 病历Id
	 */
	public String orid;
	/**
	 * 就诊时间
	 */
	public long visitdatetime;
	/**
	 * 主诉
	 */
	public String chiefcomplaint;
	/**
	 * 医院名称
	 */
	public String hospname;
	/**
	 * 医院编码
	 */
	public String hospcode;

	@Override
	public void buideJson(JSONObject obj) {
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
