/*
 * One entry in a consultation thread: its id, type, date as a long, text content, advisory name,
 * doctor id and attached ConImageVo pictures.
 */
package com.dallavan.community.pub.model.app.consult;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConDetaiListVo extends AbsBaseVoSerializ {
    public long id;
    public int type;
    public long contentdate;
    public String content;
    public String advisoryname;
    public String doctorid;
    public List<ConImageVo> pictures;

    @Override
    public void buideJson(JSONObject job) throws JSONException {
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
