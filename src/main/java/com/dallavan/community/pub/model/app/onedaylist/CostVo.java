/*
 * One cost category with its BigDecimal total and the CostItemVo lines beneath it. The total is
 * stored as given and is not computed from the items.
 */
package com.dallavan.community.pub.model.app.onedaylist;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CostVo extends AbsBaseVoSerializ {
    public String name; //类别名称
    public BigDecimal cost; //费用
    public int type;//类型  预留 用于查找 该类型下的 条目
    public ArrayList<CostItemVo> itemList;


    /**
     * Returns an empty string for a null cost, otherwise the value through doubleValue at two
     * decimals; for example, 3.456 gives 3.46.
     */
    public String costF() {
        DecimalFormat myformat = new DecimalFormat("0.00");
        return cost != null ? myformat.format(cost.doubleValue()) : "";
    }

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
