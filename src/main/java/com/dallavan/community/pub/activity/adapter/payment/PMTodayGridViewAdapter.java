package com.dallavan.community.pub.activity.adapter.payment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 缴费记录筛选框的时间（"time"）和类别（"cast"）表格
 */
public class PMTodayGridViewAdapter extends BaseAdapter {
    // PLACEHOLDER

    public PMTodayGridViewAdapter(Context context, List<String> list, String type) {
    }

    /**
     * @param which 1开始时间，2结束时间
     */
    public void showDatePicker(int which) {
    }

    public void reset() {
    }

    public List<String> filterCast() {
        return null;
    }

    public String filterTime() {
        return null;
    }

    public void setOnClickListenerTime(OnClickListenerTime onClickListenerTime) {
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

    public interface OnClickListenerTime {
        void startTime(String sTime);

        void endTime(String eTime);

        void show(boolean flag);
    }
}
