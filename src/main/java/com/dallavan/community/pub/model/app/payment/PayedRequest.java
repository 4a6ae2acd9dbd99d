/*
 * Groups payment fields: organization, patient, trade serial, pre-settlement id, payment type and
 * state, time and payer, plus feeRecords as a list of PMFeeVo. Every field is a public reference
 * that starts null. selfPay, payState and tradeDate are kept as text rather than parsed values.
 */
package com.dallavan.community.pub.model.app.payment;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONObject;

public class PayedRequest extends AbsBaseVoSerializ {
    //  所属机构",
    public String orgId;
    //  病人ID",
    public String patientId;
    //  0：自费，1：医保",
    public String selfPay;
    //  交易流水号",
    public String tradeNo;
    //  预结算编码",
    public String precalId;
    //  缴费科室列表",
    public List<PMFeeVo> feeRecords;
    //  支付类型",
    public String payType;
    //  交易状态",
    public String payState;
    //  交易时间",
    public String tradeDate;
    //  交易人员",
    public String payer;
    @Override
    public void buideJson(JSONObject job) {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
