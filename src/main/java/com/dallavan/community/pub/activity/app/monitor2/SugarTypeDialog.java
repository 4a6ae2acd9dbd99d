/*
 * Shows a cancelable dialog that lists the given strings and reports which position the user
 * tapped. show builds the dialog from list_dialog, fills its ListView through MyAdapter using
 * item_sugar rows, and dismisses the dialog after passing the tapped position to the caller's
 * OnItemClickListener. The caller maps that position back to its own list.
 */
package com.dallavan.community.pub.activity.app.monitor2;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.adapter.m.BaseAdapter;
import com.dallavan.community.pub.activity.adapter.m.ViewHolder;

import java.util.ArrayList;

public class SugarTypeDialog {

    public void show(Context context, ArrayList<String> dataList, final OnItemClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.alertDialogTheme);
        View viewDialog = LayoutInflater.from(context).inflate(R.layout.list_dialog, null);
        //设置对话框布局
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                AppApplication.getWidthPixels() * 85 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The width is 85% of the screen width in pixels, with the multiplication done before the
        // division so that integer math keeps precision. For example, 1080 px gives 1080 * 85 /
        // 100 = 918, whereas dividing first would give 10 * 85 = 850.
        dialog.setContentView(viewDialog, layoutParams);

        MyAdapter adapter = new MyAdapter(context, R.layout.item_sugar);
        adapter.set(dataList);
        ListView listView = (ListView) viewDialog.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a null listener, a tap neither reports nor dismisses, so the dialog then
                // closes only by being cancelled, which setCancelable(true) allows.
                if (listener != null) {
                    listener.onItemClick(position);
                    dialog.dismiss();
                }
            }
        });

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Receives the zero-based position, in dataList, of the tapped row.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    class MyAdapter extends BaseAdapter<String> {

        public MyAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            TextView name = ViewHolder.get(convertView, R.id.tv_name);
            name.setText(list.get(position));
        }
    }
}
