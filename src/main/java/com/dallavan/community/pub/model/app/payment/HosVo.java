/*
 * Holds one organization entry as public string fields and can write part of it out as JSON. Most
 * fields start null, but orgId and level start as empty strings, so they stay non-null until a
 * caller assigns null.
 */
package com.dallavan.community.pub.model.app.payment;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取机构列表返回的实体Vo
 */
public class HosVo extends AbsBaseVoSerializ {
    /**
     * Pins the serialization version id, so previously serialized instances stay readable only
     * while this number is unchanged.
     */
    private static final long serialVersionUID = 1L;

    // 平台机构id
    public String medicalOrgId;

    // "机构id"
    public String orgId = "";

    // "医院名称",
    public String fullName;

    // "医院地址",
    public String address;

    // "医院代码"
    public String code;

    // 医院级别
    public String level = "";

    // 联系电话",
    public String contactNo;

    // 注册电话"
    public String regPhone;

    // "医院性质"
    public String nature;

    // "纬度"
    public String latitude;

    // "经度"
    public String longitude;

    // "URL"
    public String avatarField;

    // "距离"
    public String distance;

    // "分类"
    public String classify;

    // "地区"
    public String area;

    @Override
    public void buideJson(JSONObject job) {
    }

    @Override
    public JSONObject toJson() {
        // Builds a new object on each call and writes only nine of the fifteen fields, so
        // medicalOrgId, code, latitude, longitude, classify and area never appear in the output.
        JSONObject ob = new JSONObject();
        try {
            // org.json drops a key whose value is null. For example, a fresh instance with only
            // orgId set to "12" yields {"orgId":"12","level":""}, because the empty-string
            // defaults keep those two keys present.
            ob.put("orgId", orgId);
            ob.put("fullName", fullName);
            ob.put("nature", nature);
            ob.put("level", level);
            ob.put("avatarField", avatarField);
            ob.put("address", address);
            ob.put("contactNo", contactNo);
            ob.put("regPhone", regPhone);
            ob.put("distance", distance);
        } catch (JSONException e) {
            // A failure only prints the stack trace, and the method still returns the object with
            // the keys put before it.
            e.printStackTrace();
        }
        return ob;
    }

}
