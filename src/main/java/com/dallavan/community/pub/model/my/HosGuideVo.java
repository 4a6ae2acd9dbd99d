/*
 * Holds hospital guidance text and a map file URL. matchUrl derives a variant image URL by
 * inserting a suffix before the file extension.
 */
package com.dallavan.community.pub.model.my;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.app.tanklib.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：医院指引vo<br/>
 */
public class HosGuideVo extends AbsBaseVoSerializ{
    /**
     * 指引信息
     */
    public String remark;
    /**
     * 地图信息
     */
    public String fileurl;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    /**
     * Inserts extra before the last dot: fileurl "a/b.jpg" with extra "_s" gives "a/b_s.jpg".
     * Returns "" when fileurl is empty or its first dot is at index 0 or absent, e.g. ".png".
     */
    public String matchUrl(String extra) {
        String imgurl = "";
        if (!StringUtil.isEmpty(fileurl) && fileurl.indexOf(".") > 0) {
                imgurl = fileurl.substring(0, fileurl.lastIndexOf("."))
                        + extra
                        + fileurl.substring(fileurl.lastIndexOf("."),
                        fileurl.length());
        }
        // Writes the result to standard output on every call.
        System.out.println("imgurl=====" + imgurl);
        return imgurl;
    }
}
