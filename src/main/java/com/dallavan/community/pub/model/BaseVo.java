/*
 * Base value object that routes string input through org.json: the string form of buideJson parses
 * the text and passes the object to the JSONObject form, and toJsonString turns whatever toJson
 * builds into text.
 */
package com.dallavan.community.pub.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseVo extends AbsBaseVoSerializ{
    private static final long serialVersionUID = 1L;

    @Override
    public void buideJson(String josnString) {
        // Null text is ignored, leaving fields untouched.
        if(josnString !=null){
            try {
                JSONObject job = new JSONObject(josnString);
                buideJson(job);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public String toJsonString() {
        JSONObject ob = toJson();
        return ob!=null?ob.toString():null;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
