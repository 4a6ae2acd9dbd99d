/*
 * Holds one pressure reading as two floats, sbp and dbp, plus a unit string that keeps the unit
 * apart from the numbers.
 */
package com.dallavan.community.pub.model.moitor;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血压
 */
public class MonitorBP extends AbsBaseVoSerializ {
    public float sbp;//高压
    public float dbp;//低压
    public String unit;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
