/*
 * Carries an organization entry as six strings and converts both ways with org.json. buideJson
 * copies each key that is present and not null into its field, and toJson writes all six fields
 * back under the same key names.
 */
package com.dallavan.community.pub.model.app.onedaylist;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于存放 机构信息
 */
public class HosVo extends AbsBaseVoSerializ {
    public String id;
    public String moudlecode;
    public String mid;
    public String orgid;
    public String orgname;
    public String url;

    /**
     * A missing or JSON-null key leaves the field at its current value, so refilling an existing
     * instance keeps the old data for that key.
     */
    @Override
    public void buideJson(JSONObject job) throws JSONException {
        // Any JSONException is caught and printed, so this body never throws despite the
        // declaration. Fields set before the failure keep their new values.
        try {

            if (!job.isNull("id")) {
                this.id = job.getString("id");
            }
            if (!job.isNull("moudlecode")) {
                this.moudlecode = job.getString("moudlecode");
            }

            if (!job.isNull("mid")) {
                this.mid = job.getString("mid");
            }

            if (!job.isNull("orgid")) {
                this.orgid = job.getString("orgid");
            }
            if (!job.isNull("orgname")) {
                this.orgname = job.getString("orgname");
            }
            if (!job.isNull("url")) {
                this.url = job.getString("url");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        // In org.json, put with a null value removes the key, so null fields are left out of the
        // result rather than written as JSON null.
        JSONObject ob = new JSONObject();
        try {
            ob.put("id", id);
            ob.put("moudlecode", moudlecode);
            ob.put("mid", mid);
            ob.put("orgid", orgid);
            ob.put("orgname", orgname);
            ob.put("url", url);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ob;
    }
}
