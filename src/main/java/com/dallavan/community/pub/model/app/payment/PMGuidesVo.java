/*
 * Holds a pair of public strings, both null until set. The paid-record classes hold lists of these
 * in their guides field.
 */
package com.dallavan.community.pub.model.app.payment;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

//  费用执行位置项对象
public class PMGuidesVo extends AbsBaseVoSerializ {
    //  项目名称",
    public String itemName;
    //  执行位置",
    public String address;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
