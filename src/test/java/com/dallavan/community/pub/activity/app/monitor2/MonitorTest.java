/*
 * Checks the monitoring screens for blood pressure, blood sugar, weight and steps against a stub
 * server seeded with readings and targets. Each test can add readings straight into the server's
 * "monitors" table with `reading` before opening a screen from Home. A screen holds a chart tab,
 * which is the first fragment, and a month list tab. `chart` flattens the chart's data sets to
 * labels and values. `rows` flattens list rows to their texts plus an up or down mark taken from
 * the arrow image. The default time zone is UTC for each test, so that seeded days and times read
 * the same as in the assertions.
 */
package com.dallavan.community.pub.activity.app.monitor2;

import static com.dallavan.community.pub.TestSupport.clickText;
import static com.dallavan.community.pub.TestSupport.follow;
import static com.dallavan.community.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.TestSupport;
import com.dallavan.community.pub.activity.IndexActivity;
import com.dallavan.community.pub.activity.app.monitor2.fragment.MonthListFragment;
import com.dallavan.community.pub.model.monitor2.MonListMonthVo;
import com.dallavan.community.pub.model.monitor2.MonTarget;
import com.dallavan.community.pub.util.DateUtil;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MonitorTest {
	/**
	 * Milliseconds in an hour, used to place added readings relative to the current time.
	 */
	private static final long HOUR = 3600 * 1000L;
	/**
	 * Holds the zone in force before the test, so that tearDown can restore it after setUp
	 * switches to UTC.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private StubServer server;

	/** The seeded readings' days and times read as in UTC. */
	@Before
	public void setUp() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
		TimeZone.setDefault(zone);
	}

	// ---- jobs, from the app's start ----

	@Test
	public void bloodPressureShowsLatestReadingTargetsAndTheChosenPeriod() {
		// The 72-hour-old reading sits outside the period first shown, so the chart starts with
		// only the newer reading and btn2 brings in both.
		reading(1001, 1, "{\"sbp\":135,\"dbp\":88,\"bpm\":77}", System.currentTimeMillis() - 72 * HOUR);
		long measured = System.currentTimeMillis() - 2 * HOUR;
		reading(1001, 1, "{\"sbp\":121,\"dbp\":79,\"bpm\":66}", measured);
		MonXYActivity xy = open("血压监测", MonXYActivity.class);
		View chartTab = chartTab(xy);
		waitFor(() -> "121/79".equals(text(chartTab, R.id.tv_value)));
		assertEquals(DateUtil.getDateTime(measured), text(chartTab, R.id.tv_date));
		// The target values come from user 1001's seeded target, whose systolic value the target
		// test reads as 140.
		assertEquals("收缩压  140 mmHg", text(chartTab, R.id.tv_ssy));
		assertEquals("舒张压  90 mmHg", text(chartTab, R.id.tv_szy));
		// Each data set is written as its label followed by its y values, in order.
		assertEquals("[收缩压 121.0, 舒张压 79.0, 心率 66.0]", chart(chartTab));

		chartTab.findViewById(R.id.btn2).performClick();
		assertEquals("[收缩压 135.0 121.0, 舒张压 88.0 79.0, 心率 77.0 66.0]", chart(chartTab));
	}

	@Test
	public void bloodSugarChartFollowsTheChosenSugarType() {
		reading(1001, 2, "{\"sugar\":5.2,\"sugartype\":1}", System.currentTimeMillis() - 3 * HOUR);
		reading(1001, 2, "{\"sugar\":8.1,\"sugartype\":2}", System.currentTimeMillis() - HOUR);
		MonXTActivity xt = open("血糖监测", MonXTActivity.class);
		View chartTab = chartTab(xt);
		waitFor(() -> "8.1".equals(text(chartTab, R.id.tv_value)));
		// Data sets are listed in the chart's own order and include no x values.
		assertEquals("餐前 3.9-6.1 mmol/L", text(chartTab, R.id.tv_xt_cq));
		assertEquals("[血糖 5.2 8.1]", chart(chartTab));

		// Tapping the sugar type opens a dialog. Picking its row 2 labels the type 早餐前, and the
		// chart keeps only the 5.2 reading.
		chartTab.findViewById(R.id.tv_sugar_type).performClick();
		ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		shadowOf(types).performItemClick(2);
		assertEquals("早餐前", text(chartTab, R.id.tv_sugar_type));
		assertEquals("[血糖 5.2]", chart(chartTab));
	}

	@Test
	public void weightAndStepsShowLatestReadingAndGoal() {
		IndexActivity home = TestSupport.launchLoggedIn();
		clickText(home, "体重监测");
		// The weight and step values come from the server's seed data, since no reading is added
		// here.
		View weight = chartTab(follow(home, MonTZActivity.class));
		waitFor(() -> "67.2".equals(text(weight, R.id.tv_value)));
		assertEquals("我的目标 65.0 kg", text(weight, R.id.tv_goal));

		clickText(home, "运动监测");
		View steps = chartTab(follow(home, MonYDActivity.class));
		waitFor(() -> "10200".equals(text(steps, R.id.tv_value)));
		assertEquals("我的目标 8000 步", text(steps, R.id.tv_goal));
	}

	@Test
	public void monthListStepsThroughYearsAndMarksReadingsAboveTarget() {
		MonXYActivity xy = open("血压监测", MonXYActivity.class);
		MonthListFragment list = listTab(xy);
		// The month list opens on the year of the newest seeded reading, with its months newest
		// first.
		waitFor(() -> "2025".equals(text(list.getView(), R.id.tv_date)));
		assertEquals("[06月 1次, 03月 2次]", rows(list.listView));

		// iv_left steps back one year. At the earliest year a further step only shows the 没有数据了
		// toast, and iv_right goes forward again.
		list.getView().findViewById(R.id.iv_left).performClick();
		waitFor(() -> "[11月 2次]".equals(rows(list.listView)));
		assertEquals("2024", text(list.getView(), R.id.tv_date));
		list.getView().findViewById(R.id.iv_left).performClick();
		assertEquals("没有数据了", ShadowToast.getTextOfLatestToast());
		list.getView().findViewById(R.id.iv_right).performClick();
		waitFor(() -> "[06月 1次, 03月 2次]".equals(rows(list.listView)));

		MonListActivity month = openMonth(xy, "03月");
		// Each row reads day, newline, time, then the values. Only 152/95, above the 140/90
		// target, carries the up mark.
		assertEquals("[18日\n10:15 152/95 mmHg 88 bpm up, 12日\n08:00 125/80 mmHg 70 bpm]", rows(month.listView));
	}

	@Test
	public void addedReadingShowsInChartAndMonthList() {
		MonXYActivity xy = open("血压监测", MonXYActivity.class);
		View chartTab = chartTab(xy);
		waitFor(() -> "118/76".equals(text(chartTab, R.id.tv_value)));
		// btn2 is chosen first, so that the check after saving shows the chart returning to btn1.
		chartTab.findViewById(R.id.btn2).performClick();

		MonAddActivity add = openAdd(xy);
		fill(add, R.id.et_sbp, "150");
		fill(add, R.id.et_dbp, "85");
		fill(add, R.id.et_bpm, "80");
		clickText(add, "保存");
		// Saving is finished once the add screen is finishing, which closes it.
		waitFor(add::isFinishing);

		waitFor(() -> "150/85".equals(text(chartTab, R.id.tv_value)));
		assertEquals("[收缩压 150.0, 舒张压 85.0, 心率 80.0]", chart(chartTab));
		// After the save, btn1 is checked again and the chart holds only the new reading.
		assertEquals(R.id.btn1, ((android.widget.RadioGroup) chartTab.findViewById(R.id.segmented)).getCheckedRadioButtonId());
		MonthListFragment list = listTab(xy);
		Calendar now = Calendar.getInstance();
		// The added reading is dated now, so the list must move to the current year and month.
		waitFor(() -> String.valueOf(now.get(Calendar.YEAR)).equals(text(list.getView(), R.id.tv_date)));
		String month = String.format("%02d月", now.get(Calendar.MONTH) + 1);
		assertEquals("[" + month + " 1次]", rows(list.listView));
		// 150 is above the systolic target of 140, so the new row ends with the up mark.
		assertTrue(rows(openMonth(xy, month).listView).endsWith(" 150/85 mmHg 80 bpm up]"));
	}

	@Test
	public void changedTargetShowsOnChartAndMovesTheMarks() {
		MonXYActivity xy = open("血压监测", MonXYActivity.class);
		View chartTab = chartTab(xy);
		// Waits until the chart shows the seeded target, so the setting screen opens with 140
		// already loaded.
		waitFor(() -> "收缩压  140 mmHg".equals(text(chartTab, R.id.tv_ssy)));
		MonthListFragment list = listTab(xy);
		chartTab.findViewById(R.id.iv_goal).performClick();
		BaseInfoSettingActivity setting = follow(xy, BaseInfoSettingActivity.class);
		assertEquals("140", text(setting.getWindow().getDecorView(), R.id.et_sbp));
		fill(setting, R.id.et_sbp, "120");
		clickText(setting, "保存");
		waitFor(setting::isFinishing);

		// The save must reach the server's target row and not only the screen.
		assertEquals(120, server.find("monitortargets", "uid", 1001).getIntValue("sbp"));
		assertEquals("收缩压  120 mmHg", text(chartTab, R.id.tv_ssy));
		assertEquals("[06月 1次, 03月 2次]", rows(list.listView));
		// With the systolic target lowered to 120, the 125/80 reading now carries the up mark. The
		// month counts stay the same.
		assertEquals("[18日\n10:15 152/95 mmHg 88 bpm up, 12日\n08:00 125/80 mmHg 70 bpm up]", rows(openMonth(xy, "03月").listView));
	}

	// ---- rules the jobs rest on ----

	@Test
	public void emptyFieldIsRefused() {
		// The heart-rate field is left empty, so the save must be refused.
		MonXYActivity xy = open("血压监测", MonXYActivity.class);
		MonAddActivity add = openAdd(xy);
		fill(add, R.id.et_sbp, "150");
		fill(add, R.id.et_dbp, "85");
		clickText(add, "保存");
		assertEquals("请填写完整的监测数据", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		// The monitors table keeps its seeded size of 11, so the refused save wrote no row.
		assertEquals(11, server.table("monitors").size());
	}

	@Test
	public void bloodPressureMarkPointsTheWayTheValueLeftItsBounds() {
		// Calendar months count from 0, so 4 is May. The three readings fall on 10, 11 and 12 May
		// 2023 at 09:00.
		long may = new Calendar.Builder().setDate(2023, 4, 10).setTimeOfDay(9, 0, 0).build().getTimeInMillis();
		reading(1001, 1, "{\"sbp\":85,\"dbp\":70,\"bpm\":60}", may);
		reading(1001, 1, "{\"sbp\":130,\"dbp\":95,\"bpm\":60}", may + 24 * HOUR);
		reading(1001, 1, "{\"sbp\":120,\"dbp\":55,\"bpm\":60}", may + 48 * HOUR);
		// Logs in without launching Home, since the month screen is built directly from an intent.
		TestSupport.loginAs(TestSupport.MOBILE, TestSupport.PASSWORD);
		MonListMonthVo month = new MonListMonthVo();
		month.month = 5;
		month.monthday = "2023-05";
		MonTarget target = server.find("monitortargets", "uid", 1001).toJavaObject(MonTarget.class);
		// These three extras are what the month screen reads here: the monitor type, the user's
		// target, and the month to list.
		Intent intent = new Intent().putExtra("monitorType", 1).putExtra("target", target).putExtra("monthVo", month);
		MonListActivity list = Robolectric.buildActivity(MonListActivity.class,
				intent.setClassName("com.dallavan.community.pub", MonListActivity.class.getName())).setup().get();
		waitFor(() -> !rows(list.listView).equals("[]"));
		assertEquals("[12日\n09:00 120/55 mmHg 60 bpm down, 11日\n09:00 130/95 mmHg 60 bpm up, "
				+ "10日\n09:00 85/70 mmHg 60 bpm down]", rows(list.listView));
	}

	@Test
	public void userWithoutReadingsOrTargetCanRefreshAndSeeHisFirstMonth() {
		// A second user who has no readings and no target, so the list opens empty.
		TestSupport.loginAs("13800000002", "654321");
		IndexActivity home = TestSupport.launch();
		clickText(home, "血压监测");
		MonXYActivity xy = follow(home, MonXYActivity.class);
		MonthListFragment list = listTab(xy);
		assertEquals("[]", rows(list.listView));
		reading(1002, 1, "{\"sbp\":160,\"dbp\":100,\"bpm\":90}", System.currentTimeMillis());
		// Calls the list's refresh directly, so the reading added after opening is fetched.
		fragment(xy, MonthListFragment.class).onRefresh();
		waitFor(() -> !rows(list.listView).equals("[]"));
		String month = String.format("%02d月", Calendar.getInstance().get(Calendar.MONTH) + 1);
		assertEquals("[" + month + " 1次]", rows(list.listView));
		// With no target there are no bounds, so no row is marked up.
		assertFalse(rows(openMonth(xy, month).listView).contains("up"));
	}

	// ---- helpers ----

	private void reading(int uid, int type, String jsondata, long adddate) {
		// Writes a row straight into the stub server's monitors table with the next free id.
		// adddate is the time the reading was measured.
		JSONObject row = new JSONObject();
		row.put("id", server.nextId("monitors", "id"));
		row.put("uid", uid);
		row.put("monitortype", type);
		row.put("jsondata", jsondata);
		row.put("adddate", adddate);
		row.put("createdate", System.currentTimeMillis());
		server.table("monitors").add(row);
	}

	private static <T extends Activity> T open(String tile, Class<T> screen) {
		IndexActivity home = TestSupport.launchLoggedIn();
		clickText(home, tile);
		return follow(home, screen);
	}

	private static MonAddActivity openAdd(Activity screen) {
		// The add button is the first child of the action bar's last child group.
		ViewGroup bar = screen.findViewById(R.id.actionbar);
		((ViewGroup) bar.getChildAt(bar.getChildCount() - 1)).getChildAt(0).performClick();
		return follow(screen, MonAddActivity.class);
	}

	private static MonListActivity openMonth(FragmentActivity screen, String month) {
		ListView months = fragment(screen, MonthListFragment.class).listView;
		// The footer is excluded. Every row whose title matches the month is clicked.
		for (int i = 0; i < months.getCount() - months.getFooterViewsCount(); i++) {
			if (text(months.getAdapter().getView(i, null, months), R.id.tv_title).equals(month)) {
				shadowOf(months).performItemClick(i);
			}
		}
		MonListActivity list = follow(screen, MonListActivity.class);
		// The month screen loads its rows after opening, so it is returned only once its list is
		// filled.
		waitFor(() -> !rows(list.listView).equals("[]"));
		return list;
	}

	private static <F extends Fragment> F fragment(FragmentActivity screen, Class<F> type) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static View chartTab(FragmentActivity screen) {
		// The chart tab is taken to be the first fragment in the manager.
		return screen.getSupportFragmentManager().getFragments().get(0).getView();
	}

	/** Selects the list tab as the user does and waits for its first answer. */
	private static MonthListFragment listTab(FragmentActivity screen) {
		clickText(screen, "列表");
		MonthListFragment list = fragment(screen, MonthListFragment.class);
		// Reads the fragment's mTask field by reflection and waits until that task has finished,
		// so the first list load is complete.
		waitFor(() -> ReflectionHelpers.<AsyncTask<?, ?, ?>>getField(list, "mTask").getStatus() == AsyncTask.Status.FINISHED);
		return list;
	}

	private static void fill(Activity screen, int id, String value) {
		((EditText) screen.findViewById(id)).setText(value);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Each data set of the chart in view: its label and values. */
	private static String chart(View root) {
		// The chart's "data" field is read by reflection. When it is null the result is "[]".
		LineData data = ReflectionHelpers.getField(root.findViewById(R.id.chart), "data");
		List<String> sets = new ArrayList<>();
		for (LineDataSet set : data == null ? new ArrayList<LineDataSet>() : data.getDataSets()) {
			StringBuilder s = new StringBuilder(set.getLabel());
			for (Entry e : set.getYVals()) {
				s.append(' ').append(e.getVal());
			}
			sets.add(s.toString());
		}
		return sets.toString();
	}

	/** The rows the list shows (its footer aside): their texts and an up/down mark. */
	private static String rows(ListView listView) {
		List<String> rows = new ArrayList<>();
		// Footer views are left out, so only data rows are rendered and read.
		for (int i = 0; i < listView.getCount() - listView.getFooterViewsCount(); i++) {
			View row = listView.getAdapter().getView(i, null, listView);
			List<String> texts = new ArrayList<>();
			collect(row, texts);
			rows.add(String.join(" ", texts));
		}
		return rows.toString();
	}

	/**
	 * Walks the row depth-first and collects texts in view order. An arrow image becomes "up",
	 * "down" or "?" according to the resource it was created from.
	 */
	private static void collect(View v, List<String> out) {
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
			int res = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
			out.add(res == R.drawable.ic_m_up ? "up" : res == R.drawable.ic_m_down ? "down" : "?");
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
