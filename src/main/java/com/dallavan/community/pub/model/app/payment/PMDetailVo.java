/*
 * Describes one charge line item in fifteen public String fields, all null until assigned,
 * including numeric values such as price, dosage, days, quantity and totalFee. PMGetPayDetailVo
 * keeps a list of these in its details field.
 */
package com.dallavan.community.pub.model.app.payment;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class PMDetailVo extends AbsBaseVoSerializ {
    //  医嘱编码,
    public String itemCode;
    //  项目名称",
    public String itemName;
    //  规格",
    public String specification;
    //  单价,单位（元）",
    public String price;
    //  剂量,
    public String dosage;
    //  剂量单位",
    public String dosageUnit;
    //  频次,
    public String frequency;
    //  频次编码,
    public String frequencyCode;
    //  天数,
    public String days;
    //  数量",
    public String quantity;
    //  总计费用,单位（元）",
    public String totalFee;
    //  是否为分组结构,
    public String groupNo;
    //  用法,
    public String usage;
    //  用法编码,
    public String usageCode;
    //  备注,
    public String remark;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
