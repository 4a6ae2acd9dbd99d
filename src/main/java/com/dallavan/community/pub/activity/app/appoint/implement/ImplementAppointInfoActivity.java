/*
 * Shows the details of one ImplementPlan passed in the "data" extra. findView sets the title and
 * back button, then fills text1 to text6 with the plan's name, times, prophylactic, part, target
 * and meno. getValue replaces any empty field with 无.
 */
package com.dallavan.community.pub.activity.app.appoint.implement;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.model.app.implement.ImplementPlan;

/**
 * 疫苗详情
 */
public class ImplementAppointInfoActivity extends BaseActivity {
	ImplementPlan data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.implement_info);
		// The plan must be read before findView runs, since findView reads its fields directly.
		data = (ImplementPlan) getIntent().getSerializableExtra("data");
		findView();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("疫苗详情");
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public void performAction(View v) {
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		((TextView) findViewById(R.id.text1)).setText(getValue(data.name));
		((TextView) findViewById(R.id.text2)).setText(getValue(data.times));
		((TextView) findViewById(R.id.text3)).setText(getValue(data.prophylactic));
		((TextView) findViewById(R.id.text4)).setText(getValue(data.part));
		((TextView) findViewById(R.id.text5)).setText(getValue(data.target));
		((TextView) findViewById(R.id.text6)).setText(getValue(data.meno));
	}

	/**
	 * Returns 无 whenever StringUtil.isEmpty reports the value empty; otherwise it returns the
	 * value unchanged.
	 */
	public String getValue(String value) {
		if (StringUtil.isEmpty(value)) {
			return "无";
		} else {
			return value;
		}
	}
}
