/*
 * Carries three paired level and guidance strings for the weight-for-age, height-for-age and BMI
 * results of a growth assessment.
 */
package com.dallavan.community.pub.model.my;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：guide<br/>
 */
public class GrowGuideModel extends AbsBaseVoSerializ {
    /**
     * 体重/年龄 级别
     */
    public String weightDevelopment;
    /**
     * 体重/年龄 说明
     */
    public String weightGuide;
    /**
     * 身高/年龄 级别
     */
    public String heightDevelopment;
    /**
     * 身高/年龄 说明
     */
    public String heightGuide;
    /**
     * bmi体型 级别
     */
    public String bmiDevelopment;
    /**
     * bmi体型 说明
     */
    public String bmiGuide;

    /**
     * Reads nothing from the JSON object, so every field keeps its current value.
     */
    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
