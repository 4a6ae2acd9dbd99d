/*
 * Declares no fields of its own and only overrides the two JSON methods of AbsBaseVoSerializ.
 */
package com.dallavan.community.pub.model.moitor;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorInfo extends AbsBaseVoSerializ {

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
