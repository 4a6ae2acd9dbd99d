/*
 * Tests the health file reached from Home's 健康档案 tile. It covers the profile and history texts,
 * the lifestyle icons, the readings chart on each tab and the clinic visits tab. It also covers a
 * user with no ID number and leaving the screen while it loads. The chart is read through its data
 * field by reflection and flattened to label and value@x strings. Icons are read by the resource
 * their drawable was made from. Some tests add monitor readings or change a profile row in the
 * stub server before the file opens.
 */
package com.dallavan.community.pub.activity.app.healthfile;

import static com.dallavan.community.pub.TestSupport.clickText;
import static com.dallavan.community.pub.TestSupport.drain;
import static com.dallavan.community.pub.TestSupport.findText;
import static com.dallavan.community.pub.TestSupport.follow;
import static com.dallavan.community.pub.TestSupport.hold;
import static com.dallavan.community.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.TestSupport;
import com.dallavan.community.pub.activity.IndexActivity;
import com.dallavan.community.pub.activity.app.diagnosis.DiagnosisDetailActivity;
import com.dallavan.community.pub.activity.app.diagnosis.DiagnosisYearActivity;
import com.dallavan.community.pub.activity.my.info.MyInfoActivity;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import stubserver.StubServer;

/** The health file from the Home tile 健康档案: profile, histories, readings chart and clinic visits. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class HealthFileTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void healthFileShowsProfileHistoriesAndReadings() {
		HealthFileNewActivity file = open();
		assertEquals("张三", text(file, R.id.name));
		// Age is the current year minus 1980, so the expected text follows the year the test runs
		// in.
		assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 1980) + "岁", text(file, R.id.age));
		assertEquals("A型", text(file, R.id.bloodType));
		assertEquals("职业：教师", text(file, R.id.profession));
		assertEquals("gone smoke train eat2", lifestyle(file));
		assertEquals("青霉素", text(file, R.id.allergicHistory));
		assertEquals("疾病史 高血压", text(file, R.id.diseaseHistory));
		assertEquals("家族史 父亲：高血压;母亲：糖尿病", text(file, R.id.familyHistorys));
		assertEquals("遗传史 无", text(file, R.id.heredityHistory));
		// Blood pressure is the chart first shown. The right-arm series hold zeros at the same
		// five x positions where the left-arm series carry the readings.
		assertEquals("[左收缩压 128.0@0 132.0@1 125.0@2 152.0@3 118.0@4, 右收缩压 0.0@0 0.0@1 0.0@2 0.0@3 0.0@4, "
				+ "左舒张压 82.0@0 85.0@1 80.0@2 95.0@3 76.0@4, 右舒张压 0.0@0 0.0@1 0.0@2 0.0@3 0.0@4]", chart(file));

		clickText(file, "血糖");
		assertEquals("[空腹血糖 5.4@0, 餐后血糖 8.9@0]", chart(file));
		// The chosen tab's label turns orange.
		assertEquals(file.getResources().getColor(R.color.orange), ((TextView) file.findViewById(R.id.xuetang)).getCurrentTextColor());
		clickText(file, "体重");
		assertEquals("[体重 68.5@0 67.2@1]", chart(file));
	}

	@Test
	public void clinicTabLeadsToAVisitAndToItsYear() {
		HealthFileNewActivity file = open();
		clickText(file, "门诊记录");
		// The clinic tab loads its visits asynchronously.
		waitFor(() -> shows(file, "急性支气管炎"));
		assertTrue(shows(file, "2024") && shows(file, "2023") && shows(file, "上呼吸道感染"));
		clickText(file, "急性支气管炎");
		DiagnosisDetailActivity visit = follow(file, DiagnosisDetailActivity.class);
		waitFor(() -> shows(visit, "阿莫西林胶囊"));

		// Back on the file, 查看更多 leads to the year's visits.
		clickText(file, "查看更多");
		DiagnosisYearActivity year = follow(file, DiagnosisYearActivity.class);
		waitFor(() -> shows(year, "高脂血症"));
		assertTrue(shows(year, "慢性胃炎") && shows(year, "急性支气管炎"));
	}

	@Test
	public void userWithoutIdCardIsSentToHisInfo() {
		// Logs in a second user whose profile has no ID number. The file shows a toast, finishes,
		// and starts the user info screen.
		TestSupport.loginAs("13800000002", "654321");
		IndexActivity home = TestSupport.launch();
		clickText(home, "健康档案");
		HealthFileNewActivity file = follow(home, HealthFileNewActivity.class);
		assertTrue(ShadowToast.showedToast("证件号码还未填写，请先完善才能查看报告信息！"));
		assertTrue(file.isFinishing());
		follow(file, MyInfoActivity.class);
	}

	/** Leaving the health file while its summary still loads drops the answer, with no crash. */
	@Test
	public void leavingWhileTheFileLoadsDropsItsAnswer() {
		IndexActivity home = TestSupport.launchLoggedIn();
		clickText(home, "健康档案");
		// hold() returns a latch that the test releases only after the activity has been set up,
		// paused, stopped and destroyed. drain() then lets the pending work finish, and no toast
		// may appear.
		CountDownLatch gate = hold();
		Robolectric.buildActivity(HealthFileNewActivity.class, shadowOf(home).getNextStartedActivity()).setup()
				.pause().stop().destroy();
		gate.countDown();
		drain();
		assertNull(ShadowToast.getLatestToast());
	}

	// ---- rules the jobs rest on ----

	/** Fasting and after-meal sugars taken on different days each sit at their own date. */
	@Test
	public void sugarSeriesAreLinedUpByDate() {
		// Four sugar readings of monitor type 2 on days 10, 11 and 12 of the month. The expected
		// output puts sugartype 1 in the fasting series and sugartypes 4 and 6 in the after-meal
		// series.
		reading(2, "{\"sugar\":5.1,\"sugartype\":1}", 10);
		reading(2, "{\"sugar\":5.8,\"sugartype\":1}", 11);
		reading(2, "{\"sugar\":7.5,\"sugartype\":4}", 11);
		reading(2, "{\"sugar\":9.2,\"sugartype\":6}", 12);
		HealthFileNewActivity file = open();
		clickText(file, "血糖");
		LineData data = ReflectionHelpers.getField(file.findViewById(R.id.chart), "data");
		// The x axis is the sorted list of reading days. The seeded day with both readings lands
		// at index 3, and fasting has no value at index 2.
		assertEquals("[2023-05-10, 2023-05-11, 2023-05-12, 2025-05-10]", data.getXVals().toString());
		assertEquals("[空腹血糖 5.1@0 5.8@1 5.4@3, 餐后血糖 7.5@1 9.2@2 8.9@3]", chart(file));
	}

	/** Eating habits written with a space after the comma are read as their codes. */
	@Test
	public void eatingHabitsWithSpacesShowTheLastCode() {
		// Writing eatEhabit as "1, 3" must still lead the eat icon to code 3.
		server.find("demographicinfo", "uid", 1001).put("eatEhabit", "1, 3");
		assertEquals("gone smoke train eat3", lifestyle(open()));
	}

	// ---- helpers ----

	private static HealthFileNewActivity open() {
		IndexActivity home = TestSupport.launchLoggedIn();
		clickText(home, "健康档案");
		HealthFileNewActivity file = follow(home, HealthFileNewActivity.class);
		// The file counts as loaded once the name view becomes visible.
		waitFor(() -> file.findViewById(R.id.name).getVisibility() == View.VISIBLE);
		return file;
	}

	/** A blood sugar or other reading of user 1001, at noon of a day of May 2023. */
	private void reading(int type, String jsondata, int day) {
		JSONObject row = new JSONObject();
		// The id is taken from the stub's next id for monitors, so the new row does not clash with
		// existing rows.
		row.put("id", server.nextId("monitors", "id"));
		row.put("uid", 1001);
		row.put("monitortype", type);
		row.put("jsondata", jsondata);
		// Calendar months count from 0, so month 4 is May.
		row.put("adddate", new Calendar.Builder().setDate(2023, 4, day).setTimeOfDay(12, 0, 0).build().getTimeInMillis());
		server.table("monitors").add(row);
	}

	private static String text(Activity a, int id) {
		// Runs of non-breaking spaces become one plain space, so padded labels compare as plain
		// text.
		return ((TextView) a.findViewById(id)).getText().toString().replaceAll("\u00a0+", " ");
	}

	private static boolean shows(Activity a, String text) {
		return findText(a.getWindow().getDecorView(), text) != null;
	}

	/** The lifestyle icons shown: drink, smoke, train by name, the eat icon by its code. */
	private static String lifestyle(Activity a) {
		List<String> out = new ArrayList<>();
		for (int id : new int[] {R.id.drink, R.id.smoke, R.id.train, R.id.eat}) {
			ImageView v = a.findViewById(id);
			// A hidden icon reads "gone". A shown icon is named by its drawable's resource entry
			// with the lifestyle_ prefix removed, for example lifestyle_eat2 becomes eat2.
			out.add(v.getVisibility() != View.VISIBLE ? "gone"
					: a.getResources().getResourceEntryName(shadowOf(v.getDrawable()).getCreatedFromResId()).replace("lifestyle_", ""));
		}
		return String.join(" ", out);
	}

	/** Each data set of the chart: its label and its values at their x positions. */
	private static String chart(Activity a) {
		// The chart's data field is read by reflection; each data set becomes its label followed
		// by value@x for every entry.
		LineData data = ReflectionHelpers.getField(a.findViewById(R.id.chart), "data");
		List<String> sets = new ArrayList<>();
		for (LineDataSet set : data.getDataSets()) {
			StringBuilder s = new StringBuilder(set.getLabel());
			for (Entry e : set.getYVals()) {
				s.append(' ').append(e.getVal()).append('@').append(e.getXIndex());
			}
			sets.add(s.toString());
		}
		return sets.toString();
	}
}
