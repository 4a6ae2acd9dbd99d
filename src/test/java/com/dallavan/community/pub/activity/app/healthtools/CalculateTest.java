/*
 * Drives the health calculators through the app's own screens and checks the numbers and labels
 * each result screen shows. Each check starts from a logged-in Home screen and taps a tile, which
 * opens a shared input screen. The `calculate` and `confirm` helpers fill its two fields, press 确定
 * and return the result screen of the expected class, and `texts` joins the shown values with
 * spaces so one assertion covers several views. The default time zone is set to UTC before launch
 * and restored afterwards, so day counts in the test and in the app agree.
 */
package com.dallavan.community.pub.activity.app.healthtools;

import static com.dallavan.community.pub.TestSupport.clickText;
import static com.dallavan.community.pub.TestSupport.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.TestSupport;
import com.dallavan.community.pub.activity.IndexActivity;
import com.dallavan.community.pub.util.DateUtil;

import stubserver.StubServer;

/** The health calculators from their Home tiles: insulin dose, due date, BMI and waist-to-hip ratio. */
@RunWith(RobolectricTestRunner.class)
public class CalculateTest {
	/**
	 * Holds the zone in force before the test, so that tearDown can put it back after setUp
	 * replaces it with UTC.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private StubServer server;
	private IndexActivity home;

	/** Days counted in UTC, so that no clock change shortens one. */
	@Before
	public void setUp() throws Exception {
		// Set before the app is launched, so every date the app computes during the test is in UTC
		// too.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		server = TestSupport.startServer();
		home = TestSupport.launchLoggedIn();
	}

	@After
	public void tearDown() {
		server.stop();
		TimeZone.setDefault(zone);
	}

	@Test
	public void insulinDoseBmiAndWaistToHipRatioAreComputed() {
		// `texts` joins the three views with single spaces, so the expected string reads weight,
		// sugar, then dose.
		InsResultActivity ins = calculate("日胰岛素计算", "60", "11.1", InsResultActivity.class);
		assertEquals("60kg 11.1mmol/L 17.8", texts(ins, R.id.tv_weight, R.id.tv_sugar, R.id.tv_value));

		// The sex box is left untouched here and the screen shows 男. 70 / (1.75 × 1.75) = 22.86,
		// which is shown as 22.9.
		BodyResultActivity body = calculate("体质指数计算", "70", "175", BodyResultActivity.class);
		assertEquals("男 72.5 22.9 正常", texts(body, R.id.tv_sex, R.id.tv_standard, R.id.tv_value, R.id.tv_state));

		// 82/100 is shown rounded as 0.8, but it is above a woman's 0.8 bound.
		clickText(home, "腰臀比计算");
		CalculateActivity waist = follow(home, CalculateActivity.class);
		// Toggling the sex box before confirming is what makes the woman's bounds apply to the
		// ratio.
		waist.findViewById(R.id.cb_sex).performClick();
		WaistResultActivity result = confirm(waist, "82", "100", WaistResultActivity.class);
		assertEquals("0.8 苹果型", texts(result, R.id.tv_scale, R.id.tv_body_type));
		// The figure is checked by the resource id its drawable was created from, through
		// Robolectric's drawable shadow.
		assertEquals(R.drawable.healthtools_female_apple,
				shadowOf(((android.widget.ImageView) result.findViewById(R.id.iv_body)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void dueDateCountsDownAndListsTheChecksToCome() throws Exception {
		clickText(home, "预产期计算");
		CalculateActivity calc = follow(home, CalculateActivity.class);
		// The current time is formatted and then parsed back through DateUtil.format3, so today
		// keeps only what that format holds and matches the dates the app shows.
		Calendar today = new Calendar.Builder().setInstant(DateUtil.format3.parse(DateUtil.format3.format(new java.util.Date()))).build();
		Calendar start = (Calendar) today.clone();
		// Starting 100 days back makes today day 101 of the pregnancy.
		start.add(Calendar.DAY_OF_MONTH, -100);
		calc.findViewById(R.id.tv_time).performClick();
		// The tap on tv_time opened a date picker, and it is the latest dialog shown.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the picker's date callback run before 确定 is pressed, so the chosen date is the one
		// confirmed.
		TestSupport.idle();
		clickText(calc, "确定");
		PregnantActivity pregnant = follow(calc, PregnantActivity.class);

		// Due date is the start plus nine months plus seven days. For example, a start of 1
		// January gives 8 October.
		Calendar due = (Calendar) start.clone();
		due.add(Calendar.MONTH, 9);
		due.add(Calendar.DAY_OF_MONTH, 7);
		// Because days in UTC are exactly 24 hours, integer division of the millisecond gap yields
		// whole days.
		long left = (due.getTimeInMillis() - today.getTimeInMillis()) / (24 * 3600 * 1000L);
		assertEquals(DateUtil.format3.format(due.getTime()) + " " + left + "天",
				texts(pregnant, R.id.tv_time, R.id.tv_birth_day));
		// Day 101 is in week 14: the next check is the second one, in week 16 (day 112).
		ListView checks = pregnant.findViewById(R.id.lv_time);
		// Thirteen rows are expected. Row 0 shows the days until the next check, 112 − 101 = 11,
		// and the later rows list checks, starting with the second.
		assertEquals(1 + 12, checks.getAdapter().getCount());
		assertEquals("11", ((TextView) checks.getAdapter().getView(0, null, checks).findViewById(R.id.tv_day)).getText().toString());
		Calendar second = (Calendar) start.clone();
		// The start date is day 1, so day 112 falls 111 days after it: 16 × 7 − 1.
		second.add(Calendar.DAY_OF_MONTH, 16 * 7 - 1);
		assertEquals("第2次产检 孕16周 " + DateUtil.format3.format(second.getTime()),
				texts(checks.getAdapter().getView(1, null, checks), R.id.tv_num, R.id.tv_week, R.id.tv_time));
	}

	// ---- rules the jobs rest on ----

	@Test
	public void emptyInputOrALonePointIsRefused() {
		// Only the height is filled in, so the empty weight must raise the toast and no result
		// screen may start.
		clickText(home, "体质指数计算");
		CalculateActivity calc = follow(home, CalculateActivity.class);
		((EditText) calc.findViewById(R.id.et_item2)).setText("175");
		clickText(calc, "确定");
		assertEquals("请输入正确的体重", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(calc).getNextStartedActivity());

		// A lone point, which the number field lets through, is no weight either.
		clickText(home, "日胰岛素计算");
		CalculateActivity ins = follow(home, CalculateActivity.class);
		((EditText) ins.findViewById(R.id.et_item1)).setText(".");
		((EditText) ins.findViewById(R.id.et_item2)).setText("11.1");
		clickText(ins, "确定");
		assertEquals("请输入正确的体重", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(ins).getNextStartedActivity());
	}

	// ---- helpers ----

	private <T extends Activity> T calculate(String tile, String item1, String item2, Class<T> result) {
		// Opens the tile's input screen from the shared Home activity, then hands over to confirm.
		clickText(home, tile);
		return confirm(follow(home, CalculateActivity.class), item1, item2, result);
	}

	/**
	 * Fills both input fields, presses 确定, and returns the result screen of the given class.
	 */
	private static <T extends Activity> T confirm(CalculateActivity calc, String item1, String item2, Class<T> result) {
		((EditText) calc.findViewById(R.id.et_item1)).setText(item1);
		((EditText) calc.findViewById(R.id.et_item2)).setText(item2);
		clickText(calc, "确定");
		return follow(calc, result);
	}

	private static String texts(Activity a, int... ids) {
		// Reads from the decor view, so that any view in the window can be found by id.
		return texts(a.getWindow().getDecorView(), ids);
	}

	private static String texts(android.view.View root, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			// A space is added only before the second and later values, so the result has no
			// leading separator.
			s.append(s.length() == 0 ? "" : " ").append(((TextView) root.findViewById(id)).getText());
		}
		return s.toString();
	}
}
