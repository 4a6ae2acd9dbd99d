/*
 * Carries one news item: an int id, a column code, an image url, a title, a description, crowd
 * text, an int count and a long createdon value.
 */
package com.dallavan.community.pub.model.healthnew;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康新闻
 */
public class HealthNew extends AbsBaseVoSerializ {

	public int id;
	public String columncode;
	public String imgurl;
	public String title;
	public String des;
	public String crowd;
	public int count;
	public long createdon;

	@Override
	public void buideJson(JSONObject job) throws JSONException {

	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
