/*
 * Holds the header of a one-day cost list, with helpers that format its text and money fields for
 * display.
 */
package com.dallavan.community.pub.model.app.onedaylist;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class OneDayBaseVo extends AbsBaseVoSerializ {

    public String date; // 2015年05月01日 12:23 - [3天]2015年05月03日 08:00
    public String hosName;// 医院名称
    public String number;// 就诊卡号
    public String bedNum;// 病床
    public String medicalInsurance;// 医保种类

    public BigDecimal preMoney;// 预交金
    public BigDecimal balance;// 余额


    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }


    /**
     * Concatenates without null checks, so an unset field prints as null. For example, bedNum 12,
     * number A01 and insurance X give 12床  A01  X.
     */
    public String infoStr() {
        return bedNum + "床  " + number + "  " + medicalInsurance;
    }

    /**
     * Both money helpers return an empty string for null and otherwise two decimals; for example,
     * 100 becomes 100.00.
     */
    public String preMoneyStr() {
        DecimalFormat myformat = new DecimalFormat("0.00");
        return preMoney !=null ? myformat.format(preMoney.doubleValue()) : "";
    }

    public String balanceStr() {
        DecimalFormat myformat = new DecimalFormat("0.00");
        return balance !=null ? myformat.format(balance.doubleValue()) : "";
    }
}
