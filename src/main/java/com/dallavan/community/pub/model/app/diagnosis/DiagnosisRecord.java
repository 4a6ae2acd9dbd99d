/*
 * Holds one visit record as plain strings; the visit date is kept as text and is never parsed
 * here.
 */
package com.dallavan.community.pub.model.app.diagnosis;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 诊断结果
 */
public class DiagnosisRecord extends AbsBaseVoSerializ {
    public String recordId; //挂号ID
    public String date; //就诊时间
    public String hosname; //就诊医院
    public String hosid; //就诊医院ID
    public String deptname; //就诊科室
    public String doctorName; //就诊医生
    public String diagnosis;//诊断信息

    public DiagnosisRecord() {
    }

    /**
     * Takes the date last rather than in field order. It never sets doctorName, which stays null
     * unless it is assigned afterwards.
     */
    public DiagnosisRecord(String recordId, String hosname, String hosid, String deptname, String diagnosis, String date) {
        this.recordId = recordId;
        this.hosname = hosname;
        this.hosid = hosid;
        this.deptname = deptname;
        this.diagnosis = diagnosis;
        this.date = date;
    }

    /**
     * Ignores its argument, and toJson below returns null, so a record is not turned into JSON
     * here.
     */
    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
