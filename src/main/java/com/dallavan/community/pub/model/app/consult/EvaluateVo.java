/*
 * Stores a user's rating of a consultation: three integer scores, a comment, the user's name and
 * the creation time.
 */
package com.dallavan.community.pub.model.app.consult;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论
 */
public class EvaluateVo extends AbsBaseVoSerializ {

    /**
     * The ids are boxed Long and may be null, while createdate is a primitive that defaults to 0.
     */
    public Long id;
    public Long uid;
    public Long aid;
    public int efficiency;
    public int quality;
    public int attitude;
    public String content;
    public String username;
    public long createdate;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
