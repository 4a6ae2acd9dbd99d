/*
 * Covers 签到取号 check-in against a stub server restarted for each test. The tests pick a hospital
 * from PMSelectHospitalActivity, either from its list or through SignHosSearchActivity and its
 * history chips, then list that hospital's registrations in SignTakeNumberActivity. They open
 * PMPayActivity from row 0's 签到取号 button and then check the server's signRegs and signOrders
 * tables. The list is re-read by calling onResume on it, which also moves taken registrations
 * below untaken ones. row builds a row view fresh from the adapter, and clickRow and checkIn click
 * those detached views.
 */
package com.dallavan.community.pub.activity.app.sign;

import static com.dallavan.community.pub.TestSupport.clickText;
import static com.dallavan.community.pub.TestSupport.deliverResult;
import static com.dallavan.community.pub.TestSupport.findText;
import static com.dallavan.community.pub.TestSupport.follow;
import static com.dallavan.community.pub.TestSupport.followForResult;
import static com.dallavan.community.pub.TestSupport.idle;
import static com.dallavan.community.pub.TestSupport.launchLoggedIn;
import static com.dallavan.community.pub.TestSupport.waitFor;
import static com.dallavan.community.pub.TestSupport.whenShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.IndexActivity;
import com.dallavan.community.pub.activity.app.payment.PMPayFailActivity;

import stubserver.StubServer;

/** Check-in from the Home tile 签到取号: hospital, registrations, paying and taking the number, the slip. */
@RunWith(RobolectricTestRunner.class)
public class SignTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = com.dallavan.community.pub.TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void checkInWithNothingOwedTakesTheNumber() {
		SignTakeNumberActivity regs = openRegistrations("浙江省中医院");
		ListView list = regs.findViewById(R.id.lv_listview);
		// At this hospital, row 0 starts as the untaken 中医内科 registration.
		assertNotNull(findText(row(regs, 0), "中医内科(陈静)"));
		assertNotNull(findText(row(regs, 0), "未取号"));
		PMPayActivity pay = checkIn(regs);
		// The 20.00 total splits into 12.00 and 8.00, leaving 0.00 to pay, which is the
		// nothing-owed case.
		assertEquals("20.00", text(pay, R.id.tv_total_money));
		assertEquals("12.00", text(pay, R.id.tv_overall_pay));
		assertEquals("8.00", text(pay, R.id.tv_count_pay));
		assertEquals("0.00", text(pay, R.id.tv_money));
		// With nothing owed, paying closes the screen at once with 取号成功, and the registration's
		// pickFlag on the server turns to 1.
		pay.findViewById(R.id.btn_pay).performClick();
		waitFor(pay::isFinishing);
		assertEquals("取号成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", server.find("signRegs", "regRecordId", "G2001").getString("pickFlag"));
		// back on the list, the next registration to check in is row 0 and the taken one follows
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(regs);
		waitFor(() -> findText(row(list, 1), "已取号") != null);
		assertNotNull(findText(row(list, 0), "针灸科(周平)"));
		PMPayActivity next = checkIn(regs);
		next.findViewById(R.id.btn_pay).performClick();
		waitFor(next::isFinishing);
		assertEquals("1", server.find("signRegs", "regRecordId", "G2002").getString("pickFlag"));
		// with both taken, none can be taken twice
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(regs);
		waitFor(() -> findText(row(list, 0), "已取号") != null);
		// With both taken, the pay screen's request fails; clicking pay afterwards adds no order,
		// so the table keeps one order per taken registration.
		PMPayActivity again = checkIn(regs);
		waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
		again.findViewById(R.id.btn_pay).performClick();
		idle();
		assertEquals(2, server.table("signOrders").size());
	}

	@Test
	public void owedFeeIsHandedToTheBillingStandInWhichAnswersUnpaid() {
		SignTakeNumberActivity regs = openRegistrations("杭州市第一人民医院");
		PMPayActivity pay = checkIn(regs);
		assertEquals("15.00", text(pay, R.id.tv_money));
		// Choosing this pay option makes the order's tradeInfo end in payType=2.
		pay.findViewById(R.id.tv_weixin_t).performClick();
		pay.findViewById(R.id.btn_pay).performClick();
		// With a fee owed, paying starts PMPayFailActivity and leaves the pay screen open; the
		// order stays unpaid and pickFlag stays 0.
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		follow(pay, PMPayFailActivity.class);
		assertFalse(pay.isFinishing());
		assertEquals("unpaid", server.table("signOrders").getJSONObject(0).getString("state"));
		assertTrue(server.table("signOrders").getJSONObject(0).getString("tradeInfo").endsWith("payType=2"));
		assertEquals("0", server.find("signRegs", "regRecordId", "G1001").getString("pickFlag"));
	}

	@Test
	public void otherRowsOpenTheirRegistrationSlip() {
		SignTakeNumberActivity regs = openRegistrations("杭州市第一人民医院");
		View second = row(regs, 1);
		assertNotNull(findText(second, "外科(李华)"));
		// Rows other than the first are reached through their 挂号单 button rather than 签到取号.
		findText(second, "挂号单").performClick();
		SignRegisterListActivity slip = follow(regs, SignRegisterListActivity.class);
		View content = whenShown(() -> slip.findViewById(R.id.ll_content));
		waitFor(() -> findText(content, "外科专家门诊") != null);
		assertNotNull(findText(content, "李华（专家）"));
		assertNotNull(findText(content, "专家挂号费 15.00元"));
		assertNotNull(findText(content, "未取号"));
	}

	@Test
	public void searchAndHistoryChipsPickTheHospital() {
		IndexActivity home = launchLoggedIn();
		clickText(home, "签到取号");
		PMSelectHospitalActivity picker = follow(home, PMSelectHospitalActivity.class);
		ListView hospitals = whenShown(() -> picker.findViewById(R.id.lv_listview));
		// All three hospitals have loaded before the order is checked.
		waitFor(() -> hospitals.getCount() == 3);
		// nearest first
		assertNotNull(findText(row(hospitals, 0), "西湖区社区卫生服务中心"));
		ViewGroup actionBar = picker.findViewById(R.id.actionbar);
		((ViewGroup) actionBar.getChildAt(actionBar.getChildCount() - 1)).getChildAt(0).performClick();
		SignHosSearchActivity search = follow(picker, SignHosSearchActivity.class);
		((EditText) search.findViewById(R.id.et_search)).setText("第一");
		ListView found = search.findViewById(R.id.lv_listview);
		assertEquals(1, found.getCount());
		clickRow(found, "杭州市第一人民医院");
		SignTakeNumberActivity regs = follow(search, SignTakeNumberActivity.class);
		ListView regList = whenShown(() -> regs.findViewById(R.id.lv_listview));
		waitFor(() -> regList.getCount() == 2);
		assertNotNull(findText(row(regList, 1), "外科(李华)"));

		// the list switches hospital through the picker, which now offers the searched one as a chip
		clickText(regs, "切换医院");
		// Opened for a result; the hospital searched above now shows as a chip in
		// fl_common_disease.
		PMSelectHospitalActivity switcher = followForResult(regs, PMSelectHospitalActivity.class);
		assertNotNull(findText(switcher.findViewById(R.id.fl_common_disease), "杭州市第一人民医院"));
		ListView list = whenShown(() -> switcher.findViewById(R.id.lv_listview));
		waitFor(() -> list.getCount() == 3);
		clickRow(list, "浙江省中医院");
		// Picking a row finishes the picker, and delivering its result changes the title shown in
		// the registrations' action bar.
		assertTrue(switcher.isFinishing());
		deliverResult(regs, switcher);
		assertNotNull(findText(regs.findViewById(R.id.actionbar), "浙江省中医院"));
		// The list reloads only on resume, so the new hospital's registrations appear after this
		// call.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(regs);
		waitFor(() -> findText(row(regList, 0), "中医内科(陈静)") != null);
	}

	/** The registrations at the hospital picked from the Home tile's list. */
	private static SignTakeNumberActivity openRegistrations(String hospital) {
		IndexActivity home = launchLoggedIn();
		clickText(home, "签到取号");
		PMSelectHospitalActivity picker = follow(home, PMSelectHospitalActivity.class);
		ListView hospitals = whenShown(() -> picker.findViewById(R.id.lv_listview));
		waitFor(() -> hospitals.getCount() > 0);
		clickRow(hospitals, hospital);
		SignTakeNumberActivity regs = follow(picker, SignTakeNumberActivity.class);
		ListView regList = whenShown(() -> regs.findViewById(R.id.lv_listview));
		waitFor(() -> regList.getCount() > 0);
		return regs;
	}

	/** Row 0's 签到取号: the pay screen once its amounts are asked for. */
	private static PMPayActivity checkIn(SignTakeNumberActivity regs) {
		// Always row 0, which is why the tests rely on untaken registrations sorting first.
		findText(row(regs, 0), "签到取号").performClick();
		PMPayActivity pay = follow(regs, PMPayActivity.class);
		View payButton = whenShown(() -> pay.findViewById(R.id.btn_pay));
		waitFor(() -> payButton.isShown());
		return pay;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static View row(Activity a, int position) {
		return row((ListView) a.findViewById(R.id.lv_listview), position);
	}

	/**
	 * A null convertView builds a new, detached row on each call, so views from two calls are
	 * never the same object.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static void clickRow(ListView list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			if (findText(row(list, i), text) != null) {
				// performClick on a detached row fires only listeners the adapter set on that
				// view, never the ListView's item-click listener.
				row(list, i).performClick();
				// Lets the click's work run, so a started activity is recorded before the caller
				// follows it.
				idle();
				return;
			}
		}
		// Fails the test with the text that no row showed.
		throw new AssertionError("no row shows " + text);
	}
}
