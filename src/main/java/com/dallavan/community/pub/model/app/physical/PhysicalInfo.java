/*
 * Groups a department name and summary text with a list of ReportInfoExt rows, carried as public
 * fields on an AbsBaseVoSerializ subclass.
 */
package com.dallavan.community.pub.model.app.physical;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhysicalInfo extends AbsBaseVoSerializ {
	public String deptname;
	public List<ReportInfoExt> projectList;
	public String summary;

	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public void buideJson(JSONObject job) throws JSONException {

	}
}
