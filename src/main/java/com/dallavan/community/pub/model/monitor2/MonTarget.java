/*
 * Holds the bounds that MonBaseDataVo.isException reads: sbp and dbp are upper and minsdp and
 * mindbp lower pressure bounds, midsugar and maxsugar are upper and minsugar lower sugar bounds,
 * weight a ceiling and step a floor.
 */
package com.dallavan.community.pub.model.monitor2;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class MonTarget extends AbsBaseVoSerializ {
	public long id;
	public long uid;
	public String createuser;
	public long createdate;
	public String updateuser;
	public long updatedate;
	public double weight;
	public int step;
	public int sbp;
	public int minsdp;
	public int dbp;
	public int mindbp;
	public double maxsugar;
	public double midsugar;
	public double minsugar;
	public Integer height;

	@Override
	public void buideJson(JSONObject job) throws JSONException {

	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
