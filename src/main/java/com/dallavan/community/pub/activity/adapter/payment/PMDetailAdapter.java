/*
 * Lists the charge lines of a payment, one row per detail with item name, unit price, quantity and
 * total, and a divider under every row but the last. The detail list comes from the constructor
 * and is read on each call; the adapter itself never modifies it.
 */
package com.dallavan.community.pub.activity.adapter.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.model.app.payment.PMHerbalMedicineDetailsVo;

import java.util.List;

public class PMDetailAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Must be non-null, because getCount reads its size directly.
     */
    private List<PMHerbalMedicineDetailsVo> pmHerbalMedicineDetailsVos;

    public PMDetailAdapter(Context context, List<PMHerbalMedicineDetailsVo> pmHerbalMedicineDetailsVos) {
        this.mContext = context;
        this.pmHerbalMedicineDetailsVos = pmHerbalMedicineDetailsVos;
    }

    @Override
    public int getCount() {
        return pmHerbalMedicineDetailsVos.size();
    }

    @Override
    public Object getItem(int position) {
        return pmHerbalMedicineDetailsVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is cached as the row's tag, so recycled rows reuse the views already looked
        // up.
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pm_detail, null);
            viewHolder.tv_medicine_type = (TextView) convertView.findViewById(R.id.tv_medicine_type);
            viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tv_money_total = (TextView) convertView.findViewById(R.id.tv_money_total);
            viewHolder.v_line = convertView.findViewById(R.id.v_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, since a recycled row may come from another position.
        if (position == pmHerbalMedicineDetailsVos.size() - 1) {
            // INVISIBLE keeps the divider's height, so the last row stays as tall as the others;
            // with four items, only position 3 hides the line.
            viewHolder.v_line.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.v_line.setVisibility(View.VISIBLE);
        }

        viewHolder.tv_medicine_type.setText(pmHerbalMedicineDetailsVos.get(position).itemName);
        viewHolder.tv_money.setText(pmHerbalMedicineDetailsVos.get(position).price);
        // Appending "" turns quantity into text, so setText gets a string rather than a number it
        // would read as a resource id.
        viewHolder.tv_count.setText(pmHerbalMedicineDetailsVos.get(position).quantity + "");
        viewHolder.tv_money_total.setText(pmHerbalMedicineDetailsVos.get(position).totalFee);

        return convertView;
    }

    public class ViewHolder {
        public TextView tv_medicine_type,  tv_money, tv_count, tv_money_total;
        public View v_line;
    }
}
