/*
 * One line of a fee detail list. price and totalcost are kept as strings, so nothing here checks
 * them against number.
 */
package com.dallavan.community.pub.model.app.feeQuery;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 费用清单 条目
 */
public class FeeRecordDetailItemVo extends AbsBaseVoSerializ {

    public String name; //名称
    public String price; //单价（元）
    public int number; //总数
    public String totalcost; //总费用

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
