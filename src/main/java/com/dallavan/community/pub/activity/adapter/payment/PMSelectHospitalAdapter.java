/*
 * Shows selectable hospitals by handing the list straight to SelectServiceHosAdapter, adding no
 * behaviour of its own.
 */
package com.dallavan.community.pub.activity.adapter.payment;

import android.content.Context;

import com.dallavan.community.pub.model.app.payment.PMSelectHospitalVo;

import java.util.List;

/**
 * 可选择的医院列表（与搜索结果同样的行）
 */
public class PMSelectHospitalAdapter extends SelectServiceHosAdapter {

    public PMSelectHospitalAdapter(Context context, List<PMSelectHospitalVo> pmSelectHospitalVos) {
        super(context, pmSelectHospitalVos);
    }
}
