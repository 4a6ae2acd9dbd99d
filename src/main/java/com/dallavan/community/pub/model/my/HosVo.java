/*
 * Holds one hospital: its id, code, name, address, HTML introduction and distance, all as text,
 * plus its latitude and longitude. Both JSON hooks are empty bodies.
 */
package com.dallavan.community.pub.model.my;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：医院
 */
public class HosVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;
    public String id;
    /**
     * 医院代码
     */
    public String code;
    /**
     * 医院名称
     */
    public String title;
    public String address;
    /**
     * 医院介绍（html）
     */
    public String introduce;
    /**
     * 距离（米）
     */
    public String distance;
    /**
     * Primitive doubles, so a hospital with no coordinates set reads 0.0 rather than null.
     */
    public double latitude;
    public double longitude;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
