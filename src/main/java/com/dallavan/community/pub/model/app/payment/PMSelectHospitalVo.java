/*
 * Holds one hospital search result as public fields, where orgId and code start empty and the rest
 * start null. It shares most fields with HosVo but adds servicePropertys, a list of
 * PMServicePropertysVo, and lacks medicalOrgId, classify and area. Unlike HosVo, level here starts
 * null.
 */
package com.dallavan.community.pub.model.app.payment;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//  获取搜索医院列表
public class PMSelectHospitalVo extends AbsBaseVoSerializ {
    //  机构id
    public String orgId = "";

    //  机构名称",
    public String fullName;

    //  地址",
    public String address;

    //  代码"
    public String code = "";

    //  级别",
    public String level;

    //  联系电话",
    public String contactNo;

    //  注册电话",
    public String regPhone;

    //  背景",
    public String nature;

    //  纬度",
    public String latitude;

    //  经度",
    public String longitude;

    //  头像",
    public String avatarField;

    //  距离",
    public String distance;

    //  属性
    public List<PMServicePropertysVo> servicePropertys;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
