/*
 * One dictionary entry used in an assessment, holding an index, a value and an item name.
 */
package com.dallavan.community.pub.model.app.assess;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class AssessDic extends AbsBaseVoSerializ {
    public String index;
    public String dicValue;
    public String itemName;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
