/*
 * Pairs the header of a Western-medicine prescription charge with its lines in details, a list of
 * PMWesMedMedicineDetailsVo. It has PMInspectVo's fields except feeDate. All fields are public and
 * null until set.
 */
package com.dallavan.community.pub.model.app.payment;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//  根据病历查询西药的处方
public class PMWesMedMedicineVo extends AbsBaseVoSerializ {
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

    //  明细,
    public List<PMWesMedMedicineDetailsVo> details;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
