/*
 * Holds one medicine entry as five plain strings, including dose and day count, so no numeric
 * parsing or range checks apply.
 */
package com.dallavan.community.pub.model.app.diagnosis;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class DiagnosisMedicine extends AbsBaseVoSerializ {

    public String name; //药品名称
    public String route; //用法
    public String dose; //用量
    public String frequency; //频次
    public String days; //天数

    public DiagnosisMedicine() {
    }

    /**
     * Stores each argument exactly as given, with no null or format checks, in the order name,
     * route, dose, frequency, days.
     */
    public DiagnosisMedicine(String name, String route, String dose, String frequency, String days) {
        this.name = name;
        this.route = route;
        this.dose = dose;
        this.frequency = frequency;
        this.days = days;
    }

    /**
     * Reads nothing from the JSONObject, and toJson below returns null.
     */
    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
