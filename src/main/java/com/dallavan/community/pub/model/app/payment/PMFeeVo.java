/*
 * Reduces a charge record to five public String fields, all null until set. PMOrderVo and
 * PayedRequest each carry a list of these as feeRecords.
 */
package com.dallavan.community.pub.model.app.payment;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

//  收费类别项
public class PMFeeVo extends AbsBaseVoSerializ {
    //  费用编号",
    public String feeNo;
    //  费别,
    public String feeType;
    //  费别编码,
    public String feeTypeCode;
    //  总费用",
    public String totalFee;
    //  收费日期",
    public String feeDate;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
