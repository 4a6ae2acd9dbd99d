/*
 * Groups five MonBaseDataVo lists, named day_1 through day_365, with one last record and a
 * MonTarget, the type that MonBaseDataVo.isException compares a record against.
 */
package com.dallavan.community.pub.model.monitor2;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监测
 */
public class MonAllVo extends AbsBaseVoSerializ {
    public ArrayList<MonBaseDataVo> day_1;
    public ArrayList<MonBaseDataVo> day_7;
    public ArrayList<MonBaseDataVo> day_14;
    public ArrayList<MonBaseDataVo> day_30;
    public ArrayList<MonBaseDataVo> day_365;
    public MonBaseDataVo last;
    public MonTarget mytarget;


    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
