/*
 * Groups DiagnosisRecord items under a name string and keeps them in two separate lists,
 * recordList and reords. buideJson reads nothing and toJson returns null.
 */
package com.dallavan.community.pub.model.app.diagnosis;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiagnosisGroup extends AbsBaseVoSerializ {
    public String name; //状态名：[诊断，诊疗中，已完结]
    public List<DiagnosisRecord> recordList; //所有就诊记录
    public List<DiagnosisRecord> reords;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
