/*
 * Groups VaccineInfo entries under target and index strings in a concrete ArrayList. buideJson
 * reads nothing and toJson returns null.
 */
package com.dallavan.community.pub.model.app.implement;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VaccineInfoList extends AbsBaseVoSerializ {
    public String target;
    public String index;
    public ArrayList<VaccineInfo> list;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
