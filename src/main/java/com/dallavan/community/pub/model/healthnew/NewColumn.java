/*
 * Holds one news column as two strings, a title and a gbcode; NewsInfo keeps a list of them in
 * columns.
 */
package com.dallavan.community.pub.model.healthnew;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class NewColumn extends AbsBaseVoSerializ {
	public String title;
	public String gbcode;

	@Override
	public void buideJson(JSONObject job) throws JSONException {

	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
