/*
 * Carries one satisfaction record for a visit: ids, organisation, department and doctor names, the
 * work date as a long, a status, three integer scores, and doctor details with free-text content.
 */
package com.dallavan.community.pub.model.app;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class SatisfiedVo extends AbsBaseVoSerializ {

    public String eid;
    public String uid;
    public String orgname;
    public String deptname;
    public String doctorname;
    public long workdate;
    public int status;
    public int effect;
    public int attitude;
    public int love;

    public int sexcode;
    public String yyid;
    public String professionaltitle;
    public String header;
    public String content;


    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
