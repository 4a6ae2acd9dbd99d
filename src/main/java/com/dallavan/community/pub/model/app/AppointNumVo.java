/*
 * Describes one bookable appointment number with its start and end times, counts and admission
 * address. getTime builds a display range from the two times.
 */
package com.dallavan.community.pub.model.app;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *预约号
 */
public class AppointNumVo extends AbsBaseVoSerializ {

    public Long id;
    public String startdate;
    public String enddate;
    public String code;
    public String availablecount;
    public String totalcount;
    public String reservenum;
    public String admitAddress;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    /**
     * Keeps the text after the first space of each time; "day 08:00" and "day 08:30" give
     * "08:00-08:30", and a value with no space is used whole because indexOf returns -1.
     */
    public String getTime() {
        return startdate.substring(startdate.indexOf(" ") + 1) + "-" + enddate.substring(enddate.indexOf(" ") + 1);
    }

}
