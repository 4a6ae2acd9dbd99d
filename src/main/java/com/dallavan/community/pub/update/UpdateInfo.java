/*
 * Holds an update notice: the update type, an integer version, a description and a download
 * address. buideJson reads nothing and toJson returns null.
 */
package com.dallavan.community.pub.update;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：更新信息
 */
public class UpdateInfo extends AbsBaseVoSerializ {
	/**
	 * 更新类型
	 */
	public int type;
	/**
	 * 版本号
	 */
	public int appversion;
	/**
	 * 更新内容描述
	 */
	public String des;
	/**
	 * 更新地址
	 */
	public String appurl;
	
	@Override
	public void buideJson(JSONObject obj) throws JSONException {
		
	}
	@Override
	public JSONObject toJson() {
		return null;
	}
}
