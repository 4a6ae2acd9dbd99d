/*
 * Holds a value and its display label, both public strings that start null.
 * PMPreSettlementResultVo lists these in items.
 */
package com.dallavan.community.pub.model.app.payment;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

//  预结算返回信息项
public class PMItemsVo extends AbsBaseVoSerializ {
    //  字段值",
    public String value;
    //  字段显示名称",

    public String displayName;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
