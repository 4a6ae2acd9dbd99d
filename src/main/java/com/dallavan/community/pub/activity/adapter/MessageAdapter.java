/*
 * Keeps one row per message kind, each showing its latest title, text, time and unread count. A
 * server list replaces the rows through addData; a push goes through doPush, which updates or
 * inserts the row of its kind, then changeCount, which adds one unread. Every change ends in
 * notifyDataSetChanged, which also writes the sum of all unread counts to the message tab's
 * TipsView.
 */
package com.dallavan.community.pub.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.tanklib.view.TipsView;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.fragment.index.MessageFragment;
import com.dallavan.community.pub.model.Message;
import com.dallavan.community.pub.push.PushInfo;
import com.dallavan.community.pub.util.DateUtil;

import java.util.ArrayList;

/**
 * 功能：消息列表，每类消息一行（最新一条及未读数）；未读总数显示在消息标签的 TipsView 上。
 */
public class MessageAdapter extends BaseAdapter {
    private ArrayList<Message> dataList = new ArrayList<Message>();
    private LayoutInflater mLayoutInflater;
    MessageFragment fragment;

    public MessageAdapter(Context context, MessageFragment fragment) {
        this.fragment = fragment;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /** Replaces the rows with the server's list. */
    public void addData(ArrayList<Message> list) {
        // The caller's list itself is kept, not copied, so doPush's inserts land in that same
        // list.
        dataList = list;
        notifyDataSetChanged();
    }

    /** One more unread message of this kind (sent by the push receiver after doPush). */
    public void changeCount(int kinds) {
        Message msg = find(kinds);
        // A kind with no row is ignored, which is why doPush must create the row before
        // changeCount counts it.
        if (msg != null) {
            msg.count++;
            notifyDataSetChanged();
        }
    }

    public void clearCount() {
        for (Message msg : dataList) {
            msg.count = 0;
        }
        notifyDataSetChanged();
    }

    /** A pushed message becomes the newest one of its kind; changeCount counts it as unread. */
    public void doPush(PushInfo pushInfo) {
        Message msg = find(pushInfo.getKinds());
        if (msg == null) {
            msg = new Message();
            msg.kinds = pushInfo.getKinds();
            msg.title = pushInfo.title;
            // A new kind goes on top; an existing row keeps its place and title, and only its text
            // and time change.
            dataList.add(0, msg);
        }
        msg.description = pushInfo.description;
        // Time of arrival on the device, in milliseconds, shown through DateUtil.getDateTime.
        msg.createdate = System.currentTimeMillis();
        notifyDataSetChanged();
    }

    Message find(int kinds) {
        for (Message msg : dataList) {
            if (msg.kinds == kinds) {
                return msg;
            }
        }
        return null;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Null until MessageFragment is given its TipsView, and then only the list refreshes.
        // Example: counts 2, 0 and 3 give a badge of "5"; all zero hides it.
        TipsView tipsView = fragment.getTipsView();
        if (tipsView != null) {
            int sum = 0;
            for (Message msg : dataList) {
                sum += msg.count;
            }
            tipsView.setText(String.valueOf(sum));
            tipsView.setVisibility(sum > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Message getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.message_item, parent, false);
        }
        Message msg = dataList.get(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(msg.title);
        ((TextView) convertView.findViewById(R.id.description)).setText(msg.description);
        ((TextView) convertView.findViewById(R.id.date)).setText(DateUtil.getDateTime(msg.createdate));
        TextView count = (TextView) convertView.findViewById(R.id.count);
        count.setText(String.valueOf(msg.count));
        count.setVisibility(msg.count > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
