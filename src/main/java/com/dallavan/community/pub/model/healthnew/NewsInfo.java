/*
 * Pairs a list of HealthNew items with a list of NewColumn entries and an ownersub string, so news
 * items and their columns travel together.
 */
package com.dallavan.community.pub.model.healthnew;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsInfo extends AbsBaseVoSerializ {

	public ArrayList<HealthNew> news;
	public ArrayList<NewColumn> columns;
	public String ownersub;

	@Override
	public void buideJson(JSONObject job) throws JSONException {

	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
