package com.dallavan.community.pub.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dallavan.community.pub.fragment.index.MessageFragment;
import com.dallavan.community.pub.model.Message;
import com.dallavan.community.pub.push.PushInfo;

import java.util.ArrayList;

/**
 * 功能：消息列表
 */
public class MessageAdapter extends BaseAdapter {
	// PLACEHOLDER

	public MessageAdapter(Context context, MessageFragment fragment) {
	}

	public void addData(ArrayList<Message> list) {
	}

	public void changeCount(int kinds) {
	}

	public void clearCount() {
	}

	public void doPush(PushInfo pushInfo) {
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
		return null;
	}
}
