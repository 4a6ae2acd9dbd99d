package com.dallavan.community.pub.model.app.consult;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.dallavan.community.pub.model.app.familydoc.DoctorVo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询详情
 */
public class ConDetailVo extends AbsBaseVoSerializ {

    /**
     * This DoctorVo is the familydoc type, not com.dallavan.community.pub.model.DoctorVo as used by
     * the appointment classes.
     */
    public DoctorVo doctor;
    public EvaluateVo evaluate;
    public int status;
    public List<ConDetaiListVo> advisory;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
