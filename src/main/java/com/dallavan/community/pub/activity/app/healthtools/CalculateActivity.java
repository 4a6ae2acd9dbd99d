/*
 * Serves as the shared input screen for four health calculators, chosen by the integer "type"
 * extra. initData relabels and hides rows for that calculator and seeds the date fields with
 * today. onClick handles the date picker, the sex toggle and the confirm button. On confirm, the
 * same type selects which inputs are checked and which result activity starts, with values passed
 * as text under the keys each result class defines. The checkbox stands for sex, checked meaning
 * male, and is read only at confirm time.
 */
package com.dallavan.community.pub.activity.app.healthtools;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class CalculateActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_item1, tv_item2, tv_unit1, tv_unit2, tv_time;
	private EditText et_item1, et_item2;
	private Button btn_sure;
	private CheckBox cb_sex;
	private LinearLayout ll_sex, ll_item1, ll_item2;
	/**
	 * Read from the Intent in initData; any value other than the four constants leaves the layout
	 * defaults and makes the confirm button do nothing.
	 */
	public int type;
	public static final int TYPE_INS = 1, TYPE_PREGNANT = 2, TYPE_BODY = 3,
			TYPE_WAIST = 4;
	// 日期选择器的当前日期
	public int m_year, m_month, m_day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.healthtools_calculate);
		findView();
		initData();
	}

	@Override
	public void findView() {
		findActionBar();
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

		tv_item1 = (TextView) findViewById(R.id.tv_item1);
		tv_item2 = (TextView) findViewById(R.id.tv_item2);
		et_item1 = (EditText) findViewById(R.id.et_item1);
		et_item2 = (EditText) findViewById(R.id.et_item2);
		tv_unit1 = (TextView) findViewById(R.id.tv_unit1);
		tv_unit2 = (TextView) findViewById(R.id.tv_unit2);
		ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
		cb_sex = (CheckBox) findViewById(R.id.cb_sex);
		ll_item1 = (LinearLayout) findViewById(R.id.ll_item1);
		ll_item2 = (LinearLayout) findViewById(R.id.ll_item2);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		tv_time = (TextView) findViewById(R.id.tv_time);
		btn_sure.setOnClickListener(this);
		cb_sex.setOnClickListener(this);
		tv_time.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_time:
			// The dialog opens on m_year, m_month and m_day, which start as today and change after
			// each accepted pick, so reopening it shows the last valid choice.
			DatePickerDialog dp = new DatePickerDialog(baseContext,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							String mm;
							// monthOfYear is zero-based, so values 0 to 8 are months 1 to 9 and
							// need a leading zero: 2 becomes "03".
							if (monthOfYear <= 8) {
								mm = "0" + (monthOfYear + 1);
							} else {
								mm = String.valueOf(monthOfYear + 1);
							}
							String dd;
							if (dayOfMonth <= 9) {
								dd = "0" + dayOfMonth;
							} else {
								dd = String.valueOf(dayOfMonth);
							}
							// Only a date that DateUtil.check accepts is shown and stored;
							// otherwise the label and fields keep their previous values.
							if (DateUtil.check(year + "-" + mm + "-" + dd)) {
								tv_time.setText(year + "-" + mm + "-" + dd);
								m_year = year;
								m_month = monthOfYear;
								m_day = dayOfMonth;
							}
						}
					}, m_year, m_month, m_day);
			// Limits picking to today or earlier, so the start date handed to the pregnancy screen
			// is never in the future.
			dp.getDatePicker().setMaxDate(new Date().getTime());
			dp.show();
			break;
		case R.id.cb_sex:
			// The click has already flipped the checked state, so this reads the new value;
			// padding and gravity move the label to the matching side.
			if (cb_sex.isChecked()) {
				cb_sex.setText("男");
				cb_sex.setPadding(10, 0, 0, 0);
				cb_sex.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			} else {
				cb_sex.setText("女");
				cb_sex.setPadding(0, 0, 10, 0);
				cb_sex.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			}
			break;
		case R.id.btn_sure:
			// Each branch rejects empty text and a lone ".", the only non-numbers the numberDecimal
			// fields take. Parsing happens on the result screen.
			switch (type) {
			case TYPE_INS:
				// A break inside this inner switch leaves only the inner switch, so a failed check
				// skips startActivity and reaches the outer break.
				if (et_item1.getText().toString().matches("\\.?")) {
					Toast.makeText(baseContext, "请输入正确的体重",
							Toast.LENGTH_SHORT).show();
					break;
				}
				if (et_item2.getText().toString().matches("\\.?")) {
					Toast.makeText(baseContext, "请输入正确的血糖",
							Toast.LENGTH_SHORT).show();
					break;
				}
				Intent intent = new Intent(this, InsResultActivity.class);
				intent.putExtra(InsResultActivity.EXTRA_WEIGHT, et_item1
						.getText().toString());
				intent.putExtra(InsResultActivity.EXTRA_SUGAR, et_item2
						.getText().toString());
				startActivity(intent);
				break;
			case TYPE_PREGNANT:
				// A date counts as chosen once tv_time has text, which this class sets only from
				// the picker callback.
				if (tv_time.getText().toString().equals("")) {
					Toast.makeText(baseContext, "请选择时间", Toast.LENGTH_SHORT)
							.show();
					break;
				}
				Intent intentPre=new Intent(this, PregnantActivity.class);
				intentPre.putExtra(PregnantActivity.EXTRA_TIME, tv_time.getText().toString());
				startActivity(intentPre);
				break;
			case TYPE_BODY:
				if (et_item1.getText().toString().matches("\\.?")) {
					Toast.makeText(baseContext, "请输入正确的体重",
							Toast.LENGTH_SHORT).show();
					break;
				}
				if (et_item2.getText().toString().matches("\\.?")) {
					Toast.makeText(baseContext, "请输入正确的身高",
							Toast.LENGTH_SHORT).show();
					break;
				}
				Intent intentbody = new Intent(this, BodyResultActivity.class);
				intentbody.putExtra(BodyResultActivity.EXTRA_WEIGHT, et_item1
						.getText().toString());
				intentbody.putExtra(BodyResultActivity.EXTRA_HEIGHT, et_item2
						.getText().toString());
				// Checked means male; the result screen picks its standard-weight formula from
				// this value.
				if (cb_sex.isChecked()) {
					intentbody.putExtra(BodyResultActivity.EXTRA_SEX,
							BodyResultActivity.SEX_MALE);
				} else {
					intentbody.putExtra(BodyResultActivity.EXTRA_SEX,
							BodyResultActivity.SEX_FEMALE);
				}
				startActivity(intentbody);
				break;
			case TYPE_WAIST:
				Intent intentwaist = new Intent(this, WaistResultActivity.class);
				if (et_item1.getText().toString().matches("\\.?")) {
					Toast.makeText(baseContext, "请输入正确的腰围",
							Toast.LENGTH_SHORT).show();
					break;
				}
				if (et_item2.getText().toString().matches("\\.?")) {
					Toast.makeText(baseContext, "请输入正确的臀围",
							Toast.LENGTH_SHORT).show();
					break;
				}
				// The sex values 1 and 2 match SEX_MALE and SEX_FEMALE in value.
				intentwaist.putExtra(WaistResultActivity.EXTRA_WAIST, et_item1
						.getText().toString());
				intentwaist.putExtra(WaistResultActivity.EXTRA_HIP, et_item2
						.getText().toString());
				if (cb_sex.isChecked()) {
					intentwaist.putExtra(WaistResultActivity.EXTRA_SEX, 1);
				} else {
					intentwaist.putExtra(WaistResultActivity.EXTRA_SEX, 2);
				}
				startActivity(intentwaist);
				break;
			}
			break;
		}
	}

	// 获得传入的type做一些处理
	public void initData() {
		type = getIntent().getIntExtra("type", 0);
		// TYPE_PREGNANT changes only the title and row visibility, keeping the date row's layout
		// text; the other three relabel the two numeric fields and their units.
		switch (type) {
		case TYPE_INS:
			actionBar.setTitle("日胰岛素计算");
			ll_sex.setVisibility(View.GONE);
			ll_item1.setVisibility(View.VISIBLE);
			tv_item1.setText("体重");
			tv_item2.setText("空腹血糖");
			tv_unit1.setText("(kg)");
			tv_unit2.setText("(mmol/L)");
			break;
		case TYPE_PREGNANT:
			actionBar.setTitle("预产期计算");
			ll_item1.setVisibility(View.GONE);
			ll_item2.setVisibility(View.VISIBLE);
			break;
		case TYPE_BODY:
			actionBar.setTitle("体质指数计算");
			ll_sex.setVisibility(View.VISIBLE);
			ll_item1.setVisibility(View.VISIBLE);
			ll_item2.setVisibility(View.GONE);
			tv_item1.setText("体重");
			tv_unit1.setText("(kg)");
			tv_item2.setText("身高");
			tv_unit2.setText("(cm)");
			break;
		case TYPE_WAIST:
			actionBar.setTitle("腰臀比计算");
			ll_sex.setVisibility(View.VISIBLE);
			ll_item1.setVisibility(View.VISIBLE);
			ll_item2.setVisibility(View.GONE);
			tv_item1.setText("腰围");
			tv_unit1.setText("(cm)");
			tv_item2.setText("臀围");
			tv_unit2.setText("(cm)");
			break;
		}
		// Calendar.MONTH is zero-based, the same base DatePickerDialog uses, so these values can
		// be passed to it unchanged.
		final Calendar m_Calendar = Calendar.getInstance();
		m_year = m_Calendar.get(Calendar.YEAR);
		m_month = m_Calendar.get(Calendar.MONTH);
		m_day = m_Calendar.get(Calendar.DAY_OF_MONTH);
	}
}
