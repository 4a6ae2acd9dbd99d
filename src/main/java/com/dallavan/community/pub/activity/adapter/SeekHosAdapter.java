/*
 * Lists hospitals by name and address for the search screen; a type value (1 for history, 2 for
 * search results) is kept for callers, but getView draws every row the same way.
 */
package com.dallavan.community.pub.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.model.my.HosVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院搜索：历史纪录（type 1）或搜索结果（type 2）
 */
public class SeekHosAdapter extends BaseAdapter {
    private List<HosVo> dataList = new ArrayList<HosVo>();
    private LayoutInflater mLayoutInflater;
    /**
     * Starts as 1; setType does not refresh the list.
     */
    private int type = 1;

    public SeekHosAdapter(Activity context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the rows; null shows none.
     */
    public void addData(List<HosVo> list) {
        // The list is kept by reference; null becomes an empty list so getCount returns zero.
        dataList = list != null ? list : new ArrayList<HosVo>();
        notifyDataSetChanged();
    }

    public int getType() {
        return type;
    }

    /**
     * Only stores the value for getType; nothing here redraws.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public HosVo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is made and tagged only on first inflation; recycled rows read it back from
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.seek_hos_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HosVo vo = getItem(position);
        holder.title.setText(vo.title);
        holder.address.setText(vo.address);
        return convertView;
    }

    class ViewHolder {
        TextView title, address;
    }
}
