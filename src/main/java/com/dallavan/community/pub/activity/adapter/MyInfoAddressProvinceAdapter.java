/*
 * Lists CityCode entries by Title and shows a check mark on each whose isChoice is set; rows keep
 * their views in a ViewHolder tag.
 */
package com.dallavan.community.pub.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.model.my.CityCode;

import java.util.ArrayList;

/**
 * 区划列表，已选的一项打勾
 */
public class MyInfoAddressProvinceAdapter extends BaseAdapter {
    private ArrayList<CityCode> dataList = new ArrayList<CityCode>();
    private LayoutInflater mLayoutInflater;

    public MyInfoAddressProvinceAdapter(Activity context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the rows; null shows none.
     */
    public void addData(ArrayList<CityCode> list) {
        // The given list is kept by reference, so a caller can flip isChoice on its items and call
        // notifyDataSetChanged to move the mark.
        dataList = list != null ? list : new ArrayList<CityCode>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public CityCode getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its holder tagged only the first time; recycled rows reuse the
        // holder's views.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.myinfo_address_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            // The check mark is looked up as a plain View, since only its visibility changes.
            holder.check = convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CityCode vo = getItem(position);
        holder.title.setText(vo.Title);
        // INVISIBLE rather than GONE keeps the mark's space, so titles line up whether checked or
        // not.
        holder.check.setVisibility(vo.isChoice ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    class ViewHolder {
        TextView title;
        View check;
    }
}
