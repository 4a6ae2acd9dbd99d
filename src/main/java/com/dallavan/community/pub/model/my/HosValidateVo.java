/*
 * Holds a hospital validation response: an auth code, a response flag string and a failure reason,
 * all public strings.
 */
package com.dallavan.community.pub.model.my;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：医院验证vo<br/>
 */
public class HosValidateVo extends AbsBaseVoSerializ{
    /**
     * 验证信息
     */
    public String authCode;
    public String responseFlag;
    /**
     * 失败原因
     */
    public String failReason;

    /**
     * Leaves all three fields unchanged.
     */
    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
