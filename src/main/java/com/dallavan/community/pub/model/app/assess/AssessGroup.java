/*
 * Couples an assessment node with the dictionary entries that belong to it, so both travel
 * together as one object.
 */
package com.dallavan.community.pub.model.app.assess;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AssessGroup extends AbsBaseVoSerializ {
    public ArrayList<AssessDic> dictionary;
    public AssessNode visitNode;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
