/*
 * Summarises past appointments with one doctor: organisation, department and doctor ids, names and
 * codes, a sex code, an appointment count and a header. All are public fields.
 */
package com.dallavan.community.pub.model.app;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class PubappointHistoryVo extends AbsBaseVoSerializ {

    public String orgid;
    public String orgname;
    public String orgcode;
    public String deptid;
    public String deptname;
    public String deptcode;
    public String doctorid;
    public String doctorname;
    public String doctorcode;
    /**
     * Starts at 1, so it stays 1 unless a caller assigns another value.
     */
    public int sexcode=1;
    public String appointcount;

    public String header;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
