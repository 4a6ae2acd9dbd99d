package com.dallavan.community.pub.activity.adapter.payment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dallavan.community.pub.model.app.payment.PMWesMedMedicineDetailsVo;

import java.util.List;

/**
 * 西药清单
 */
public class PMWesternMedicineAdapter extends BaseAdapter {
    // PLACEHOLDER

    public PMWesternMedicineAdapter(Context context, List<PMWesMedMedicineDetailsVo> pmWesMedMedicineDetailsVos) {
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
