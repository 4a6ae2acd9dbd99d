/*
 * Holds one lab-test line as public fields: price and totalFee are strings that start null, and
 * the int quantity starts at 0. PMInspectVo keeps these in details. position appears in none of
 * the other detail classes.
 */
package com.dallavan.community.pub.model.app.payment;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

//  检验明细实体
public class PMInspectDetailsVo extends AbsBaseVoSerializ {
    //  医嘱编码,
    public String itemCode;
    //  化验部位",
    public String position;
    //  项目名称,
    public String itemName;
    //  规格",
    public String specification;
    //  备注",
    public String remark;
    //  单价,单位（元）,
    public String price;
    //  数量",
    public int quantity;
    //  总计费用,单位（元）",
    public String totalFee;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
