/*
 * Holds one weight reading as a float with a separate unit string, in the same shape as MonitorBP.
 */
package com.dallavan.community.pub.model.moitor;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorWeight extends AbsBaseVoSerializ {

    public float weight;
    public String unit;


    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
