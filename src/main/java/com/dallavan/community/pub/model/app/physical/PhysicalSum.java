/*
 * Holds two free-text strings, sumup and advice, as public fields on an AbsBaseVoSerializ
 * subclass.
 */
package com.dallavan.community.pub.model.app.physical;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class PhysicalSum extends AbsBaseVoSerializ{
	public String sumup;
	public String advice;
	@Override
	public JSONObject toJson() {
		return null;
	}
	@Override
	public void buideJson(JSONObject job) throws JSONException {
		
	}

}
