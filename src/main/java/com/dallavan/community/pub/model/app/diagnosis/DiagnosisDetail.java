/*
 * Holds the lists attached to one diagnosis: two lists of DiagnosisMedicine and two lists of
 * ReportHeader. buideJson reads nothing from the given JSONObject and toJson returns null, so
 * these lists are not converted to or from JSON here.
 */
package com.dallavan.community.pub.model.app.diagnosis;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.dallavan.community.pub.model.app.report.ReportHeader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 诊断详情
 */
public class DiagnosisDetail extends AbsBaseVoSerializ {
    public List<DiagnosisMedicine> drugList;
    public List<ReportHeader> examLabList;
    public List<ReportHeader> reports;//报告单
    public List<DiagnosisMedicine> medicines;//西药

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
