/*
 * Holds the summary of one visit: its date, the hospital and department names and codes, the
 * doctor, the chief complaint and the treatment advice. It also keeps the two ids, clinicid and
 * orid.
 */
package com.dallavan.community.pub.model.record;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONObject;

/**
 * 功能：病历摘要
 */
public class MyRecordDetail extends AbsBaseVoSerializ {
	private static final long serialVersionUID = 1L;
	/**
	 * 就诊日期 yyyy-MM-dd
	 */
	public String vdate;
	public String hospname;
	public String hospcode;
	public String deptcode;
	public String deptname;
	/**
	 * 医生姓名
	 */
	public String dtorname;
	/**
	 * 主诉
	 */
	public String chiefcomplaint;
	/**
	 * 处理意见
	 */
	public String treatopinion;
	public String clinicid;
	public String orid;

	@Override
	public void buideJson(JSONObject obj) {
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
