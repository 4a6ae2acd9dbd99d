/*
 * Deprecated pressure and pulse holder whose boxed Integers start at 0 but can still be set to
 * null, unlike the int fields of MonDataVo.
 */
package com.dallavan.community.pub.model.monitor2;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class XYMonDataVo extends AbsBaseVoSerializ {
    public Integer sbp=0;
    public Integer dbp=0;
    public Integer bpm=0;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
