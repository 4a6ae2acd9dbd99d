/*
 * Assessment node that carries only a name string in cname.
 */
package com.dallavan.community.pub.model.app.assess;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class AssessNode extends AbsBaseVoSerializ {
    public String cname;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
