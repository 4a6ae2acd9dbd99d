/*
 * Shows one exam record passed in the "record" extra: the hospital and dates in the header, plus
 * two tabs for the summary and detail fragments, supplied through IndicatorFragmentActivity.
 * getRecord lets those fragments read the same record.
 */
package com.dallavan.community.pub.activity.app.physical;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.IndicatorFragmentActivity;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.model.app.physical.PhysicalRecord;

import java.util.List;

public class PhysicalDetailActivity extends IndicatorFragmentActivity {

	BsoftActionBar actionBar;
	
	PhysicalRecord record;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findView reads fields of record straight away, so the intent must carry this extra, as
		// the rows in PhysicalActivity set it.
		record=(PhysicalRecord) getIntent().getSerializableExtra("record");
		findView();
	}
	
	
	void findView(){
		actionBar=(BsoftActionBar) findViewById(R.id.actionbar);
		actionBar.setBackGround(getResources().getColor(R.color.actionbar_bg));
		actionBar.setTitle("体检详情");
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
		
		
		((TextView)findViewById(R.id.hosname)).setText(record.hosname);
		((TextView)findViewById(R.id.date)).setText("体检日期："+record.date);
		((TextView)findViewById(R.id.reportDate)).setText("报告日期"+record.reportDate);
	}
	
	
	@Override
	protected int supplyTabs(List<TabInfo> tabs) {
		// The tabs are added in index order 0 and 1, and each fragment class is built by the base
		// activity.
		tabs.add(new TabInfo(0, "体检综述", PhysicalSumFragment.class));
		tabs.add(new TabInfo(1, "体检明细", PhysicalInfoFragment.class));
		return 0;
	}


	@Override
	protected int getMainViewResId() {
		return R.layout.physical_detail;
	}


	public PhysicalRecord getRecord() {
		return record;
	}

	
}
