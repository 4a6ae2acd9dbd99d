/*
 * Deprecated record with boxed Long fields, an idcard string and a jsondata text that jsondata()
 * parses into a MonDataVo, the same way MonBaseDataVo does.
 */
package com.dallavan.community.pub.model.monitor2;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class XYMonVo extends AbsBaseVoSerializ {
    public Long id;
    public Long uid;
    public Long createdate;
    public Long adddate;
    public String createuser;

    public String idcard;


    // 监测数据
    public String jsondata;
    /**
     * Falls back to a zeroed MonDataVo when the parse gives null, so this method never returns
     * null.
     */
    public MonDataVo jsondata(){
        MonDataVo vo=JSON.parseObject(jsondata, MonDataVo.class);
        return vo!=null?vo:new MonDataVo();
    }

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
