package com.dallavan.community.pub.activity.adapter.payment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dallavan.community.pub.model.app.payment.PMSelectHospitalVo;

import java.util.List;

/**
 * 可选择的医院列表
 */
public class PMSelectHospitalAdapter extends BaseAdapter {
    // PLACEHOLDER

    public PMSelectHospitalAdapter(Context context, List<PMSelectHospitalVo> pmSelectHospitalVos) {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
