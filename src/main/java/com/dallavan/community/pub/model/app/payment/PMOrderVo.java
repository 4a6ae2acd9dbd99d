/*
 * Gathers patient, admission, payment-type and amount fields together with feeRecords, a list of
 * PMFeeVo, in one object. All fields are public strings or a list and start null. Amounts and type
 * codes stay as text, so any arithmetic or comparison must parse them first.
 */
package com.dallavan.community.pub.model.app.payment;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//  生成缴费单号
public class PMOrderVo extends AbsBaseVoSerializ {
    public String orgId;

    //  住院号",
    public String inpatientNo;

    //  住院流水号",
    public String inpatientSerialNo;

    //  病人姓名",

    public String patientName;

    //  病人ID
    public String patientId;

    //  身份证,
    public String idCard;

    //  床位号",
    public String bedNo;

    //  交费类型",
    public String payType;

    //  预结算编号,
    public String precalId;

    //  总金额",
    public String totalFee;

    //  交易类型
    public String tradeType;

    //  缴费收据列表
    public List<PMFeeVo> feeRecords;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
