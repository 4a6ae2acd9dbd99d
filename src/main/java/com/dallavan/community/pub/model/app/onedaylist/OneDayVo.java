/*
 * Pairs one OneDayBaseVo header with its list of CostVo categories. buideJson reads nothing and
 * toJson returns null.
 */
package com.dallavan.community.pub.model.app.onedaylist;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OneDayVo extends AbsBaseVoSerializ {


    public OneDayBaseVo baseInfo;
    public ArrayList<CostVo> costList;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
