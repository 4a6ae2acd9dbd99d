/*
 * Describes one payment-account option in five public String fields, all null until set. payType
 * is a text code, so comparisons against it must use string equality.
 */
package com.dallavan.community.pub.model.app.payment;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

//  解析支付方式列表
public class PMGetPayTypeVo extends AbsBaseVoSerializ {
    //  所属机构",
    public String orgId;
    //  业务平台ID",
    public String appId;
    //  平台账户编码",
    public String account;
    //  充值账户类型编码（0-业务账户，1-专项账户）",
    public String payType;
    //  充值账户类型编码语义",
    public String payTypeText;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
