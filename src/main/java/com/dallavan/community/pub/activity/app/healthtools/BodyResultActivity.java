/*
 * Shows the result screen for the body-mass calculator. Height, weight and sex from the starting
 * Intent are echoed. calculate then derives a standard weight from height and sex and a body-mass
 * index from weight and height, both rounded to one decimal. The rounded index picks one of four
 * state labels and suggestion strings.
 */
package com.dallavan.community.pub.activity.app.healthtools;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 体质指数计算
 */
public class BodyResultActivity extends BaseActivity {
	private TextView tv_height, tv_weight, tv_sex, tv_standard, tv_value,
			tv_suggest, tv_state;
	/**
	 * Kept as the raw extras so the labels show the text as passed in; they are parsed only when
	 * calculate is called.
	 */
	private String height, weight;
	private int sex;
	public static final int SEX_MALE = 1, SEX_FEMALE = 2;
	public static final String EXTRA_WEIGHT = "extra_weight",
			EXTRA_HEIGHT = "extra_height", EXTRA_SEX = "extra_sex";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.healthtools_body_result);
		findView();
		initData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("体质指数计算");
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

		tv_height = (TextView) findViewById(R.id.tv_height);
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_standard = (TextView) findViewById(R.id.tv_standard);
		tv_value = (TextView) findViewById(R.id.tv_value);
		tv_suggest = (TextView) findViewById(R.id.tv_suggest);
		tv_state = (TextView) findViewById(R.id.tv_state);
	}

	private void initData() {
		height = getIntent().getStringExtra(EXTRA_HEIGHT);
		weight = getIntent().getStringExtra(EXTRA_WEIGHT);
		// A missing sex extra gives 0, which matches neither constant, so tv_sex and tv_standard
		// keep their layout text.
		sex = getIntent().getIntExtra(EXTRA_SEX, 0);
		tv_height.setText(height + "cm");
		tv_weight.setText(weight + "kg");
		if (sex == SEX_MALE) {
			tv_sex.setText("男");
		} else if (sex == SEX_FEMALE) {
			tv_sex.setText("女");
		}
		// Both extras must be numeric strings. Float.valueOf throws on null or on non-numeric
		// text, which CalculateActivity rejects.
		calculate(Float.valueOf(weight), Float.valueOf(height), sex);
	}

	/**
	 * 计算标准体重和体质指数, 并显示对应的状态和建议
	 */
	public void calculate(float weight, float height, int sex) {
		if (sex == SEX_MALE) {
			// Example: 170 cm gives 50 + 0.9 * 20 = 68.0; the female branch uses a 45.5 base, so
			// 170 cm gives 63.5.
			double standardDouble = 50 + 0.9 * (height - 150.0f);
			// Scaling by 10, rounding to a long and dividing by 10.0 keeps one decimal, so 68.04
			// becomes 68.0.
			standardDouble = Math.round(standardDouble * 10) / 10.0;
			tv_standard.setText(String.valueOf(standardDouble));
		}else if(sex == SEX_FEMALE) {
			double standardDouble = 45.5 + 0.9 * (height - 150.0f);
			standardDouble = Math.round(standardDouble * 10) / 10.0;
			tv_standard.setText(String.valueOf(standardDouble));
		}
		
		float heightM = height / 100.0f;
		// Example: 65 kg at 170 cm gives 65 / 2.89 = 22.49, shown as 22.5 and read as normal.
		double value = Math.round(10.0 * (weight / (heightM * heightM))) / 10.0;
		tv_value.setText(String.valueOf(value));
		// The bands test the rounded value, so 23.96 becomes 24.0 and is labelled 偏胖 rather than
		// 正常.
		if(value < 18.5){
			tv_state.setText("偏瘦");
			tv_suggest.setText(R.string.body_suggest_thin);
		}else if(value >= 18.5 && value < 24){
			tv_state.setText("正常");
			tv_suggest.setText(R.string.body_suggest_normal);
		}else if(value >= 24 && value < 28){
			tv_state.setText("偏胖");
			tv_suggest.setText(R.string.body_suggest_small_fat);
		}else if(value >= 28){
			tv_state.setText("肥胖");
			tv_suggest.setText(R.string.body_suggest_fat);
		}
	}
}
