/*
 * Lists the districts of the city whose code arrives in the "id" extra, read from CityCache's
 * cityMap2. The list starts with a leading entry whose ID is "0". The entry equal to the "result"
 * extra is marked as chosen. Tapping a row sends the chosen CityCode as a broadcast with the
 * "region" extra, then closes the screen.
 */
package com.dallavan.community.pub.activity.app.seek;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.adapter.MyInfoAddressProvinceAdapter;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.cache.CityCache;
import com.dallavan.community.pub.model.my.CityCode;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 选择区
 */
public class RegionActivity extends BaseActivity{
	ListView listView;
	ArrayList<CityCode> datas=new ArrayList<CityCode>();
	MyInfoAddressProvinceAdapter adapter;
	CityCode regionResult;
	ProgressBar emptyProgress;
	String codeId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_list);

		codeId=getIntent().getStringExtra("id");
		regionResult=(CityCode) getIntent().getSerializableExtra("result");
		findView();
		setClick();
	}

	/**
	 * Builds the list: the leading entry first, then any districts found for codeId. A missing or
	 * empty district list leaves only the leading entry.
	 */
	void setClick() {
		adapter = new MyInfoAddressProvinceAdapter(this);
		CityCode vo = new CityCode();
		vo.ID = "0";
		vo.Title = "全部";
		datas.add(vo);
		ArrayList<CityCode> districts = CityCache.getInstance().cityMap2.get(codeId);
		if (districts != null && districts.size() > 0) {
			datas.addAll(districts);
		}
		// The CityCode objects come from the shared cache, so a choice flag set on an earlier
		// visit would otherwise still show.
		Iterator<CityCode> i = datas.iterator();
		while (i.hasNext()) {
			i.next().isChoice = false;
		}
		if (regionResult != null) {
			// Matching relies on CityCode.equals; if no entry matches, nothing is marked.
			int indexOf = datas.indexOf(regionResult);
			if (indexOf != -1) {
				datas.get(indexOf).isChoice = true;
			}
		}
		adapter.addData(datas);
		listView.setAdapter(adapter);
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("选择区");
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public void performAction(View view) {
				finish();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		listView = (ListView) findViewById(R.id.listView);
		emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int posistion,long id) {
				// The choice is delivered as a broadcast on this action rather than as an activity
				// result, so any receiver registered for it gets the CityCode.
				Intent intent = new Intent("com.dallavan.community.pub.app.seek.region");
				intent.putExtra("region", adapter.getItem(posistion));
				sendBroadcast(intent);
				RegionActivity.this.finish();
			}
		});
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
