package com.dallavan.community.pub.model.app.healthfile;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生活方式
 */
public class HealthFileLifeStyle extends AbsBaseVoSerializ {
    /**
     * These are inverted flags: 0 means the habit is present and 1 means it is absent. An unset
     * field reads 0.
     */
    public int smoke;// 吸烟 1：没有  0：有
    public int drink;// 饮酒 1：没有  0：有
    public int train;// 运动 1：没有  0：有
    public String eatEhabit;// 饮食习惯

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
