/*
 * Holds a person's blood type, drug allergies and lifestyle answers. The yes/no answers and the
 * diet choice are ints, so a field that was never set reads 0.
 */
package com.dallavan.community.pub.model.record;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONObject;

/**
 * 功能：人口学信息（血型、过敏史、生活习惯）
 */
public class DemographicinfoVo extends AbsBaseVoSerializ {
	private static final long serialVersionUID = 1L;
	/**
	 * 血型
	 */
	public String bloodinfo;
	/**
	 * RH血型 1-RH阴性
	 */
	public int rhbloodinfo;
	/**
	 * 过敏药物
	 */
	public String drugallergens;
	/**
	 * 饮酒 1-是
	 */
	public int drink;
	/**
	 * 饮食习惯 1..5
	 */
	public int eatEhabit;
	/**
	 * 吸烟 1-是
	 */
	public int smoke;
	/**
	 * 锻炼 1-是
	 */
	public int train;

	@Override
	public void buideJson(JSONObject obj) {
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
