/*
 * Search result entry with a type code, long id and uid, organisation name and title as public
 * fields.
 */
package com.dallavan.community.pub.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchHosAndDoc extends AbsBaseVoSerializ {

	public int type;
	public long id;
	public String orgname;
	public long uid;
	public String title;
	
	@Override
	public void buideJson(JSONObject job) throws JSONException {

	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
