/*
 * Shows the daily insulin estimate. Weight and fasting blood sugar arrive as text extras, are
 * echoed with their units, and are parsed to compute one figure rounded to one decimal.
 */
package com.dallavan.community.pub.activity.app.healthtools;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 日胰岛素计算
 */
public class InsResultActivity extends BaseActivity {
	public String weight, sugar;
	public static final String EXTRA_WEIGHT = "extra_weight",
			EXTRA_SUGAR = "extra_sugar";
	public TextView tv_weight, tv_sugar, tv_suggest, tv_value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.healthtools_insresult);
		findView();
		initData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("日胰岛素计算");
		actionBar.setBackAction(new BsoftActionBar.Action() {

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}

			@Override
			public void performAction(View view) {
				finish();
			}
		});

		tv_sugar = (TextView) findViewById(R.id.tv_sugar);
		tv_suggest = (TextView) findViewById(R.id.tv_suggest);
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_value = (TextView) findViewById(R.id.tv_value);
	}

	private void initData() {
		weight = getIntent().getStringExtra(EXTRA_WEIGHT);
		sugar = getIntent().getStringExtra(EXTRA_SUGAR);
		tv_weight.setText(weight + "kg");
		tv_sugar.setText(sugar + "mmol/L");
		// Example: sugar 10 and weight 60 give (10 - 5.6) * 60 * 0.6 / 11.1 = 14.27, shown as
		// 14.3; a sugar below 5.6 gives a negative value.
		double value = (Float.valueOf(sugar) - 5.6)
				* Float.valueOf(weight) * 0.6 / 11.1;
		// Scaling by 10, rounding to a long and dividing by 10.0 keeps one decimal.
		value = Math.round(value * 10) / 10.0;
		tv_value.setText(String.valueOf(value));
	}
}
