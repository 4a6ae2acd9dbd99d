/*
 * Payment data: precalId, an insurance flag and fee amounts as strings, with the charged items
 * listed as SignPayProjectVo entries.
 */
package com.dallavan.community.pub.model.app.signmark;

import com.dallavan.community.pub.model.BaseVo;

import java.util.ArrayList;

public class SignPayDataVo extends BaseVo {
    public String precalId;
    public String insuranceType;// 医保支付标志，0：医保支付，1：自费
    public String totalFee;// 总费用
    public String selfPay;// 自费金额
    public ArrayList<SignPayProjectVo> items;// 收费项目
}
