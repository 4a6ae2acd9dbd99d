/*
 * Holds one prescription seal's id and thumbnail path as public fields; buideJson ignores its
 * argument and toJson returns null.
 */
package com.dallavan.community.pub.model.record;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONObject;

/**
 * 功能：药方章信息
 */
public class MyRecipeVo extends AbsBaseVoSerializ {
	/**
	 * A fixed serialization version lets saved instances be read back while the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 主键，药方章Id
	 */
	public String id;
	/**
	 * 药方章缩略图访问路径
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
