/*
 * Groups the schedule slots of one date and one half-day into a single row. Two rows are equal
 * when both apm and scheDt match.
 */
package com.dallavan.community.pub.model.app;

import com.alibaba.fastjson.JSONException;
import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONObject;

/**
 * 按天的预约挂号信息
 */
public class AppointNumList1 extends AbsBaseVoSerializ {
    public String scheDt, apm;
    public List<AppointNumList> list;

    /**
     * Stores the caller's list reference as is, so later changes to that list show up here.
     */
    public AppointNumList1(String apm, String scheDt, List<AppointNumList> list) {
        this.apm = apm;
        this.scheDt = scheDt;
        this.list = list;
    }

    @Override
    public boolean equals(Object o) {
        return this.apm.equals(((AppointNumList1) o).apm) && scheDt.equals(((AppointNumList1) o).scheDt);
    }

    @Override
    public void buideJson(JSONObject job) throws JSONException {
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
