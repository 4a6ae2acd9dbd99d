/*
 * Holds a department's id, name and specialty name; proName is the only field with a setter, and
 * neither JSON method reads or writes anything.
 */
package com.dallavan.community.pub.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：科室（子科室、专业）
 */
public class DeptModelVo extends AbsBaseVoSerializ {
	private static final long serialVersionUID = 1L;
	public String id;
	/**
	 * 科室名称
	 */
	public String title;
	/**
	 * 专业名称
	 */
	public String proName;

	public void setProName(String proName) {
		this.proName = proName;
	}

	@Override
	public void buideJson(JSONObject job) throws JSONException {

	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
