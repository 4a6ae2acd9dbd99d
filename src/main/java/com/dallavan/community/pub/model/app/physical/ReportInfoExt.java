/*
 * Describes one result row as strings: item name, result value, an abnormal mark, a reference
 * range and a unit; PhysicalInfo keeps a list of these.
 */
package com.dallavan.community.pub.model.app.physical;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportInfoExt extends AbsBaseVoSerializ {
	private static final long serialVersionUID = 1L;
	public String inspectionitem;
	public String result;
	public String abnormalmark;
	public String referencerange;
	public String unit;

	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public void buideJson(JSONObject job) throws JSONException {

	}
}
