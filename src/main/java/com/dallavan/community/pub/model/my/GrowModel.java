/*
 * Groups one GrowGuideModel with the list of GrowValueModel measurements it was derived from.
 */
package com.dallavan.community.pub.model.my;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：个人成长
 */
public class GrowModel extends AbsBaseVoSerializ {
    /**
     * <pre>
     * 评测结果指导
     */
    public GrowGuideModel guide;
    /**
     * <pre>
     * 评测项目数据集合
     */
    public ArrayList<GrowValueModel> list;


    /**
     * Assigns neither guide nor list here, so both stay null until set directly.
     */
    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
