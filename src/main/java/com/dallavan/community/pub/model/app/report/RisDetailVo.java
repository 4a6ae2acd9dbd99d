/*
 * Carries one report's detail: an id, organisation name, an int sex code, two Long times and
 * free-text fields for exam type, method, part, doctors, diagnosis and advice. exedate and
 * reportdate are boxed, so they can be null, and unboxing them while unset throws
 * NullPointerException.
 */
package com.dallavan.community.pub.model.app.report;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报告详情
 */
public class RisDetailVo extends AbsBaseVoSerializ {
	/** 报告id */
	public String id;
	/** 报告医院 */
	public String orgname;
	/** 性别1=男，2=女 */
	public int masculine;
	/** 检查时间 */
	public Long exedate;
	/** 报告时间 */
	public Long reportdate;
	/** 类型 */
	public String clinicexamtype;
	/** 方法 */
	public String checkmethod;
	/** 部位 */
	public String clinicexampart;
	/** 目的 */
	public String reportdesc;
	/** 诊断 */
	public String cdiagnosis;
	/** 检查医生 */
	public String exedoctor;
	/** 报告医生 */
	public String reportdoctor;
	/** 意见 */
	public String reportadvice;
	/** 结果 */
	public String reportdiag;

	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public void buideJson(JSONObject job) throws JSONException {

	}
}
