/*
 * Holds one pending receipt as public strings that start null, except required, which starts as
 * "0" so an unset flag reads as not required. PMGetStayPayListVo lists these in feeRecords.
 */
package com.dallavan.community.pub.model.app.payment;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

//  待缴收据列表
public class PMReceiptVo extends AbsBaseVoSerializ {
    //  费用编号",
    public String feeNo;
    //  费别,
    public String feeType;
    //  费别编码,
    public String feeTypeCode;
    //  总费用",
    public String totalFee;
    //  费用说明",
    public String feeDesc;
    //  收费日期",
    public String feeDate;
    //  预交金是否必需，0为否，1为是",默认为0
    public String required = "0";

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
