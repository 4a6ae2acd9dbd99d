/*
 * Describes an image attached to a consultation, with an id, a type and its file URL.
 */
package com.dallavan.community.pub.model.app.consult;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询图片
 */
public class ConImageVo extends AbsBaseVoSerializ {

    public long id;
    public int type;
    public String typeidentify;
    /**
     * Defaults to an empty string rather than null, so reading it before assignment never yields
     * null.
     */
    public String fileurl = "";

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
