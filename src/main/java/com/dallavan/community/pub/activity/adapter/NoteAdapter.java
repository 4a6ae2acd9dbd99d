/*
 * Fills a list of appointment entries for PubAppointFragment, showing the submit time,
 * organisation, doctor, department, patient and appointment slot in each row. Data arrives through
 * the two addData overloads and addMoreData. getView binds each entry, sets a tap on the address
 * area that opens the organisation map, and, for status 1, sets a tap that asks before cancelling.
 * A confirmed cancel goes back to the fragment with the row's status view and position.
 * changeStatue can later mark an entry as status 3, which hides the bottom bar.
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

import com.app.tanklib.dialog.AlertDialogWithButton;
import com.app.tanklib.util.StringUtil;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.seek.MapActivity;
import com.dallavan.community.pub.activity.my.note.PubAppointFragment;
import com.dallavan.community.pub.model.my.PubNoteVo;
import com.dallavan.community.pub.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class NoteAdapter extends BaseAdapter {
    /**
     * Starts empty. The list-taking addData keeps the caller's list itself, so later appends and
     * removes change that list.
     */
    private List<PubNoteVo> dataList = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    Context context;
    /**
     * Holds the most recently built cancel dialog so that dialog's confirm handler can dismiss it.
     */
    AlertDialogWithButton dialogWithButton;
    /**
     * Receives the confirmed cancel, together with the row's status view and position.
     */
    PubAppointFragment fragment;

    public NoteAdapter(Context context, PubAppointFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addData(List<PubNoteVo> msgs) {
        if (msgs != null) {
            dataList = msgs;
        } else {
            dataList = new ArrayList<PubNoteVo>();
        }
        notifyDataSetChanged();
    }

    public void addMoreData(List<PubNoteVo> msgs) {
        if (msgs != null) {
            dataList.addAll(msgs);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends one entry after the existing ones and redraws.
     */
    public void addData(PubNoteVo vo) {
        dataList.add(vo);
        notifyDataSetChanged();
    }

    public void remove(int index) {
        dataList.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Sets status 3 without notifying the list, so the row keeps its old look until
     * notifyDataSetChanged runs. The index must be in range.
     */
    public void changeStatue(int index) {
        dataList.get(index).appointstatus = 3;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public PubNoteVo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when entries are removed.
        return position;
    }

    /**
     * Caches a row's child views in its tag, so recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder {
        public TextView createdatefmt;
        public TextView hospname;
        public TextView docname;
        public TextView deptype;
        public TextView num;
        public TextView statue;
        public RelativeLayout addressLay;
        public TextView name;
        public TextView timeperiod;
        public TextView depname;
        public LinearLayout bottomView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the list does not apply the layout root's parameters.
            convertView = mLayoutInflater.inflate(R.layout.note_item, null);
            holder.createdatefmt = (TextView) convertView.findViewById(R.id.createdatefmt);
            holder.hospname = (TextView) convertView.findViewById(R.id.hospname);
            holder.docname = (TextView) convertView.findViewById(R.id.docname);// 医生姓名
            holder.deptype = (TextView) convertView.findViewById(R.id.deptype);//科室
            holder.timeperiod = (TextView) convertView.findViewById(R.id.timeperiod);
            holder.addressLay = (RelativeLayout) convertView.findViewById(R.id.addressLay);// 地址
            holder.name = (TextView) convertView.findViewById(R.id.name);// 就诊人
            holder.statue = (TextView) convertView.findViewById(R.id.statue);
            holder.num = (TextView) convertView.findViewById(R.id.num);
            holder.bottomView = (LinearLayout) convertView.findViewById(R.id.bottomView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // position is a final parameter, so the cancel handler can hand the position this row had
        // at bind time to the fragment.
        final PubNoteVo item = dataList.get(position);
        holder.createdatefmt.setText("提交时间：" + DateUtil.dateFormate(item.createdate, "yyyy-MM-dd HH:mm:ss"));
        // The organisation name is cut by StringUtil.getTextLimit with a limit of 14.
        holder.hospname.setText(StringUtil.getTextLimit(item.orgname, 14));
        holder.docname.setText(item.doctorname);
        holder.deptype.setText(item.deptname);
        holder.name.setText("就诊人   " + item.name);

        // Joins the appointment day, formatted yyyy-MM-dd, with the start and end fields as they
        // come, separated by a dash.
        holder.timeperiod.setText(DateUtil.dateFormate(item.appointtime, "yyyy-MM-dd") + "   " + item.startdate + "-" + item.enddate);

        // Every row opens the map screen for its organisation id, whatever the status.
        holder.addressLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MapActivity.class);
                intent.putExtra("oid", item.orgid);
                context.startActivity(intent);
            }
        });
        // appointstatus 0 and 1 show the bottom bar; only 1 makes the status text act as a cancel
        // button.
        switch (item.appointstatus) {
            case 0:
                holder.statue.setText("预约成功");
                holder.statue.setTextColor(context.getResources().getColor(R.color.actionbar_bg));
                holder.statue.setBackgroundResource(R.color.transparent);
                // a recycled row may still hold the cancel listener of a status-1 item
                holder.statue.setOnClickListener(null);
                holder.bottomView.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.statue.setText("取消预约");
                holder.statue.setTextColor(context.getResources().getColor(R.color.gray_text));
                holder.statue.setBackgroundResource(R.drawable.bigbut_white_linegray);

                // holder is assigned in both branches above, so it is not effectively final. This
                // copy is what the anonymous listener can capture.
                final ViewHolder holder1 = holder;
                holder.statue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new dialog is built on each tap and stored in the field before show,
                        // so the confirm handler dismisses the dialog it belongs to.
                        dialogWithButton = new AlertDialogWithButton(context)
                                .title("提示")
                                .message("您确定要取消预约吗？")
                                .color(R.color.actionbar_bg)
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The fragment carries out the cancel. The adapter only
                                        // passes the status view and position, then closes the
                                        // dialog.
                                        fragment.cancel(holder1.statue, position);
                                        dialogWithButton.dismiss();
                                    }
                                })
                                .setNegativeButton("取消");
                        dialogWithButton.show();
                    }
                });
                holder.bottomView.setVisibility(View.VISIBLE);
                break;
            // Any other status, such as 3 set by changeStatue, hides the bottom bar.
            default:
                holder.bottomView.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    /**
     * Masks the last four characters, so "12345678" gives "1234****". Input that
     * StringUtil.isEmpty accepts, or input of four or fewer characters, yields an empty string.
     */
    public String getCardStr(String idcard) {
        if (StringUtil.isEmpty(idcard)) {
            return "";
        }
        if (idcard.length() <= 4) {
            return "";
        }
        String masked = "";
        try {
            String front = idcard.substring(0, idcard.length() - 4);
            masked = front + "****";
        } catch (Exception e) {
        }
        return masked;
    }

    /**
     * Caps a string at 20 characters, so a 25-character input returns its first 20. Null returns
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
        // Works on a char array so each character can be replaced in place before a new String is
        // built.
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }
}
