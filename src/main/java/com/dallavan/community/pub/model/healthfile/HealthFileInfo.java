/*
 * Holds the history parts of a health file as public text fields, except family history, which is
 * a list of strings rather than one string; HealthFileIndex carries it as info.
 */
package com.dallavan.community.pub.model.healthfile;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthFileInfo extends AbsBaseVoSerializ {

	public String allergicHistory;
	public List<String> familyHistorys;
	public String heredityHistory;
	public String diseaseHistory;// 疾病史
	public String transfusionHistory;//输血史
	public String operationHistory;


	@Override
	public void buideJson(JSONObject job) throws JSONException {

	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
