/*
 * One cost line with BigDecimal price and total, plus helpers that format them to two decimals for
 * display.
 */
package com.dallavan.community.pub.model.app.onedaylist;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class CostItemVo extends AbsBaseVoSerializ {

    public String name;
    public BigDecimal price; //单价
    public int number; //数量
    public BigDecimal totalCost; //总计


    /**
     * Appends the currency sign, then the price if it is not null, then two spaces, x and the
     * count. For example, price 12.5 and number 3 give ￥12.50  x3, and a null price gives ￥  x3.
     */
    public String info() {
        DecimalFormat myformat = new DecimalFormat("0.00");

        StringBuilder sb = new StringBuilder();
        sb.append("￥");
        if (price != null) {
            sb.append(myformat.format(price.doubleValue()));
        }
        sb.append("  x").append(number);
        return sb.toString();
    }

    /**
     * Returns an empty string when totalCost is null, otherwise two decimals; for example, 7
     * becomes 7.00.
     */
    public String totalCostF() {
        DecimalFormat myformat = new DecimalFormat("0.00");
        return totalCost != null ? myformat.format(totalCost.doubleValue()) : "";
    }

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
