/*
 * Gathers one health file: the HealthFileInfo history block, the HealthFileUserInfo profile, and
 * five reading series, three of HealthFileTarget and two of HealthFileTarget_lr.
 */
package com.dallavan.community.pub.model.healthfile;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.dallavan.community.pub.model.app.healthfile.HealthFileTarget;
import com.dallavan.community.pub.model.app.healthfile.HealthFileTarget_lr;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthFileIndex extends AbsBaseVoSerializ {

	public HealthFileInfo info;
	public List<HealthFileTarget> weights;// 体重
	public List<HealthFileTarget> pbsBloodSugars;//餐后血糖
	public List<HealthFileTarget> fbsBloodSugars;//空腹血糖
	/**
	 * The two pressure series use HealthFileTarget_lr, while the weight and sugar series above use
	 * HealthFileTarget.
	 */
	public List<HealthFileTarget_lr> dpBloodPressures;
	public List<HealthFileTarget_lr> spBloodPressures;
	public HealthFileUserInfo userInfo;

	@Override
	public void buideJson(JSONObject job) throws JSONException {

	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
