/*
 * Holds four integer flags, one per cancer type, and derives from them whether any of the flags is
 * set.
 */
package com.dallavan.community.pub.model.app.assess;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class Tumor extends AbsBaseVoSerializ {
    public int lc; // 肺癌
    public int gc; // 胃癌
    public int hcc; // 肝癌
    public int crc; // 结直肠癌

    /**
     * True when at least one flag equals exactly 1; values such as 2 or -1 do not count, so all
     * zeros or all 2s give false.
     */
    public boolean isGaoWei() {
        return this.lc == 1 || this.gc == 1 || this.hcc == 1 || this.crc == 1;
    }

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
