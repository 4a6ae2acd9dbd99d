/*
 * Holds one already-paid charge for a patient as public fields that are null until set. It differs
 * from PMFilterAlreadyPayRecodVo only by adding patientId. The guides list of PMGuidesVo is null,
 * not empty, until something fills it.
 */
package com.dallavan.community.pub.model.app.payment;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//  根据医院查询病人已交费缴费列表
public class PMGetAlreadyPayListVo extends AbsBaseVoSerializ {
    //  病历ID",
    public String diagnosisRecordId;
    //  病人ID",
    public String patientId;
    //  费用编号",
    public String feeNo;
    //  费用类型",
    public String feeType;
    //  费用编码",
    public String feeTypeCode;
    //  总费用",
    public String totalFee;
    //  缴费日期",
    public String payedDate;
    //  收费日期",
    public String feeDate;
    //  发票号,
    public String invoiceNo;
    //  收费员,
    public String tollCollector;
    //  收费员姓名",
    public String tollCollectorName;
    //  执行状态,
    public String executeFlag;
    //  执行状态描述",
    public String executeDesc;
    //  费用项目描述,
    public String feeDesc;
    //  检验分条码,
    public String barCode;
    //  执行位置列表
    public List<PMGuidesVo> guides;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
