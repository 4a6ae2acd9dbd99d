/*
 * Shows a list of hospitals for selection, one row per PMSelectHospitalVo showing its fullName.
 * Rows are recycled through a ViewHolder kept in the view tag, and refresh swaps in a new list and
 * redraws.
 */
package com.dallavan.community.pub.activity.adapter.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.model.app.payment.PMSelectHospitalVo;

import java.util.List;

public class SelectServiceHosAdapter extends BaseAdapter {
    private Context mContext;
    private List<PMSelectHospitalVo> pmSelectHospitalVos;

    public SelectServiceHosAdapter(Context mContext, List<PMSelectHospitalVo> pmSelectHospitalVos) {
        this.mContext = mContext;
        this.pmSelectHospitalVos = pmSelectHospitalVos;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged so the ListView asks for new
     * counts and rows at once.
     */
    public void refresh(List<PMSelectHospitalVo> pmSelectHospitalVos) {
        this.pmSelectHospitalVos = pmSelectHospitalVos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pmSelectHospitalVos.size();
    }

    @Override
    public Object getItem(int position) {
        return pmSelectHospitalVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The record is read before the recycle check; a position outside the list throws before
        // any view work.
        final PMSelectHospitalVo pmSelectHospitalVo = pmSelectHospitalVos.get(position);

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_service_hos, null);
            viewHolder.tv_hospital_name = (TextView) convertView.findViewById(R.id.tv_hospital_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_hospital_name.setText(pmSelectHospitalVo.fullName);

        return convertView;
    }

    /**
     * Caches the single TextView lookup so recycled rows only need setText.
     */
    public class ViewHolder {
        public TextView tv_hospital_name;
    }


}
