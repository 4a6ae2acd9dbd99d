/*
 * Describes one extended property of a hospital service in eight public strings, all null until
 * set. The dates and effectiveFlag are kept as unparsed text. PMSelectHospitalVo holds a list of
 * these.
 */
package com.dallavan.community.pub.model.app.payment;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

//  院内服务属性实体
public class PMServicePropertysVo extends AbsBaseVoSerializ {
    //  开通服务医院属性",
    public String id;
    //  开通服务ID",
    public String openserviceId;
    //  属性编码",
    public String exPropertyCode;
    //  属性值",
    public String exPropertyData;
    //  属性类型",
    public String exPropertyType;
    //  生效标记",
    public String effectiveFlag;
    //  生效期,
    public String startDt;
    //  修改日期"
    public String lastModifyDt;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
