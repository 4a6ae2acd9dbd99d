/*
 * Holds one row of four strings, num, time, week and info, with every value kept as text,
 * including num and week.
 */
package com.dallavan.community.pub.model.healthtools;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class PregnantTimeVo extends AbsBaseVoSerializ {
    public String num;
    public String time;
    public String week;
    public String info;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
