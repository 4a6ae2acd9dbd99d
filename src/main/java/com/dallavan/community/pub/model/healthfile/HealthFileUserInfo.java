/*
 * Holds the personal profile of a health file, with age and sex as ints, the rest as text, and a
 * nested HealthFileLifeStyle; HealthFileIndex carries it as userInfo.
 */
package com.dallavan.community.pub.model.healthfile;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.dallavan.community.pub.model.app.healthfile.HealthFileLifeStyle;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthFileUserInfo extends AbsBaseVoSerializ {

	public int age;	
	public String name;
	public int sex;
	public String bloodType;
	public String rh;
	public String nation;// 民族
	public String profession;// 职业
	public HealthFileLifeStyle lifeStyle;

	@Override
	public void buideJson(JSONObject job) throws JSONException {

	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
