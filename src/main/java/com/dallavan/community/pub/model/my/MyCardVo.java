/*
 * Holds one card as two strings: the type code and the card number.
 */
package com.dallavan.community.pub.model.my;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：我的卡vo<br/>
 */
public class MyCardVo extends AbsBaseVoSerializ {
    /**
     * 卡类型 1-佛山健康卡 2-居民健康卡
     */
    public String cardtype;
    public String cardnum;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
