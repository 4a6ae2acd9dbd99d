/*
 * Shows one doctor's introduction, taken from the "name" and "introduce" intent extras. The title
 * is the name plus "医生简介", or that suffix alone when the name is empty. The introduction is
 * rendered as HTML, and "无" is shown when it is empty.
 */
package com.dallavan.community.pub.activity.app.appoint.pub;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;

public class PubAppointDoctorInfoActivity extends BaseActivity {
	String name,introduce;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pubappoint_doctor_info);
		name=getIntent().getStringExtra("name");
		introduce=getIntent().getStringExtra("introduce");
		findView();
	}

	@Override
	public void findView() {
		findActionBar();
		if(StringUtil.isEmpty(name)){
			actionBar.setTitle("医生简介");
		}else{
			actionBar.setTitle(name+"医生简介");
			
		}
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
		
		// Html.fromHtml turns markup in the introduction into styled text instead of showing the
		// tags.
		if(!StringUtil.isEmpty(introduce)){
			((TextView)findViewById(R.id.introduce)).setText(Html.fromHtml(introduce));
		}else{
			((TextView)findViewById(R.id.introduce)).setText("无");
		}
	}

}
