/*
 * Pairs the header of a surgery charge with its lines in details, a list of PMOperationDetailsVo.
 * Its field names match PMInspectVo's, differing only in the detail type. Every field is public
 * and null until set, and feeDate is kept as a raw string.
 */
package com.dallavan.community.pub.model.app.payment;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//  根据病历查询手术申请列表
public class PMOperationVo extends AbsBaseVoSerializ {
    //  费用编号",
    public String feeNo;
    //  费用类型",
    public String feeType;
    //  费用编码",
    public String feeTypeCode;
    //  费用名称",
    public String feeName;
    //  总费用",
    public String totalFee;
    //  科室Id",
    public String deptId;
    //  科室名称",
    public String deptName;
    //  医生id",
    public String doctorId;
    //  医生名称",
    public String doctorName;
    //  费用时间（时间戳格式）,
    public String feeDate;

    //  明细,
    public List<PMOperationDetailsVo> details;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
