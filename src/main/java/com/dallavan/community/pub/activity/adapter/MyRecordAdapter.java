/*
 * Binds a list of record groups to rows, where each row shows the first one or two records of its
 * group and, for larger groups, a link to see more. Data comes in through addData or clear, which
 * also set lookType, and through addMoreData. getView then reads each group's records and lookType
 * to choose the card shape and the texts. Click handlers start the detail screen or the group list
 * screen through the stored activity. The two static helpers do not touch the adapter's state.
 */
package com.dallavan.community.pub.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.activity.my.record.MyRecordInfoActivity;
import com.dallavan.community.pub.activity.my.record.MyRecordLookActivity;
import com.dallavan.community.pub.model.record.MyRecordVo;
import com.dallavan.community.pub.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class MyRecordAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount returns 0 before any data arrives. addData keeps the caller's own
     * list rather than a copy, so later addMoreData and remove calls change that same list.
     */
    private List<MyRecordVo> dataList = new ArrayList<MyRecordVo>();
    private LayoutInflater mLayoutInflater;
    /**
     * Used both to get the inflater and as the context that starts every activity from the row
     * click handlers.
     */
    BaseActivity baseActivity;

    public MyRecordAdapter(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
        mLayoutInflater = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Selects which record field a row shows: 1 and 2 show the chief complaint, and 3 shows the
     * hospital name. It is also passed on as the "type" extra when the more link opens. It stays 1
     * until addData or clear sets it.
     */
    int lookType = 1;

    /**
     * Replaces the whole list and the look type together. A null list becomes an empty one, so
     * getCount and getView never see null.
     */
    public void addData(List<MyRecordVo> msgs, int lookType) {// 刷新
        this.lookType = lookType;
        if (msgs != null) {
            dataList = msgs;
        } else {
            dataList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the rows while still recording the new look type, so rows appended later by
     * addMoreData use that type.
     */
    public void clear(int lookType) {
        this.lookType = lookType;
        dataList = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list. A null page adds nothing, but the list is still told to redraw.
     */
    public void addMoreData(List<MyRecordVo> msgs) {// 加載更多
        if (msgs != null) {
            dataList.addAll(msgs);
        }
        notifyDataSetChanged();
    }

    /**
     * The index must lie in 0..getCount()-1, or List.remove throws IndexOutOfBoundsException.
     */
    public void remove(int index) {
        dataList.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public MyRecordVo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever rows are replaced, appended or
        // removed.
        return position;
    }

    /**
     * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    public static class ViewHolder {
        public RelativeLayout moreLayout;
        public TextView itemname;
        public RelativeLayout top;
        public RelativeLayout mid;
        public RelativeLayout bottom;
        public LinearLayout layout1;
        public LinearLayout layout2;
        public TextView date1;
        public TextView date2;
        public TextView text1;
        public TextView text2;
        public View topline;
        public LinearLayout layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the list does not apply the layout root's layout
            // parameters.
            convertView = mLayoutInflater.inflate(R.layout.myrecord_item, null);
            holder.itemname = (TextView) convertView.findViewById(R.id.itemname);
            holder.text1 = (TextView) convertView.findViewById(R.id.text1);
            holder.text2 = (TextView) convertView.findViewById(R.id.text2);
            holder.date1 = (TextView) convertView.findViewById(R.id.date1);
            holder.date2 = (TextView) convertView.findViewById(R.id.date2);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            holder.top = (RelativeLayout) convertView.findViewById(R.id.top);
            holder.mid = (RelativeLayout) convertView.findViewById(R.id.mid);
            holder.bottom = (RelativeLayout) convertView.findViewById(R.id.bottom);
            holder.layout1 = (LinearLayout) convertView.findViewById(R.id.layout1);
            holder.layout2 = (LinearLayout) convertView.findViewById(R.id.layout2);
            holder.moreLayout = (RelativeLayout) convertView.findViewById(R.id.moreLayout);
            holder.topline = convertView.findViewById(R.id.topline);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Kept final so the click handlers below can reach the records of this row's group.
        final MyRecordVo item = dataList.get(position);
        holder.itemname.setText(item.title);

        // Position decides the card shape: with 3 rows, row 0 shows the top part, row 1 the middle
        // and row 2 the bottom. Position 0 is tested first, so a single row gets the top shape
        // rather than the bottom.
        if (position == 0) {
            holder.top.setVisibility(View.VISIBLE);
            holder.mid.setVisibility(View.GONE);
            holder.bottom.setVisibility(View.GONE);
            holder.layout.setBackgroundResource(R.drawable.record_bg1);
            // The top separator line is hidden only when the first row is also the only row.
            if (getCount() == 1) {
                holder.topline.setVisibility(View.GONE);
            } else {
                holder.topline.setVisibility(View.VISIBLE);
            }
        } else if (position == getCount() - 1) {
            holder.top.setVisibility(View.GONE);
            holder.mid.setVisibility(View.GONE);
            holder.bottom.setVisibility(View.VISIBLE);
            holder.layout.setBackgroundResource(R.drawable.record_bg);
        } else {
            holder.top.setVisibility(View.GONE);
            holder.mid.setVisibility(View.VISIBLE);
            holder.bottom.setVisibility(View.GONE);
            holder.layout.setBackgroundResource(R.drawable.record_bg);
        }

        // totalCount decides how many record lines appear: 1 shows one, 2 shows two, and more than
        // 2 shows two plus the more link. The texts come from the first one or two entries of
        // records, so records must hold at least that many.
        if (item.totalCount == 1) {
            holder.layout1.setVisibility(View.VISIBLE);
            holder.layout2.setVisibility(View.GONE);
            holder.moreLayout.setVisibility(View.GONE);
            holder.date1.setText(DateUtil.getBirthDateTime(item.records.get(0).visitdatetime));
            switch (lookType) {
                case 1:
                    // Each text goes through StringUtil.getTextLimit with a limit of 9.
                    holder.text1.setText(StringUtil.getTextLimit(item.records.get(0).chiefcomplaint, 9));
                    break;
                case 2:
                    holder.text1.setText(StringUtil.getTextLimit(item.records.get(0).chiefcomplaint, 9));
                    break;
                case 3:
                    holder.text1.setText(StringUtil.getTextLimit(item.records.get(0).hospname, 9));
                    break;

            }
        } else if (item.totalCount == 2) {
            holder.layout1.setVisibility(View.VISIBLE);
            holder.layout2.setVisibility(View.VISIBLE);
            holder.moreLayout.setVisibility(View.GONE);
            switch (lookType) {
                case 1:
                    holder.text1.setText(StringUtil.getTextLimit(item.records.get(0).chiefcomplaint, 9));
                    holder.text2.setText(StringUtil.getTextLimit(item.records.get(1).chiefcomplaint, 9));
                    break;
                case 2:
                    holder.text1.setText(StringUtil.getTextLimit(item.records.get(0).chiefcomplaint, 9));
                    holder.text2.setText(StringUtil.getTextLimit(item.records.get(1).chiefcomplaint, 9));
                    break;
                case 3:
                    holder.text1.setText(StringUtil.getTextLimit(item.records.get(0).hospname, 9));
                    holder.text2.setText(StringUtil.getTextLimit(item.records.get(1).hospname, 9));
                    break;

            }
            holder.date1.setText(DateUtil.getBirthDateTime(item.records.get(0).visitdatetime));
            holder.date2.setText(DateUtil.getBirthDateTime(item.records.get(1).visitdatetime));

        } else if (item.totalCount > 2) {
            holder.layout1.setVisibility(View.VISIBLE);
            holder.layout2.setVisibility(View.VISIBLE);
            holder.moreLayout.setVisibility(View.VISIBLE);
            holder.text1.setText(StringUtil.getTextLimit(item.records.get(0).chiefcomplaint, 9));
            holder.date1.setText(DateUtil.getBirthDateTime(item.records.get(0).visitdatetime));
            holder.text2.setText(StringUtil.getTextLimit(item.records.get(1).chiefcomplaint, 9));
            holder.date2.setText(DateUtil.getBirthDateTime(item.records.get(1).visitdatetime));

            // The look type then overwrites the texts set just above, so with look type 3 the
            // hospital names replace the chief complaints.
            switch (lookType) {
                case 1:
                    holder.text1.setText(StringUtil.getTextLimit(item.records.get(0).chiefcomplaint, 9));
                    holder.text2.setText(StringUtil.getTextLimit(item.records.get(1).chiefcomplaint, 9));
                    break;
                case 2:
                    holder.text1.setText(StringUtil.getTextLimit(item.records.get(0).chiefcomplaint, 9));
                    holder.text2.setText(StringUtil.getTextLimit(item.records.get(1).chiefcomplaint, 9));
                    break;
                case 3:
                    holder.text1.setText(StringUtil.getTextLimit(item.records.get(0).hospname, 9));
                    holder.text2.setText(StringUtil.getTextLimit(item.records.get(1).hospname, 9));
                    break;

            }
            holder.date1.setText(DateUtil.getBirthDateTime(item.records.get(0).visitdatetime));
            holder.date2.setText(DateUtil.getBirthDateTime(item.records.get(1).visitdatetime));
        }
        // The first record line opens the detail screen for records.get(0), passed as the "vo"
        // extra.
        holder.layout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseActivity, MyRecordInfoActivity.class);
                intent.putExtra("vo", item.records.get(0));
                baseActivity.startActivity(intent);
            }
        });

        // The second line gets a handler only when the group has more than one record.
        if (item.totalCount > 1) {
            holder.layout2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(baseActivity, MyRecordInfoActivity.class);
                    intent.putExtra("vo", item.records.get(1));
                    baseActivity.startActivity(intent);
                }
            });
        }
        // Opens the list screen for this group, carrying the look type and the group title. The
        // listener is set on every row, but the link is visible only when totalCount exceeds 2.
        holder.moreLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseActivity, MyRecordLookActivity.class);
                intent.putExtra("type", lookType);
                intent.putExtra("title", item.title);
                // Only look type 2 also sends a hospital code, taken from the first record.
                if (lookType == 2)
                    intent.putExtra("hosCode", item.records.get(0).hospcode);
                baseActivity.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caps a string at 20 characters: a 25-character input returns its first 20, and null returns
     * an empty string.
     */
    public static String text(String input) {
        if (input == null) {
            input = "";
        } else {
            if (input.length() > 20) {
                return input.substring(0, 20);
            }
        }

        return input;
    }

    // 全角字符转半角
    public static String ToDBC(String input) {
        if (input == null) {
            return "";
        }
        // Works on a char array so each character can be rewritten in place before a new String is
        // built.
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The ideographic space U+3000 becomes an ASCII space.
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }
}
