/*
 * Header entry for one outpatient fee record. Its id is a boxed Long that may be null, and the
 * visit time is plain text.
 */
package com.dallavan.community.pub.model.app.feeQuery;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class FeeRecordVo extends AbsBaseVoSerializ {

    public Long id; //门诊缴费单id
    public String name; //表头名称
    public String deptname; //科室
    public String clinicdate; //门诊就诊时间

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
