/*
 * Groups what the appointment home screen shows: the signing organisation and region, lists of
 * family members and doctors, and a completion flag kept as a string, all as public fields.
 */
package com.dallavan.community.pub.model.app;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.dallavan.community.pub.model.DoctorVo;
import com.dallavan.community.pub.model.my.MyFamilyVo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 预约首页
 *
 */
public class AppointIndexVo extends AbsBaseVoSerializ {
	/**
	 * SignVo is a plain holder, not an AbsBaseVoSerializ, so it carries no JSON hooks of its own.
	 */
	public SignVo sign;
	public ArrayList<MyFamilyVo> family;
    public ArrayList<DoctorVo> doctors;
    public String iscompleted;
	@Override
	public void buideJson(JSONObject job) throws JSONException {
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
