/*
 * Holds one health-record reading taken on both arms, as left and right text values with a shared
 * date; instances sort by that date.
 */
package com.dallavan.community.pub.model.app.healthfile;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康档案指标：一次测量的左、右臂值和日期
 */
public class HealthFileTarget_lr extends AbsBaseVoSerializ implements Comparable<HealthFileTarget_lr> {
    public String value_left;
    public String value_right;
    public String date;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public int compareTo(HealthFileTarget_lr another) {
        // Orders by date text only, so readings on the same date compare as 0 whatever their
        // values. A null date compares as the string "null".
        return String.valueOf(date).compareTo(String.valueOf(another.date));
    }
}
