/*
 * Holds one growth measurement: age in months, sex code, weight and height, exposed to callers
 * through three chart-style getters.
 */
package com.dallavan.community.pub.model.my;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：个人成长
 */
public class GrowValueModel extends AbsBaseVoSerializ {
    /** 月龄 **/
    public int month;
    /** 体重 **/
    public float weight;
    /** 性别  1：男，2：女 **/
    public int sex;
    /** 身高 **/
    public float height;
    /**
     * Returns the raw weight field unchanged; getWfh below returns the same value.
     */
    public float getWfa() {
        return this.weight;
    }

    /**
     * Returns the raw height field unchanged.
     */
    public float getHfa() {
        return this.height;
    }

    public float getWfh() {
        return this.weight;
    }

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
