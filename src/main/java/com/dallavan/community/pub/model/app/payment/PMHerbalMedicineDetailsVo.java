/*
 * Holds one herbal prescription line as public fields. quantity is a primitive int that defaults
 * to 0, while price and totalFee are strings that start null. PMHerbalMedicineVo lists these in
 * details.
 */
package com.dallavan.community.pub.model.app.payment;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

//  中草药明细实体
public class PMHerbalMedicineDetailsVo extends AbsBaseVoSerializ {
    //  医嘱编码,
    public String itemCode;
    //  项目名称",
    public String itemName;
    //  规格,
    public String specification;
    //  单价,单位（元）",
    public String price;
    //  数量",
    public int quantity;
    //  总计费用,单位（元）",
    public String totalFee;
    //  是否为分组结构',
    public String groupNo;
    //  备注
    public String remark;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
