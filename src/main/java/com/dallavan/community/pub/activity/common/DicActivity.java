/*
 * Shows a single-choice list of the ChoiceItem names passed in extra "data", titled with extra
 * "title", and checks the row whose index equals that of extra "result". A tap broadcasts an
 * Intent whose action is extra "action", carrying the tapped item as "result", then closes the
 * screen. The caller therefore receives the choice through a receiver registered for that action,
 * not through setResult.
 */
package com.dallavan.community.pub.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;

import java.util.ArrayList;

/**
 * 功能：字典选择。列出 extra "data"，标出当前选择 "result"；点选后以广播 "action" 带回 "result" 并关闭。
 */
public class DicActivity extends BaseActivity {
	ListView listView;
	ArrayList<ChoiceItem> data;
	ChoiceItem result;
	String action;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dic);
		data = (ArrayList<ChoiceItem>) getIntent().getSerializableExtra("data");
		result = (ChoiceItem) getIntent().getSerializableExtra("result");
		action = getIntent().getStringExtra("action");
		findView();
		// setView needs the listView assigned in findView, so the order matters.
		setView();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle(getIntent().getStringExtra("title"));
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public void performAction(View view) {
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		listView = (ListView) findViewById(R.id.listView);
	}

	void setView() {
		ArrayList<String> names = new ArrayList<String>();
		for (ChoiceItem item : data) {
			names.add(item.itemName);
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The check is done with index.equals, so every item in data needs a non-null index. A
		// null result checks no row. In single-choice mode each later match replaces the earlier
		// one, so with duplicate indexes the last one stays checked.
		for (int i = 0; i < data.size(); i++) {
			if (result != null && data.get(i).index.equals(result.index)) {
				listView.setItemChecked(i, true);
			}
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(action);
				// Positions line up with data because names was built from data in the same order.
				intent.putExtra("result", data.get(position));
				sendBroadcast(intent);
				back();
			}
		});
	}
}
