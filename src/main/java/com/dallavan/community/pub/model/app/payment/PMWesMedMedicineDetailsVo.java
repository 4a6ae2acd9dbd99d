/*
 * Holds one Western-medicine prescription line as public fields. quantity and days are ints that
 * default to 0, while price, dosage and totalFee are strings that start null. PMDetailVo has the
 * same field names but keeps quantity and days as strings, so copying between them needs
 * conversion. PMWesMedMedicineVo lists these in details.
 */
package com.dallavan.community.pub.model.app.payment;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

//  药品明细实体
public class PMWesMedMedicineDetailsVo extends AbsBaseVoSerializ {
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
    //  数量",
    public int quantity;
    //  总计费用,单位（元）",
    public String totalFee;
    //  天数,
    public int days;
    //  用法,
    public String usage;
    //  用法编码,
    public String usageCode;
    //  是否为分组结构,
    public String groupNo;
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
