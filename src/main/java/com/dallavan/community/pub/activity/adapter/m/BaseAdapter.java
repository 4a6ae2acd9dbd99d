package com.dallavan.community.pub.activity.adapter.m;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a List<T>: each row is the layout layoutID, filled by initItemView.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
	public Context context;
	public List<T> list = new ArrayList<T>();
	int layoutID;

	public BaseAdapter(Context context, int layoutID) {
		this.context = context;
		this.layoutID = layoutID;
	}

	/** Fills the row convertView with the item at position. */
	public abstract void initItemView(int position, View convertView, ViewGroup parent);

	/** Replaces the rows; null clears them. */
	public void set(List<T> data) {
		list = new ArrayList<T>();
		if (data != null) {
			list.addAll(data);
		}
		notifyDataSetChanged();
	}

	public void addAll(List<T> data) {
		if (data != null) {
			list.addAll(data);
		}
		notifyDataSetChanged();
	}

	public List<T> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutID, parent, false);
		}
		initItemView(position, convertView, parent);
		return convertView;
	}
}
