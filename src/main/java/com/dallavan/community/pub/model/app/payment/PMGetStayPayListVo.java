/*
 * Describes one visit awaiting payment. Each patient, record, date, department and doctor field
 * starts as an empty string, so reads give a non-null value until someone assigns null.
 * feeRecords, a list of PMReceiptVo, has no default and stays null until set.
 */
package com.dallavan.community.pub.model.app.payment;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//  根据病人ID 查询病人待缴费缴费列表
public class PMGetStayPayListVo extends AbsBaseVoSerializ {
    //  病人ID
    public String patientId = "";

    //  病历ID",
    public String diagnosisRecordId = "";

    //  就诊日期",
    public String diagnosisDate = "";

    //  科室ID",
    public String deptId = "";

    //  科室名称",
    public String deptName = "";

    //  医生Id,
    public String doctorId = "";

    //  医生名称,
    public String doctorName = "";

    //  收费列表",
    public List<PMReceiptVo> feeRecords;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
