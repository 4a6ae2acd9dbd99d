/*
 * Keeps hospital choices in TPreferences as JSON strings through a lazily created singleton. The
 * default hospital lives under a key chosen by the caller. The recent-hospital list for each
 * service lives under "visithospital_" followed by the service type.
 */
package com.dallavan.community.pub.util;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.TPreferences;
import com.app.tanklib.util.StringUtil;
import com.dallavan.community.pub.model.app.payment.PMSelectHospitalVo;

import java.util.List;

/**
 * 本地数据：默认医院、各服务最近访问的医院（存于TPreferences，JSON格式）
 */
public class LocalDataUtil {
    /**
     * The service type is appended to this prefix, so each type keeps its own list. Type "pay" is
     * stored under "visithospital_pay".
     */
    private static final String VISIT_HOSPITAL = "visithospital_";
    private static LocalDataUtil instance;

    public static synchronized LocalDataUtil getInstance() {
        if (instance == null) {
            instance = new LocalDataUtil();
        }
        return instance;
    }

    /**
     * 默认医院，未保存过时为null
     */
    public PMSelectHospitalVo getDefaultHospital(String key) {
        String json = TPreferences.getInstance().getStringData(key);
        // Both a missing key and a saved "" read back as null.
        if (StringUtil.isEmpty(json)) {
            return null;
        }
        return JSON.parseObject(json, PMSelectHospitalVo.class);
    }

    public void setDefaultHospital(String key, PMSelectHospitalVo vo) {
        // Saving null stores "", which getDefaultHospital then reports as null.
        TPreferences.getInstance().setStringData(key, vo == null ? "" : JSON.toJSONString(vo));
    }

    /**
     * 某服务（type）最近访问的医院，最新的在最后；未保存过时为null
     */
    public List<PMSelectHospitalVo> getHasVisitHospital(String type) {
        String json = TPreferences.getInstance().getStringData(VISIT_HOSPITAL + type);
        if (StringUtil.isEmpty(json)) {
            return null;
        }
        // Parses a JSON array into hospital objects, keeping the stored order.
        return JSON.parseArray(json, PMSelectHospitalVo.class);
    }

    public void setHasVisitHospital(List<PMSelectHospitalVo> list, String type) {
        // A null list is stored as "", which getHasVisitHospital reads back as null.
        TPreferences.getInstance().setStringData(VISIT_HOSPITAL + type, list == null ? "" : JSON.toJSONString(list));
    }
}
