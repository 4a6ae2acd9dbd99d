/*
 * Draws a payment-record filter's labels as a grid of text cells and tracks which are chosen. With
 * type "time" one label is chosen at a time and, unless it is 自定义, its date range ending today
 * goes to OnClickListenerTime; any other type toggles labels, with 全部 excluding the rest.
 * filterTime and filterCast read the choice, reset clears it, and showDatePicker sets one custom
 * bound.
 */
package com.dallavan.community.pub.activity.adapter.payment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 缴费记录筛选框的时间（"time"，单选：一天、一周、一月为截至今天的范围，自定义时选择起止日期）和类别（"cast"，多选，"全部"与其它互斥）表格
 */
public class PMTodayGridViewAdapter extends BaseAdapter {
    /** 类别与其费用编码（feeTypeCode） */
    private static final List<String> CASTS = Arrays.asList("挂号", "诊查", "诊疗", "西药", "成药", "中草药", "检验", "检查", "治疗", "手术");
    /**
     * Same order as CASTS: the label at index i maps to CODES[i], so both lists must change
     * together.
     */
    private static final String[] CODES = {"11", "12", "13", "21", "22", "23", "31", "32", "41", "51"};
    private Context context;
    private List<String> list;
    private String type;
    private List<String> checked = new ArrayList<String>();
    private OnClickListenerTime onClickListenerTime;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public PMTodayGridViewAdapter(Context context, List<String> list, String type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }

    /**
     * @param which 1开始时间，2结束时间
     */
    public void showDatePicker(final int which) {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar date = Calendar.getInstance();
                date.set(year, month, dayOfMonth);
                if (onClickListenerTime != null) {
                    if (which == 1) {
                        onClickListenerTime.startTime(format.format(date.getTime()));
                    } else {
                        onClickListenerTime.endTime(format.format(date.getTime()));
                    }
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void reset() {
        checked.clear();
        if (onClickListenerTime != null) {
            // Hides the custom range; nothing here clears the start and end dates already sent to
            // the listener.
            onClickListenerTime.show(false);
        }
        notifyDataSetChanged();
    }

    /**
     * 所选类别的费用编码；未选或选了"全部"时为["全部"]
     */
    public List<String> filterCast() {
        // Example: checked 西药 and 检验 give ["21", "31"]; checked 全部 matches no CASTS entry, so the
        // list falls back to ["全部"].
        List<String> codes = new ArrayList<String>();
        for (String label : checked) {
            if (CASTS.contains(label)) {
                codes.add(CODES[CASTS.indexOf(label)]);
            }
        }
        if (codes.isEmpty()) {
            codes.add("全部");
        }
        return codes;
    }

    /**
     * 所选的时间，未选为null
     */
    public String filterTime() {
        // For "time" the list holds at most one label, so this is the chosen range or null.
        return checked.isEmpty() ? null : checked.get(0);
    }

    public void setOnClickListenerTime(OnClickListenerTime onClickListenerTime) {
        this.onClickListenerTime = onClickListenerTime;
    }

    private void choose(String label) {
        if (type.equals("time")) {
            checked.clear();
            checked.add(label);
            if (onClickListenerTime != null) {
                onClickListenerTime.show(label.equals("自定义"));
                if (!label.equals("自定义")) {
                    Calendar c = Calendar.getInstance();
                    String end = format.format(c.getTime());
                    // Trace: 一天 adds 0 days, so start and end are both today; 一周 goes back 6 days,
                    // seven days counting today; 一月 goes back one calendar month.
                    c.add(label.equals("一月") ? Calendar.MONTH : Calendar.DAY_OF_MONTH, label.equals("一周") ? -6 : label.equals("一月") ? -1 : 0);
                    onClickListenerTime.startTime(format.format(c.getTime()));
                    onClickListenerTime.endTime(end);
                }
            }
        } else if (label.equals("全部") || checked.contains("全部")) {
            // Choosing 全部, or anything while 全部 is chosen, replaces the whole choice, and tapping
            // 全部 again keeps it chosen. Example: [西药], tap 全部 gives [全部], then tap 检验 gives [检验].
            checked.clear();
            checked.add(label);
        } else if (!checked.remove(label)) {
            // remove returns false when the label was not chosen, so one call both unchecks a
            // chosen label and, failing that, adds it.
            checked.add(label);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every cell is a TextView made here, so a recycled view can be cast back.
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, 16, 0, 16);
        }
        final String label = list.get(position);
        boolean isChecked = checked.contains(label);
        tv.setText(label);
        tv.setTextColor(isChecked ? 0xFFFFFFFF : 0xFF333333);
        tv.setBackgroundColor(isChecked ? 0xFF2E7BCF : 0xFFF2F2F2);
        // The listener is set on every bind because a recycled cell may now show another label.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(label);
            }
        });
        return tv;
    }

    public interface OnClickListenerTime {
        void startTime(String sTime);

        void endTime(String eTime);

        void show(boolean flag);
    }
}
