/*
 * Holds a pre-settlement result. The id, insurance type and amounts start null, while
 * extraFeeDesc, resultMessage and resultCode start as empty strings, so an unfilled result reads
 * as an empty code rather than null. duplicated holds plain strings and items holds PMItemsVo, and
 * both lists start null.
 */
package com.dallavan.community.pub.model.app.payment;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//  预结算后的返回实体
public class PMPreSettlementResultVo extends AbsBaseVoSerializ {

    //  预结算单据ID",
    public String precalId;
    //  费别,
    public String insuranceType;
    //  总费用",
    public String totalFee;
    //  自付",
    public String selfPay;
    //  额外费用说明,
    public String extraFeeDesc = "";
    //  结果,
    public String resultMessage = "";
    //  结果码",
    public String resultCode = "";
    //  重复项目列表",
    public List<String> duplicated;
    //  工医保个人帐户支付信息列表
    public List<PMItemsVo> items;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
