/*
 * Lists western-medicine items through the shared list adapter, one row per item with name,
 * specification, quantity, unit price, total and a usage line, reusing the Chinese-herb row
 * layout.
 */
package com.dallavan.community.pub.activity.adapter.payment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.adapter.m.BaseAdapter;
import com.dallavan.community.pub.activity.adapter.m.ViewHolder;
import com.dallavan.community.pub.model.app.payment.PMWesMedMedicineDetailsVo;

import java.util.List;

/**
 * 西药清单：每行药名、规格、数量、单价、合计，以及用法（剂量、频次、用法、天数），行与中草药清单相同
 */
public class PMWesternMedicineAdapter extends BaseAdapter<PMWesMedMedicineDetailsVo> {

    public PMWesternMedicineAdapter(Context context, List<PMWesMedMedicineDetailsVo> pmWesMedMedicineDetailsVos) {
        super(context, R.layout.item_pm_chineseherbal);
        set(pmWesMedMedicineDetailsVos);
    }

    @Override
    public void initItemView(int position, View convertView, ViewGroup parent) {
        // The usage line joins dosage and its unit with no space, then frequency, usage and days
        // followed by 天; for example dosage 2, unit 片 and days 3 give a line starting "2片" and
        // ending "3天".
        PMWesMedMedicineDetailsVo vo = getItem(position);
        ((TextView) ViewHolder.get(convertView, R.id.tv_medicine_type)).setText(vo.itemName);
        ((TextView) ViewHolder.get(convertView, R.id.tv_g)).setText(vo.specification);
        ((TextView) ViewHolder.get(convertView, R.id.tv_num)).setText(String.valueOf(vo.quantity));
        ((TextView) ViewHolder.get(convertView, R.id.tv_money)).setText(vo.price);
        ((TextView) ViewHolder.get(convertView, R.id.tv_money_total)).setText(vo.totalFee);
        ((TextView) ViewHolder.get(convertView, R.id.tv_mark)).setText(vo.dosage + vo.dosageUnit + " " + vo.frequency
                + " " + vo.usage + " " + vo.days + "天");
        // Hides the divider under the last row only.
        ViewHolder.get(convertView, R.id.v_line).setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
    }
}
