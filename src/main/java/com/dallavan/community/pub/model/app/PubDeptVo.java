/*
 * Holds one bookable department. The platform's view is a title plus a list of sub-departments;
 * the hospital's view is a department name, a department code and a hospital code. Only the
 * hospital-side fields have getters. Neither JSON hook does any work: buideJson reads nothing and
 * toJson returns null.
 */
package com.dallavan.community.pub.model.app;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.dallavan.community.pub.model.DeptModelVo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 功能：预约科室（医院的科室及其子科室）
 */
public class PubDeptVo extends AbsBaseVoSerializ {
	private static final long serialVersionUID = 1L;
	/**
	 * 科室名称（平台）
	 */
	public String title;
	/**
	 * 子科室（平台）
	 */
	public ArrayList<DeptModelVo> list;
	/**
	 * 科室名称（医院）
	 */
	public String deptName;
	/**
	 * 科室代码（医院）
	 */
	public String deptNo;
	/**
	 * 医院代码
	 */
	public String hospitalNo;

	public String getDeptName() {
		return deptName;
	}

	public String getDeptNo() {
		return deptNo;
	}

	public String getHospitalNo() {
		return hospitalNo;
	}

	@Override
	public void buideJson(JSONObject job) throws JSONException {

	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
