/*
 * Deprecated holder of nine String fields, one per monitored value, with every value, weight and
 * both pressures included, carried as text rather than as a number.
 */
package com.dallavan.community.pub.model.monitor2;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监测设置
 */
@Deprecated
public class BaseSettingVo extends AbsBaseVoSerializ {

    public String bs;

    public String chxt;

    public String xyd;

    public String sg;

    /**
     * 体重
     */
    public String tz;

    /**
     * 收缩压
     */
    public String ssy;

    /**
     * 舒张压
     */
    public String szy;

    public String xtd;


    /**
     * 空腹血糖
     */
    public String kfxt;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
