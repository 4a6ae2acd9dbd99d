/*
 * Groups a charge's header fields, such as department, doctor and total, with its line items in
 * details, a list of PMDetailVo. All fields are public and null until assigned. Nothing here
 * derives totalFee from the items' own totalFee values.
 */
package com.dallavan.community.pub.model.app.payment;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//  缴费详情
public class PMGetPayDetailVo extends AbsBaseVoSerializ {
    //  费用编号",
    public String feeNo;
    //  费别,
    public String feeType;
    //  费别编码,
    public String feeTypeCode;
    //  科室，内科等
    public String deptName;
    //  科室ID
    public String deptId;
    //  医生名称
    public String doctorName;
    //  科室医生ID
    public String doctorId;
    //  总费用",
    public String totalFee;
    //  费用名称",
    public String feeName;

    //  明细,
    public List<PMDetailVo> details;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
