/*
 * End-to-end tests of clinic payment that drive real activities under Robolectric against a fresh
 * StubServer, then check both the screens and the server's payFees and payOrders tables. Every
 * test but the first enters through openHub, which stores PH001 as the default hospital before
 * launch; the first test starts with no stored hospital and goes through the picker. Pending fees
 * are located by their rendered label-and-amount text with position and pending, chosen with
 * clickRow, and turned into the pay screen by settle. Paid records are read back as fee numbers
 * through feeNos.
 */
package com.dallavan.community.pub.activity.app.payment;

import static com.dallavan.community.pub.TestSupport.clickText;
import static com.dallavan.community.pub.TestSupport.deliverResult;
import static com.dallavan.community.pub.TestSupport.findText;
import static com.dallavan.community.pub.TestSupport.follow;
import static com.dallavan.community.pub.TestSupport.followForResult;
import static com.dallavan.community.pub.TestSupport.idle;
import static com.dallavan.community.pub.TestSupport.launchLoggedIn;
import static com.dallavan.community.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.IndexActivity;
import com.dallavan.community.pub.model.app.payment.PMGetAlreadyPayListVo;
import com.dallavan.community.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.community.pub.util.LocalDataUtil;
import com.dallavan.community.pub.view.CardCodePreViewDialog;

import stubserver.StubServer;

/** Clinic payment from the Home tile 移动支付: hospital, pending fees and their payment, paid records, fee details. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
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
	public void firstVisitLocatesThenPicksHospitalAndSwitchesBySearch() {
		IndexActivity home = launchLoggedIn();
		clickText(home, "移动支付");
		PMPayTypeActivity hub = follow(home, PMPayTypeActivity.class);
		// no stored hospital: once located, the picker opens with the nearest hospital first
		PMSelectHospitalActivity picker = followForResult(hub, PMSelectHospitalActivity.class);
		// The picker's list fills only after locating, so its adapter is awaited before the three
		// stub hospitals are counted.
		ListView hospitals = picker.findViewById(R.id.lv_listview);
		waitFor(() -> hospitals.getAdapter() != null);
		assertEquals(3, hospitals.getAdapter().getCount());
		assertNotNull(findText(row(hospitals, 0), "西湖区社区卫生服务中心"));
		clickRow(hospitals, "杭州市第一人民医院");
		// Hands the picker's result back to the hub, which is what sets the hub's hospital name.
		deliverResult(hub, picker);
		assertEquals("杭州市第一人民医院", ((TextView) hub.findViewById(R.id.tv_hospital_name)).getText().toString());
		// The choice is also stored under the hub's defaultHos key, which openHub relies on for
		// later visits.
		assertEquals("PH001", LocalDataUtil.getInstance().getDefaultHospital(PMPayTypeActivity.defaultHos).code);
		waitFor(() -> position(pending(hub), "挂号  ￥12.00") >= 0);

		// switch: the picker offers the recent hospital as a chip, and its search finds another
		clickText(hub, "杭州市第一人民医院");
		picker = followForResult(hub, PMSelectHospitalActivity.class);
		ListView list = picker.findViewById(R.id.lv_listview);
		waitFor(() -> list.getAdapter() != null);
		assertNotNull(findText(picker.findViewById(R.id.fl_common_disease), "杭州市第一人民医院"));
		ViewGroup actionBar = picker.findViewById(R.id.actionbar);
		((ViewGroup) actionBar.getChildAt(actionBar.getChildCount() - 1)).getChildAt(0).performClick();
		SearchServiceHosActivity search = followForResult(picker, SearchServiceHosActivity.class);
		((EditText) search.findViewById(R.id.et_search)).setText("中医");
		ListView found = search.findViewById(R.id.lv_listview);
		assertEquals(1, found.getAdapter().getCount());
		clickRow(found, "浙江省中医院");
		// Results return one screen at a time: from search to picker, then from picker to hub.
		deliverResult(picker, search);
		deliverResult(hub, picker);
		waitFor(() -> position(pending(hub), "诊疗  ￥30.00") >= 0);
		// The old hospital's fee must be gone, which shows the list was replaced and not appended
		// to.
		assertEquals(-1, position(pending(hub), "挂号  ￥12.00"));
	}

	@Test
	public void refreshReloadsThePendingFees() {
		PMPayTypeActivity hub = openHub();
		waitFor(() -> position(pending(hub), "挂号  ￥12.00") >= 0);
		// Marking F1011 paid directly in the stub table stands for a payment made elsewhere; the
		// hub shows the change only after its refresh button is clicked.
		server.find("payFees", "feeNo", "F1011").put("payed", true);
		hub.findViewById(R.id.iv_refresh).performClick();
		// Both conditions are polled together: the paid fee leaves the list and the other pending
		// fee stays.
		waitFor(() -> position(pending(hub), "挂号  ￥12.00") < 0 && position(pending(hub), "检验  ￥48.00") >= 0);
	}

	@Test
	public void payWithoutPayTypeIsRefused() {
		PMPayActivity pay = settle("西药  ￥36.50");
		// The total is the whole fee, while the payable amount is what remains after
		// pre-settlement: 36.50 in total leaves 16.50 to pay.
		assertEquals("36.50", ((TextView) pay.findViewById(R.id.tv_total_money)).getText().toString());
		assertEquals("16.50", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
		// Pay channels appear only after they load, so the test waits for the rl_yinlian row
		// before tapping pay with no channel chosen.
		waitFor(() -> pay.findViewById(R.id.rl_yinlian).getVisibility() == View.VISIBLE);
		pay.findViewById(R.id.btn_pay).performClick();
		idle();
		assertEquals("请先选择支付方式", ShadowToast.getTextOfLatestToast());
		// The refusal comes before any order is created on the server.
		assertTrue(server.table("payOrders").isEmpty());
	}

	@Test
	public void thirdPartyPaymentAnswersUnpaidAndShowsTheFailure() {
		PMPayActivity pay = settle("西药  ￥36.50");
		waitFor(() -> pay.findViewById(R.id.rl_alipay).getVisibility() == View.VISIBLE);
		// Chooses the rl_alipay channel before paying.
		pay.findViewById(R.id.rl_alipay).performClick();
		pay.findViewById(R.id.btn_pay).performClick();
		// The outcome screen starts asynchronously, so the test waits for a started activity
		// before following it.
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		PMPayFailActivity failed = follow(pay, PMPayFailActivity.class);
		assertNotNull(findText(failed.getWindow().getDecorView(), "支付失败"));
		// After a failure the pay screen stays open, the order is stored as unpaid and fee F1013
		// is still unpaid.
		assertFalse(pay.isFinishing());
		assertEquals("unpaid", server.table("payOrders").getJSONObject(0).getString("state"));
		assertFalse(server.find("payFees", "feeNo", "F1013").getBooleanValue("payed"));
	}

	@Test
	public void nothingToPaySucceedsAndTheFeesLeaveThePendingList() {
		PMPayTypeActivity hub = openHub();
		PMPayActivity pay = settle(hub, "检验  ￥48.00");
		// After pre-settlement this fee leaves 0.00 to pay and the pay-type section is hidden, so
		// paying needs no channel.
		assertEquals("0.00", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
		assertEquals(View.GONE, pay.findViewById(R.id.rl_paytype).getVisibility());
		pay.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		follow(pay, PMPaySuccessActivity.class);
		// On success the pay screen finishes, and the hub drops the paid fee but keeps the others.
		assertTrue(pay.isFinishing());
		waitFor(() -> position(pending(hub), "检验  ￥48.00") < 0);
		assertTrue(position(pending(hub), "挂号  ￥12.00") >= 0);
		assertTrue(server.find("payFees", "feeNo", "F1012").getBooleanValue("payed"));
	}

	@Test
	public void paidHistoryShowsBarcodesAndItsFiltersNarrowIt() {
		PMAlreadyPayRecordActivity records = openRecords("历史记录");
		// Stub history in its expected display order.
		assertEquals(Arrays.asList("F1001", "F0991", "F0981"), feeNos(records));
		ListView list = records.findViewById(R.id.lv_listview);
		View row = list.getChildAt(0);
		ImageView barcode = row.findViewById(R.id.iv_barcodes);
		// Each row draws a barcode, and tapping it opens the CardCodePreViewDialog preview; the
		// dialog is dismissed before the filter popups are used.
		assertNotNull(barcode.getDrawable());
		barcode.performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof CardCodePreViewDialog);
		ShadowDialog.getLatestDialog().dismiss();

		// category 西药 keeps the fees of code 21
		filter(records, R.id.gv_gridview_cast, "西药");
		waitFor(() -> feeNos(records).equals(Arrays.asList("F0991")));
		// time 一周 asks the server for the last week only
		filter(records, R.id.gv_gridview_time, "一周");
		waitFor(() -> feeNos(records).equals(Arrays.asList("F1001", "F0991")));
	}

	@Test
	public void paidFeeDetailListsItsItems() {
		PMAlreadyPayRecordActivity records = openRecords("未执行记录");
		// This record type lists only part of the history: F1001 is absent.
		assertEquals(Arrays.asList("F0991", "F0981"), feeNos(records));
		((ListView) records.findViewById(R.id.lv_listview)).getChildAt(0).findViewById(R.id.tv_medicinelist).performClick();
		PMPayDetailActivity detail = follow(records, PMPayDetailActivity.class);
		ListView items = detail.findViewById(R.id.lv_listview);
		waitFor(() -> items.getAdapter() != null);
		assertEquals("西药处方", ((TextView) detail.findViewById(R.id.tv_feeName)).getText().toString());
		assertNotNull(findText(row(items, 0), "硝苯地平控释片"));
	}

	@Test
	public void medicineFeesOpenTheirWesternOrHerbalList() {
		PMPayTypeActivity hub = openHub();
		waitFor(() -> position(pending(hub), "中草药  ￥86.00") >= 0);
		// A western medicine fee has no remark section, while a herbal fee shows its usage remark.
		PMMedicineDetailActivity western = openMedicine(hub, "西药  ￥36.50");
		assertNotNull(findText(row(western.findViewById(R.id.lv_listview), 0), "阿莫西林胶囊"));
		assertEquals(View.GONE, western.findViewById(R.id.rl_remark).getVisibility());
		PMMedicineDetailActivity herbal = openMedicine(hub, "中草药  ￥86.00");
		assertNotNull(findText(row(herbal.findViewById(R.id.lv_listview), 0), "黄芪"));
		assertEquals("水煎服，每日一剂，分两次温服", ((TextView) herbal.findViewById(R.id.tv_remark)).getText().toString());
	}

	/** The payment hub from the Home tile, for a returning user whose stored hospital is PH001. */
	private PMPayTypeActivity openHub() {
		// Storing PH001 under defaultHos before launch makes the hub load that hospital's fees
		// without opening the picker.
		PMSelectHospitalVo vo = new PMSelectHospitalVo();
		vo.orgId = "2101";
		vo.code = "PH001";
		vo.fullName = "杭州市第一人民医院";
		LocalDataUtil.getInstance().setDefaultHospital(PMPayTypeActivity.defaultHos, vo);
		IndexActivity home = launchLoggedIn();
		clickText(home, "移动支付");
		return follow(home, PMPayTypeActivity.class);
	}

	private PMPayActivity settle(String fee) {
		return settle(openHub(), fee);
	}

	/** Chooses the pending fee and settles it: the pay screen with its pre-settlement. */
	private PMPayActivity settle(PMPayTypeActivity hub, String fee) {
		// Waits for the fee row, selects it with an item click, then settles; the pay screen
		// starts asynchronously, so the test waits for it.
		waitFor(() -> position(pending(hub), fee) >= 0);
		clickRow(pending(hub), fee);
		hub.findViewById(R.id.btn_settle).performClick();
		waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
		return follow(hub, PMPayActivity.class);
	}

	private PMMedicineDetailActivity openMedicine(PMPayTypeActivity hub, String fee) {
		// The medicine button sits inside the row view, which row builds fresh from the adapter
		// instead of taking it from the screen.
		row(pending(hub), position(pending(hub), fee)).findViewById(R.id.btn_medicine).performClick();
		PMMedicineDetailActivity medicine = follow(hub, PMMedicineDetailActivity.class);
		waitFor(() -> ((ListView) medicine.findViewById(R.id.lv_listview)).getAdapter() != null);
		return medicine;
	}

	/** The paid records of the given type, from the 已缴费 tab, once loaded. */
	private PMAlreadyPayRecordActivity openRecords(String type) {
		PMPayTypeActivity hub = openHub();
		clickText(hub, "已缴费");
		// Opens the 已缴费 tab, then the record type inside it.
		clickText(hub, type);
		PMAlreadyPayRecordActivity records = follow(hub, PMAlreadyPayRecordActivity.class);
		// An empty list counts as not loaded yet, so this helper only suits record types that have
		// records.
		waitFor(() -> !feeNos(records).isEmpty());
		return records;
	}

	/** Opens the filter, chooses label in the grid and completes. */
	private static void filter(Activity records, int grid, String label) {
		records.findViewById(R.id.iv_filter).performClick();
		// The filter panel is a popup window, so it is reached through the application's latest
		// popup rather than through the activity's views.
		View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		GridView gridView = panel.findViewById(grid);
		row(gridView, position(gridView, label)).performClick();
		panel.findViewById(R.id.btn_complete).performClick();
		// Runs pending UI work after completing; callers still poll feeNos until the reloaded list
		// arrives.
		idle();
	}

	private static List<String> feeNos(Activity records) {
		ListView list = records.findViewById(R.id.lv_listview);
		List<String> out = new ArrayList<>();
		// A null adapter ends the loop at once and yields an empty list.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			out.add(((PMGetAlreadyPayListVo) list.getAdapter().getItem(i)).feeNo);
		}
		return out;
	}

	private static ListView pending(Activity hub) {
		return hub.findViewById(R.id.lv_listview);
	}

	/**
	 * Builds the row with no recycled view, so it also works for rows that are not laid out on
	 * screen.
	 */
	private static View row(android.widget.AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The position of the row showing text, or -1. */
	private static int position(android.widget.AdapterView<?> list, String text) {
		// A null list or adapter counts as not found.
		for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (findText(row(list, i), text) != null) {
				return i;
			}
		}
		return -1;
	}

	private static void clickRow(ListView list, String text) {
		int i = position(list, text);
		if (i < 0) {
			fail("no row shows " + text);
		}
		// Performs an item click that uses the position as the id too, then runs pending UI work.
		list.performItemClick(row(list, i), i, i);
		idle();
	}
}
