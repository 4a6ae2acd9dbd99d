/*
 * Holds a doctor's profile fields. buideJson reads nothing and toJson returns null.
 */
package com.dallavan.community.pub.model.app.familydoc;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorVo extends AbsBaseVoSerializ {
    /**
     * id and doctorid are boxed Long values that may be null, while rid is a primitive long that
     * defaults to 0.
     */
    public Long id;
    public long rid;//医生id
    public String header;//头像
    public String name;//名称
    public String professionaltitle;//职称
    public String code;//职称代码
    /**
     * Defaults to 0 when unset, which is neither of the two codes listed beside it.
     */
    public int sexcode;//1:男  2：女
    public String introduce;//简单介绍
    public Long doctorid;// 原始 医生id
    public String orgname;
    public String orgid;
    public String orgcode;
    public String expert;//专家特色
    public int signcount;//签约数量

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
