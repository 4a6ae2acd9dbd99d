/*
 * Carries two strings that tie a platform order to its payment serial number. Both start null
 * until assigned.
 */
package com.dallavan.community.pub.model.app.payment;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

//  创建交易单
public class PMTradeVo extends AbsBaseVoSerializ {
    //  业务平台订单号",
    public String tradeInfo;

    //  支付流水号,
    public String tradeNo;


    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
