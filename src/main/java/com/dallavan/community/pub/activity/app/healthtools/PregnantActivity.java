/*
 * Computes a due date and the remaining prenatal checkups from the start date passed in
 * EXTRA_TIME. initData sets currentDate to today and the due date to start plus nine months and
 * seven days. It then shows the days left and the share of the span already passed. While the due
 * date is still ahead, it adds a list header and initList fills the list with the checkups from
 * the current week on, each dated from the start date. All day counts come from getDayDifference.
 */
package com.dallavan.community.pub.activity.app.healthtools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.model.healthtools.PregnantTimeVo;
import com.dallavan.community.pub.util.DateUtil;
import com.dallavan.community.pub.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 预产期计算
 */
public class PregnantActivity extends BaseActivity {
	private TextView tv_birth_day;
	private ListView lv_time;
	private RoundProgressBar roundProgressBar;
	private PregnantTimeAdapter adapter;
	private List<PregnantTimeVo> list = new ArrayList<PregnantTimeVo>();
	private Date currentDate;
	public static final String EXTRA_TIME = "extra_time";
	private TextView tv_time, tv_next_day, tv_exam_times;
	private LinearLayout ll_next;
	private String time;
	/**
	 * Checkup weeks in order; index i also selects entry i of R.array.pregnant_inspect and gives
	 * checkup number i + 1, so that array needs at least 13 entries.
	 */
	private int[] weeks = { 12, 16, 20, 24, 28, 30, 32, 34, 36, 37, 38, 39, 40 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.healthtools_pregnant);
		findView();
		initData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("预产期计算");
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
		roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		lv_time = (ListView) findViewById(R.id.lv_time);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_birth_day = (TextView) findViewById(R.id.tv_birth_day);
	}

	private void initData() {
		try {
			// Formatting and reparsing with format3 keeps only what that format prints; if it
			// throws, the error is printed and currentDate stays null.
			currentDate=DateUtil.format3.parse(DateUtil.format3.format(Calendar
					.getInstance().getTime()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		time = getIntent().getStringExtra(EXTRA_TIME);
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTime(DateUtil.getDateTime("yyyy-MM-dd", time));
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.setTime(DateUtil.getDateTime("yyyy-MM-dd", time));
		endCalendar.add(Calendar.MONTH, 9);
		endCalendar.add(Calendar.DAY_OF_MONTH, 7);
		int alldays = getDayDifference(startCalendar.getTime(),
				endCalendar.getTime());
		int lastdays = getDayDifference(currentDate, endCalendar.getTime());
		tv_time.setText(DateUtil.format3.format(endCalendar.getTime()));
		if (lastdays > 0) {
			tv_birth_day.setText(lastdays + "天");
			// Share of the span passed, truncated: 70 days left of 280 gives 70 / 280 * 100 = 25,
			// so progress is 75.
			roundProgressBar.setProgress(100 - (int) ((float) lastdays
					/ alldays * 100));
			adapter = new PregnantTimeAdapter(baseContext, list);
			View header=LayoutInflater.from(baseContext).inflate(R.layout.healthtools_item_pregnant_header, null);
			ll_next=(LinearLayout)header.findViewById(R.id.ll_next);
			tv_next_day=(TextView)header.findViewById(R.id.tv_day);
			tv_exam_times=(TextView)header.findViewById(R.id.tv_exam_times);
			lv_time.addHeaderView(header);
			lv_time.setAdapter(adapter);
			initList();
		} else {
			tv_birth_day.setText("0天");
			roundProgressBar.setProgress(100);
		}
	}

	private void initList() {
		int weeknum = getCurrentPregnantWeek(time);
		for (int i = 0; i < weeks.length; i++) {
			if (weeknum <= weeks[i]) {
				PregnantTimeVo vo = new PregnantTimeVo();
				vo.num = String.valueOf(i + 1);
				vo.week = String.valueOf(weeks[i]);
				vo.time = getPregnantWeekTime(weeks[i]);
				vo.info = getResources().getStringArray(R.array.pregnant_inspect)[i];
				list.add(vo);
			}
		}
		// lastdays > 0 keeps today under 283 days from the start (nine months is at most 276 days,
		// plus 7), so weeknum is at most 40 and list holds at least the week-40 entry; list.get(0)
		// is the next checkup.
		int nextTime=getNextCheckTime(list.get(0).time);
		// Zero or less means the next checkup's date is today or past, so the prompt names that
		// checkup instead of counting down.
		if(nextTime<=0){
			ll_next.setVisibility(View.GONE);
			tv_exam_times.setText("您可以进行第"+list.get(0).num+"次产检了");
		}else{
			ll_next.setVisibility(View.VISIBLE);
			tv_exam_times.setVisibility(View.GONE);
			tv_next_day.setText(""+getNextCheckTime(list.get(0).time));
		}
	}

	private String getPregnantWeekTime(int week) {
		Calendar calendar=Calendar.getInstance();
		calendar.setTime(DateUtil.getDateTime("yyyy-MM-dd", time));
		// Example: week 12 gives start plus 83 days, the first day getCurrentPregnantWeek counts
		// as week 12.
		calendar.add(Calendar.DAY_OF_MONTH, week*7-1);
		return DateUtil.format3.format(calendar.getTime());
	}

	private int getCurrentPregnantWeek(String time) {
		Date start = DateUtil.getDateTime("yyyy-MM-dd", time);
		int endDays = getDayDifference(start, currentDate);
		// Integer division: 82 days gives 83 / 7 = 11 and 83 days gives 84 / 7 = 12.
		return (endDays+1) / 7;
	}

	private int getNextCheckTime(String time) {
		Date next = DateUtil.getDateTime("yyyy-MM-dd", time);
		return getDayDifference(currentDate, next);
	}

	/**
	 * Returns a negative count when endTime is earlier, which the nextTime <= 0 check in initList
	 * relies on.
	 */
	private int getDayDifference(Date beginTime, Date endTime) {
		// One day is 86,400,000 ms. Both dates are midnights, so rounding counts a day that a clock
		// change made 23 or 25 hours long as one.
		return (int) Math.round((endTime.getTime() - beginTime.getTime()) / (24 * 60 * 60 * 1000.0));
	}
}
