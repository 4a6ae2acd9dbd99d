/*
 * Describes one monitor entry by icon, name, flag and id, all set through the constructor; toJson
 * writes those four values out and getUnit maps the id to a unit label.
 */
package com.dallavan.community.pub.model.moitor;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监控数据设置
 */
public class MonitorSetting extends AbsBaseVoSerializ {

    public int icon;
    public String name;
    public int flag;
    public int id;

    public MonitorSetting(int icon, String name, int flag, int id) {
        this.icon = icon;
        this.name = name;
        this.flag = flag;
        this.id = id;
    }

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        // A JSONException from put is caught and printed, so the object is still returned with the
        // keys written before the failure.
        JSONObject ob = new JSONObject();
        try {
            ob.put("id", id);
            ob.put("icon", icon);
            ob.put("name", name);
            ob.put("flag", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ob;
    }

    public String getUnit() {
        switch (id) {
            case 1:
                return "单位：mmHg";
            case 2:
                return "单位：mmol/l";
            case 3:
                return "单位：kg";
            case 4:
                return "单位：";
            case 6:
                return "单位：次/分";
        }
        // Id 5 and any unlisted id fall through to an empty string; id 4 gives the label prefix
        // with no unit.
        return "";
    }
}
