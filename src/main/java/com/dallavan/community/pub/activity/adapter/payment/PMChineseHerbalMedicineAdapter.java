/*
 * Shows the itemized lines of a Chinese herbal medicine charge in a ListView, one row per detail
 * with name, remark, price, quantity, specification and total. The list comes from the constructor
 * and is read on every call. The adapter never changes it and has no method to replace it, so
 * updates mean changing that same list and then calling notifyDataSetChanged.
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

public class PMChineseHerbalMedicineAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference and must be non-null, since getCount calls size on it directly.
     */
    private List<PMHerbalMedicineDetailsVo> mPmHerbalMedicineDetailsVos;

    public PMChineseHerbalMedicineAdapter(Context context, List<PMHerbalMedicineDetailsVo> pmHerbalMedicineDetailsVos) {
        this.mContext = context;
        this.mPmHerbalMedicineDetailsVos = pmHerbalMedicineDetailsVos;
    }

    @Override
    public int getCount() {
        return mPmHerbalMedicineDetailsVos.size();
    }

    @Override
    public Object getItem(int position) {
        return mPmHerbalMedicineDetailsVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is cached as the view's tag, so recycled rows skip the findViewById lookups.
        PMHerbalMedicineDetailsVo pmHerbalMedicineDetailsVo = mPmHerbalMedicineDetailsVos.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pm_chineseherbal, null);
            viewHolder.tv_medicine_type = (TextView) convertView.findViewById(R.id.tv_medicine_type);
            viewHolder.tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.tv_g = (TextView) convertView.findViewById(R.id.tv_g);
            viewHolder.tv_money_total = (TextView) convertView.findViewById(R.id.tv_money_total);
            viewHolder.v_line = convertView.findViewById(R.id.v_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The last row hides its divider with GONE, which also removes the line's space; with
        // three items, only position 2 loses it.
        if (position == mPmHerbalMedicineDetailsVos.size() - 1) {
            viewHolder.v_line.setVisibility(View.GONE);
        } else {
            // recycled rows may come from the last position
            viewHolder.v_line.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_medicine_type.setText(pmHerbalMedicineDetailsVo.itemName);
        viewHolder.tv_mark.setText(pmHerbalMedicineDetailsVo.remark);
        viewHolder.tv_money.setText(pmHerbalMedicineDetailsVo.price);
        // String.valueOf turns quantity into text; an int passed straight to setText would be read
        // as a string resource id.
        viewHolder.tv_num.setText(String.valueOf(pmHerbalMedicineDetailsVo.quantity));
        viewHolder.tv_g.setText(pmHerbalMedicineDetailsVo.specification);
        viewHolder.tv_money_total.setText(pmHerbalMedicineDetailsVo.totalFee);

        return convertView;
    }

    public class ViewHolder {
        public TextView tv_medicine_type, tv_mark, tv_money, tv_num, tv_g, tv_money_total;
        public View v_line;
    }
}
