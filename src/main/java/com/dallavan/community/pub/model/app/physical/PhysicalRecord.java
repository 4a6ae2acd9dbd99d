/*
 * Carries recordId, hosname, date and reportDate as four public string fields on an
 * AbsBaseVoSerializ subclass, with no numeric or date typing.
 */
package com.dallavan.community.pub.model.app.physical;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class PhysicalRecord extends AbsBaseVoSerializ{
	public String recordId;
	public String hosname;
	public String date;
	public String reportDate;
	@Override
	public JSONObject toJson() {
		return null;
	}
	@Override
	public void buideJson(JSONObject job) throws JSONException {
		
	}

}
