/*
 * Robolectric tests walk the booking screens against a StubServer that is started fresh for each
 * test. Each test either walks the UI from a logged-in home screen or builds a screen directly
 * from an Intent. It then checks both the views and the server's tables, mainly schedules,
 * hisOrders and smsNotices. The helpers below fall into three groups: navigation (bindCard,
 * openMyCard, openHospital, openDoctor, openSlot, openTime, openNotes), server-state lookups and
 * seeding (slot, order), and view readers (dialog, click, text, cell, count, row, position).
 * Several view readers are package-visible so PlatformAppointTest can reuse them. Tests that need
 * a card must call bindCard before launching.
 */
package com.dallavan.community.pub.activity.app.appoint.pub;

import static com.dallavan.community.pub.TestSupport.clickText;
import static com.dallavan.community.pub.TestSupport.deliverResult;
import static com.dallavan.community.pub.TestSupport.drain;
import static com.dallavan.community.pub.TestSupport.findText;
import static com.dallavan.community.pub.TestSupport.follow;
import static com.dallavan.community.pub.TestSupport.followForResult;
import static com.dallavan.community.pub.TestSupport.hold;
import static com.dallavan.community.pub.TestSupport.idle;
import static com.dallavan.community.pub.TestSupport.launchLoggedIn;
import static com.dallavan.community.pub.TestSupport.loginAs;
import static com.dallavan.community.pub.TestSupport.waitFor;
import static com.dallavan.community.pub.TestSupport.whenShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.TPreferences;
import com.app.tanklib.pulltorefresh.PullToRefreshListView;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.IndexActivity;
import com.dallavan.community.pub.activity.app.doctor.DoctorHomeActivity;
import com.dallavan.community.pub.activity.app.seek.SeekActivity;
import com.dallavan.community.pub.activity.common.RouteActivity;
import com.dallavan.community.pub.activity.my.info.BoundCardActivity;
import com.dallavan.community.pub.activity.my.info.MyCardActivity;
import com.dallavan.community.pub.model.DoctorVo;
import com.dallavan.community.pub.model.app.AppointNumList;
import com.dallavan.community.pub.util.Base64Utils;
import com.dallavan.community.pub.util.DateUtil;

import stubserver.StubServer;

/** Booking from the Home tile 预约挂号 (hospital, department, doctor, time, confirmation) and my appointments. */
@RunWith(RobolectricTestRunner.class)
public class PubAppointTest {
	/**
	 * Created in setUp and stopped in tearDown, so each test sees only its own tables; tests also
	 * edit those tables directly (clear, add, put) to stage a state.
	 */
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
	public void bookAVisitFromHospitalToConfirmation() {
		// openSlot opens the grid of 杭州市第一人民医院, taps tomorrow's morning cell and then the
		// 08:00-08:30 chip.
		ConfirmActivity confirm = openSlot("内科", "王明", "08:00-08:30");
		assertEquals("杭州市第一人民医院", text(confirm, R.id.orgname));
		assertEquals("心血管内科", text(confirm, R.id.deptname));
		assertEquals("12.00", text(confirm, R.id.pay));
		assertEquals("张三", text(confirm, R.id.realname));
		// A user with no picture: the default avatar by its numeric id.
		assertEquals(R.drawable.avatar_none, shadowOf(((ImageView) confirm.findViewById(R.id.header)).getDrawable()).getCreatedFromResId());
		clickText(confirm, "提交");
		// acknowledge waits for the success dialog, taps 确定 and expects the confirmation to start
		// my appointments.
		PubAppointNoetActivty notes = acknowledge(confirm, "预约成功！");
		ListView list = whenShown(() -> notes.findViewById(R.id.listView));
		waitFor(() -> count(list) == 1);
		View row = row(list, 0);
		assertEquals("王明", text(row, R.id.docname));
		assertEquals("就诊人   张三", text(row, R.id.name));
		// A freshly booked row still offers cancellation, so its status label reads 取消预约.
		assertEquals("取消预约", text(row, R.id.statue));

		// Day offset 1 means tomorrow, which matches the morning cell tapped in openSlot.
		JSONObject slot = slot("D001", 1, "上午", "08:00-08:30");
		// After this booking, the server's fiCt counter for the slot reads 2.
		assertEquals(2, slot.getIntValue("fiCt"));
		// The stored order points back to the booked slot through its fsId.
		assertEquals(slot.getString("fsId"), server.table("hisOrders").getJSONObject(0).getString("fsId"));
		// The SMS record arrives later than the order, hence the wait; type "1" here pairs with
		// type "2" for a cancellation in myAppointmentsCancelOneAndFindTheWay.
		waitFor(() -> server.table("smsNotices").size() == 1);
		assertEquals("1", server.table("smsNotices").getJSONObject(0).getString("type"));
	}

	@Test
	public void theVisitIsBookedForTheChosenPatient() {
		ConfirmActivity confirm = openSlot("内科", "王明", "08:30-09:00");
		// familyLay opens the patient picker for a result rather than as a plain screen.
		confirm.findViewById(R.id.familyLay).performClick();
		ChangePeoperActivity people = followForResult(confirm, ChangePeoperActivity.class);
		ListView list = people.findViewById(R.id.listView);
		// The picker shows four people and has position 0 checked before any tap.
		waitFor(() -> count(list) == 4);
		assertTrue(list.isItemChecked(0));
		// Position 2 (third entry) with id 2 is the person the following assertions expect, 王芳.
		list.performItemClick(null, 2, 2);
		// Without handing the picker's result back, the confirmation would keep its first patient.
		deliverResult(confirm, people);
		assertEquals("王芳", text(confirm, R.id.realname));
		clickText(confirm, "提交");
		acknowledge(confirm, "预约成功！");
		JSONObject order = server.table("hisOrders").getJSONObject(0);
		assertEquals("王芳", order.getString("patNm"));
		// The order carries the chosen person's name and ID number, not those of the card holder.
		assertEquals("330102198206062424", order.getString("zjno"));
	}

	/** Leaving the confirmation while the card is still being checked books nothing. */
	@Test
	public void leavingWhileTheCardIsCheckedBooksNothing() {
		// The confirmation is built by hand from the grid's started Intent, so the test can drive
		// its lifecycle to destroy.
		ChooseTimeActivity grid = openDoctor("杭州市第一人民医院", "内科", "王明");
		((ViewGroup) grid.findViewById(R.id.aLay)).getChildAt(1).performClick();
		clickText(grid, "08:00-08:30");
		ActivityController<ConfirmActivity> confirm = Robolectric.buildActivity(ConfirmActivity.class,
				shadowOf(grid).getNextStartedActivity()).setup();
		// Submit starts the card check; back press and destroy follow before that check can
		// answer.
		confirm.get().findViewById(R.id.submit).performClick();
		confirm.get().onBackPressed();
		confirm.pause().stop().destroy();
		// Two drains give queued work, and any work it posts in turn, the chance to run; a booking
		// that slipped through would then appear in hisOrders.
		drain();
		drain();
		assertTrue(server.table("hisOrders").isEmpty());
	}

	@Test
	public void doctorIntroductionFromTheTimeScreen() {
		ChooseTimeActivity time = openDoctor("杭州市第一人民医院", "内科", "王明");
		clickText(time, "简介");
		// 简介 on the time screen opens the doctor introduction screen.
		PubAppointDoctorInfoActivity info = follow(time, PubAppointDoctorInfoActivity.class);
		assertNotNull(findText(info.findViewById(R.id.actionbar), "王明医生简介"));
		// This stub doctor has no introduction, so the screen shows its fallback text.
		assertEquals("该医生暂无简介", text(info, R.id.introduce));
	}

	/** The grid: one header, 14 days from tomorrow, each period in its row, what is left of each slot. */
	@Test
	public void gridShowsTwoWeeksFromTomorrowWithEachPeriodInItsRow() {
		// activityType 0 is the normal booking mode; contrast aPickedSlotGoesBackToTheCaller,
		// which uses 1.
		ChooseTimeActivity time = openTime("D001", 0);
		// Each of the six rows holds 15 children: column 0 is the header and columns 1 to 14 are
		// the days.
		for (int id : new int[] {R.id.weekLay, R.id.dateLay, R.id.aLay, R.id.pLay, R.id.nLay, R.id.yLay}) {
			assertEquals(15, ((ViewGroup) time.findViewById(id)).getChildCount());
		}
		// Column n is today plus n days, so column 1 is tomorrow and column 14 is two weeks out.
		assertEquals(day(1), cell(time, R.id.dateLay, 1));
		assertEquals(day(14), cell(time, R.id.dateLay, 14));
		// 预约 marks a period that has slots and an empty string marks one without; tomorrow has
		// aLay and nLay filled, while day 14 has yLay and no nLay.
		assertEquals("预约", cell(time, R.id.aLay, 1));
		assertEquals("", cell(time, R.id.pLay, 1));
		assertEquals("预约", cell(time, R.id.nLay, 1));
		assertEquals("", cell(time, R.id.yLay, 1));
		assertEquals("", cell(time, R.id.nLay, 14));
		assertEquals("预约", cell(time, R.id.yLay, 14));
		((ViewGroup) time.findViewById(R.id.aLay)).getChildAt(1).performClick();
		// Tapping tomorrow's morning cell lists its time chips, each labelled with what is left,
		// here 余2.
		assertNotNull(findText(time.findViewById(R.id.linearLineWrapLayout), "余2"));
	}

	/** Opened to pick a time for its caller (activityType 1), the grid hands the tapped slot back. */
	@Test
	public void aPickedSlotGoesBackToTheCaller() {
		ChooseTimeActivity time = openTime("D001", 1);
		((ViewGroup) time.findViewById(R.id.aLay)).getChildAt(1).performClick();
		clickText(time, "08:30-09:00");
		// In caller mode no new screen starts; the slot comes back in the result Intent under
		// "appointNumList".
		AppointNumList picked = (AppointNumList) shadowOf(time).getResultIntent().getSerializableExtra("appointNumList");
		assertEquals(slot("D001", 1, "上午", "08:30-09:00").getString("fsId"), picked.fsId);
	}

	/** 下午 rows arriving before 上午 still land in their rows; a full slot is refused with the reason. */
	@Test
	public void fullSlotIsRefused() {
		// D002's schedule delivers afternoon rows before morning rows, and both rows for tomorrow
		// still show 预约.
		bindCard();
		ChooseTimeActivity time = openTime("D002", 0);
		assertEquals("预约", cell(time, R.id.aLay, 1));
		assertEquals("预约", cell(time, R.id.pLay, 1));
		((ViewGroup) time.findViewById(R.id.aLay)).getChildAt(1).performClick();
		// A chip reading 余0 still opens the confirmation; the refusal only comes from the server
		// on submit.
		clickText(time, "余0");
		ConfirmActivity confirm = follow(time, ConfirmActivity.class);
		clickText(confirm, "提交");
		waitFor(() -> findText(dialog(), "该时段号源已约满，请选择其他时段") != null);
		// The refused submit leaves the slot's counter at 2 and writes no order.
		assertEquals(2, slot("D002", 1, "上午", "08:00-08:30").getIntValue("fiCt"));
		assertTrue(server.table("hisOrders").isEmpty());
	}

	/** The hospital and the department of a booking are offered next time; their chips lead on. */
	@Test
	public void hospitalAndDepartmentHistoryOpenTheDoctors() {
		// This first walk passes through 杭州市第一人民医院 and 内科 and leaves them as history for the
		// second walk.
		openDoctor("杭州市第一人民医院", "内科", "王明");
		// openDoctor has already bound the card, so a second home screen can reach the picker
		// directly.
		MyCardActivity my = openMyCard(launchLoggedIn());
		ChangeOrgActivity org = followForResult(my, ChangeOrgActivity.class);
		// click climbs from the chip text to its clickable ancestor inside the hospital history
		// area.
		click(org.findViewById(R.id.hisHosLay), "杭州市第一人民医院");
		deliverResult(my, org);
		PubAppointDeptActivity dept = follow(my, PubAppointDeptActivity.class);
		assertEquals(View.VISIBLE, dept.findViewById(R.id.hisLay).getVisibility());
		clickText(dept, "内科");
		ChooseDoctorActivity doctors = follow(dept, ChooseDoctorActivity.class);
		ListView list = whenShown(() -> doctors.findViewById(R.id.listView));
		// position throws if no row shows 李华, so this line is itself the assertion.
		waitFor(() -> count(list) == 3);
		position(list, "李华");
	}

	/** A pull that finds no hospital any more empties the picker. */
	@Test
	public void aRefreshWithoutHospitalsEmptiesThePicker() {
		bindCard();
		ChangeOrgActivity org = followForResult(openMyCard(launchLoggedIn()), ChangeOrgActivity.class);
		PullToRefreshListView pull = org.findViewById(R.id.pull_refresh_list);
		ListView hospitals = pull.getRefreshableView();
		// Loading counts as done once the adapter holds more than its header rows.
		waitFor(() -> hospitals.getAdapter().getCount() > hospitals.getHeaderViewsCount());
		// With the table emptied, the refresh triggered below gets no hospitals back.
		server.table("hospitals").clear();
		long t = SystemClock.uptimeMillis();
		// Pairs are {action, y}: down at y 10, moves to 100 and 600, up at 600, all at x 50 and
		// sharing time t, forming a downward pull long enough to refresh.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
		waitFor(() -> findText(org.getWindow().getDecorView(), "暂无数据") != null);
		// The old hospital row must be gone, not just joined by the empty marker.
		assertNull(findText(org.getWindow().getDecorView(), "杭州市第一人民医院"));
	}

	@Test
	public void myAppointmentsCancelOneAndFindTheWay() {
		// order seeds an open booking (stat 0, fiCt 1) on D004's afternoon slot tomorrow.
		JSONObject slot = slot("D004", 1, "下午", "15:00-15:30");
		JSONObject order = order(slot);
		PubAppointNoetActivty notes = openNotes();
		ListView list = whenShown(() -> notes.findViewById(R.id.listView));
		waitFor(() -> count(list) == 1);

		row(list, 0).findViewById(R.id.addressLay).performClick();
		// The route screen is awaited rather than assumed to start at once.
		waitFor(() -> shadowOf(notes).peekNextStartedActivity() != null);
		RouteActivity route = follow(notes, RouteActivity.class);
		assertEquals("西湖区社区卫生服务中心", route.getIntent().getStringExtra("title"));
		assertEquals(30.2802, route.getIntent().getDoubleExtra("latitude", 0), 1e-6);

		// A row view drawn while the booking is still cancellable, kept so it can later be handed
		// back as a recycled view.
		View cancellable = row(list, 0);
		TextView statue = row(list, 0).findViewById(R.id.statue);
		statue.performClick();
		// The first tap only asks; 确定 in the dialog sends the cancel.
		click(dialog(), "确定");
		waitFor(() -> "已取消".equals(statue.getText().toString()));
		assertEquals("已取消", text(row(list, 0), R.id.statue));
		// the cancelled row asks nothing, whether tapped again or rebound from its cancellable look
		statue.performClick();
		list.getAdapter().getView(0, cancellable, list).findViewById(R.id.statue).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The cancel sets stat to 1 and takes the slot's fiCt from the seeded 1 back to 0.
		assertEquals(1, order.getIntValue("stat"));
		assertEquals(0, slot.getIntValue("fiCt"));
		waitFor(() -> server.table("smsNotices").size() == 1);
		assertEquals("2", server.table("smsNotices").getJSONObject(0).getString("type"));
	}

	/** A cancel the server refuses keeps the row and sends no message. */
	@Test
	public void refusedCancelKeepsTheRowAndSendsNoMessage() {
		JSONObject order = order(slot("D004", 1, "下午", "15:00-15:30"));
		PubAppointNoetActivty notes = openNotes();
		ListView list = whenShown(() -> notes.findViewById(R.id.listView));
		waitFor(() -> count(list) == 1);
		// The server marks the order cancelled after the list loaded, so the row still offers
		// cancel but the server refuses it.
		order.put("stat", 1);
		TextView statue = row(list, 0).findViewById(R.id.statue);
		statue.performClick();
		click(dialog(), "确定");
		// String.valueOf turns a missing toast into "null", so the wait simply keeps polling.
		waitFor(() -> "该预约已取消".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals("取消预约", statue.getText().toString());
		// idle lets pending work run, so the empty smsNotices check cannot pass merely because the
		// message was still queued.
		idle();
		assertTrue(server.table("smsNotices").isEmpty());
	}

	/** The cancel message names the cancelled appointment, though the list drew another row meanwhile. */
	@Test
	public void theCancelMessageNamesTheCancelledAppointment() {
		order(slot("D004", 1, "下午", "15:00-15:30"));
		// A second booking for the day after, with its own order number R1002; order otherwise
		// always uses R1001.
		order(slot("D004", 2, "下午", "15:00-15:30")).put("ordNo", "R1002");
		PubAppointNoetActivty notes = openNotes();
		ListView list = whenShown(() -> notes.findViewById(R.id.listView));
		waitFor(() -> count(list) == 2);
		// The first ten characters of the time period are the date that the cancel message must
		// carry.
		String day = text(row(list, 0), R.id.timeperiod).substring(0, 10);
		TextView statue = row(list, 0).findViewById(R.id.statue);
		statue.performClick();
		findText(dialog(), "确定").performClick();
		// The latch from hold() is released only after row 1, the other booking, has been drawn;
		// the message is then checked against row 0's date.
		CountDownLatch gate = hold();
		waitFor(() -> "已取消".equals(statue.getText().toString()));
		row(list, 1);
		gate.countDown();
		waitFor(() -> server.table("smsNotices").size() == 1);
		assertEquals(day, server.table("smsNotices").getJSONObject(0).getString("scheDate"));
	}

	/** 便捷寻医 → 王建国 → 预约挂号 → 选择就诊时间 books him as any doctor; 我的预约 lists it. */
	@Test
	public void bookADoctorFromHisHome() {
		bindCard();
		IndexActivity index = launchLoggedIn();
		clickText(index, "便捷寻医");
		SeekActivity seek = follow(index, SeekActivity.class);
		ListView found = seek.findViewById(R.id.listView);
		// More than three results means the search list has loaded real rows.
		waitFor(() -> found.getCount() > 3);
		shadowOf(found).performItemClick(position(found, "王建国"));
		DoctorHomeActivity home = follow(seek, DoctorHomeActivity.class);
		waitFor(() -> "王建国".equals(text(home, R.id.name)));
		clickText(home, "预约挂号");
		clickText(home, "选择就诊时间");
		ChooseTimeActivity time = follow(home, ChooseTimeActivity.class);
		// The grid counts as ready once emptyLay is visible, the same signal used in openDoctor
		// and openTime.
		waitFor(() -> time.findViewById(R.id.emptyLay).getVisibility() == View.VISIBLE);
		((ViewGroup) time.findViewById(R.id.aLay)).getChildAt(1).performClick();
		clickText(time, "08:00-08:30");
		ConfirmActivity confirm = follow(time, ConfirmActivity.class);
		// Booked from the doctor's home screen, the confirmation shows that doctor's own hospital.
		assertEquals("佛山市中心医院", text(confirm, R.id.orgname));
		clickText(confirm, "提交");
		PubAppointNoetActivty notes = acknowledge(confirm, "预约成功！");
		ListView list = whenShown(() -> notes.findViewById(R.id.listView));
		waitFor(() -> count(list) == 1);
		assertEquals("王建国", text(row(list, 0), R.id.docname));
	}

	/** The picker's hospitals of the records data have their departments, which lead to a doctor. */
	@Test
	public void aRecordsHospitalHasItsDepartments() {
		ChooseTimeActivity time = openDoctor("杭州市西溪医院", "感染科", "吴刚");
		// Reaching the grid with 感染科 shows that this hospital's department led to 吴刚.
		assertEquals("感染科", text(time, R.id.deptname));
	}

	/** A department chip that 选择科室 keeps books, on the platform's confirmation, the department it names. */
	@Test
	public void aDepartmentChipBooksItsDepartmentOnThePlatform() {
		openDoctor("杭州市第一人民医院", "内科", "王明");
		// The earlier walk leaves 内科 as a department chip; PlatformAppointTest then rebooks 王明
		// from its own notes screen.
		ConfirmByHistoryActivity confirm = PlatformAppointTest.rebook(PlatformAppointTest.openNotes(), "王明");
		confirm.findViewById(R.id.orgLay).performClick();
		ChangeDeptActivity depts = followForResult(confirm, ChangeDeptActivity.class);
		click(depts.findViewById(R.id.hisDeptLay), "内科");
		deliverResult(confirm, depts);
		PlatformAppointTest.submit(confirm);
		// The new platform order is looked up by id 4.
		JSONObject order = server.find("pubOrders", "id", 4);
		assertEquals("内科", order.getString("deptname"));
		// The booked department id must equal the id of the depts row titled 内科.
		assertEquals(server.find("depts", "title", "内科").getString("id"), order.getString("deptid"));
	}

	/** Without a valid card my appointments send the user to bind one. */
	@Test
	public void myAppointmentsWithoutCardOpenBinding() {
		// No bindCard here, so the user has no card.
		IndexActivity home = launchLoggedIn();
		clickText(home, "预约挂号");
		MyCardActivity my = follow(home, MyCardActivity.class);
		clickText(my, "我的预约");
		PubAppointNoetActivty notes = follow(my, PubAppointNoetActivty.class);
		// Without a card, the appointments screen finishes itself and opens card binding instead.
		waitFor(notes::isFinishing);
		follow(notes, BoundCardActivity.class);
	}

	// ---- the way through the app ----

	private void bindCard() {
		// The password is stored Base64-encoded, as Base64Utils produces it.
		TPreferences.getInstance().setStringData("mycard", "440600198001");
		TPreferences.getInstance().setStringData("cardpwd", Base64Utils.getBase64("123456"));
		// The server row ties card 440600198001 to user 1001, the uid that seeded orders also use.
		server.table("userCards").add(new JSONObject(Map.of("id", "1", "uid", "1001", "cardtype", "1", "cardnum", "440600198001")));
	}

	/** My card, once its card shows; its 预约挂号 opens the hospital picker. */
	private static MyCardActivity openMyCard(IndexActivity home) {
		clickText(home, "预约挂号");
		MyCardActivity my = follow(home, MyCardActivity.class);
		// Waiting for the card number keeps the second 预约挂号 tap from happening before the card
		// loads.
		waitFor(() -> text(my, R.id.cardText).contains("440600198001"));
		clickText(my, "预约挂号");
		return my;
	}

	/** Home → 预约挂号 → 预约挂号 → the hospital from the picker: its departments. */
	private static PubAppointDeptActivity openHospital(IndexActivity home, String hospital) {
		MyCardActivity my = openMyCard(home);
		ChangeOrgActivity org = followForResult(my, ChangeOrgActivity.class);
		ListView hospitals = ((PullToRefreshListView) org.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitFor(() -> hospitals.getAdapter().getCount() > hospitals.getHeaderViewsCount());
		// position skips header rows, so the index passed to row is an adapter position.
		row(hospitals, position(hospitals, hospital)).performClick();
		deliverResult(my, org);
		return follow(my, PubAppointDeptActivity.class);
	}

	/**
	 * Each call binds the card and launches a fresh logged-in home screen.
	 */
	private ChooseTimeActivity openDoctor(String hospital, String dept, String doctor) {
		bindCard();
		PubAppointDeptActivity depts = openHospital(launchLoggedIn(), hospital);
		ListView menu = depts.findViewById(R.id.listViewMenu);
		waitFor(() -> menu.getAdapter() != null);
		// The left list picks the department; the first entry of the right list then opens its
		// doctors.
		menu.performItemClick(null, position(menu, dept), 0);
		ListView right = depts.findViewById(R.id.listViewList);
		right.performItemClick(null, 0, 0);
		ChooseDoctorActivity doctors = follow(depts, ChooseDoctorActivity.class);
		ListView list = whenShown(() -> doctors.findViewById(R.id.listView));
		waitFor(() -> count(list) > 0);
		row(list, position(list, doctor)).performClick();
		ChooseTimeActivity time = follow(doctors, ChooseTimeActivity.class);
		waitFor(() -> time.findViewById(R.id.emptyLay).getVisibility() == View.VISIBLE);
		return time;
	}

	/** The confirmation of the doctor's first morning slot at time, tomorrow. */
	private ConfirmActivity openSlot(String dept, String doctor, String time) {
		ChooseTimeActivity grid = openDoctor("杭州市第一人民医院", dept, doctor);
		((ViewGroup) grid.findViewById(R.id.aLay)).getChildAt(1).performClick();
		clickText(grid, time);
		return follow(grid, ConfirmActivity.class);
	}

	/** The time screen of a doctor of 杭州市第一人民医院, as its doctor list opens it. */
	private ChooseTimeActivity openTime(String docNo, int activityType) {
		// The screen is built directly without a home screen, so the login must be done
		// explicitly.
		loginAs(com.dallavan.community.pub.TestSupport.MOBILE, com.dallavan.community.pub.TestSupport.PASSWORD);
		DoctorVo doctor = new DoctorVo();
		doctor.setDocNo(docNo);
		// H001 is the hospital number of the doctor this screen receives under "data".
		doctor.setHospitalNo("H001");
		ChooseTimeActivity time = Robolectric.buildActivity(ChooseTimeActivity.class,
				new Intent().putExtra("data", doctor).putExtra("activityType", activityType)).setup().get();
		waitFor(() -> time.findViewById(R.id.emptyLay).getVisibility() == View.VISIBLE);
		return time;
	}

	private PubAppointNoetActivty openNotes() {
		bindCard();
		IndexActivity home = launchLoggedIn();
		clickText(home, "预约挂号");
		MyCardActivity my = follow(home, MyCardActivity.class);
		clickText(my, "我的预约");
		return follow(my, PubAppointNoetActivty.class);
	}

	/** Clicks 确定 on the answer dialog showing message; the confirmation then opens my appointments. */
	private static PubAppointNoetActivty acknowledge(ConfirmActivity confirm, String message) {
		waitFor(() -> findText(dialog(), message) != null);
		click(dialog(), "确定");
		return follow(confirm, PubAppointNoetActivty.class);
	}

	// ---- server state ----

	private JSONObject slot(String docNo, int day, String apm, String time) {
		for (Object o : server.table("schedules")) {
			JSONObject s = (JSONObject) o;
			// scheDt is compared to the ISO date today plus day; for day 1 that is tomorrow's
			// yyyy-MM-dd.
			if (s.getString("docNo").equals(docNo) && s.getString("scheDt").equals(LocalDate.now().plusDays(day).toString())
					&& s.getString("apm").equals(apm) && s.getString("tmP").equals(time)) {
				return s;
			}
		}
		// Fails the test at once when the stub has no such slot.
		throw new AssertionError("no slot");
	}

	/** A booking of slot with the bound card, as the server keeps it. */
	private JSONObject order(JSONObject slot) {
		// fiCt 1 accounts for the booking seeded below, and a cancel brings it back to 0.
		slot.put("fiCt", 1);
		// true asks fastjson for an ordered map, so fields keep insertion order.
		JSONObject order = new JSONObject(true);
		// Map.of takes at most ten pairs, and these ten fill it, so scheEtime and stat are put
		// separately.
		order.putAll(Map.of("ordNo", "R1001", "uid", "1001", "jkkh", "440600198001", "patNm", "张三",
				"fsId", slot.getString("fsId"), "hosNm", "西湖区社区卫生服务中心", "docNm", "陈静", "proNm", "全科",
				"scheDate", slot.getString("scheDt"), "scheStime", "15:00"));
		order.put("scheEtime", "15:30");
		order.put("stat", 0);
		server.table("hisOrders").add(order);
		return order;
	}

	// ---- views (PlatformAppointTest reads them too) ----

	static View dialog() {
		// Returns null until some dialog has been shown, so callers polling with waitFor keep
		// waiting.
		return ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	static void click(View root, String text) {
		View v = findText(root, text);
		// Text views inside rows are often not clickable themselves, so the click goes to the
		// nearest clickable ancestor.
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
		// idle runs whatever the click posted before the caller checks the result.
		idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String cell(Activity a, int row, int column) {
		return ((TextView) ((ViewGroup) a.findViewById(row)).getChildAt(column)).getText().toString();
	}

	private static String day(int days) {
		// Uses epoch milliseconds; for 14 days the offset is 1,209,600,000 ms, and the long
		// literal keeps the product from overflowing int.
		return DateUtil.getDateTime(DateUtil.format4, System.currentTimeMillis() + days * 86400000L);
	}

	/** The rows of list, less its header and footer (the load-more footer). */
	static int count(ListView list) {
		// For example, 1 header, 1 row and 1 footer give 3 - 1 - 1 = 1.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static int position(AdapterView<?> list, String text) {
		// Scanning starts after the headers; the cast means only ListView instances can be passed.
		for (int i = ((ListView) list).getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			if (findText(row(list, i), text) != null) {
				return i;
			}
		}
		// A missing row fails the test here, with the text that was looked for.
		throw new AssertionError("no row shows " + text);
	}
}
