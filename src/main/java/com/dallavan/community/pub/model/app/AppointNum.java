/*
 * Pairs appointment schedule entries with the doctors they belong to, as two public lists that
 * callers read and assign directly.
 */
package com.dallavan.community.pub.model.app;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.dallavan.community.pub.model.DoctorVo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 预约挂号信息
*/
public class AppointNum extends AbsBaseVoSerializ {

    public ArrayList<AppointNumList> appointdata;
    public ArrayList<DoctorVo> doctordata;

    @Override
    public void buideJson(JSONObject job) throws JSONException {
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
