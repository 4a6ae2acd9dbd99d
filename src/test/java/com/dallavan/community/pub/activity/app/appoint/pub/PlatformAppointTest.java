/*
 * Tests the platform appointment screens under 预约挂号 against the stub server, using list and dialog
 * helpers imported from PubAppointTest. openNotes reaches the record list through Home and
 * MyCardActivity and waits for its three seeded rows. rebook opens ConfirmByHistoryActivity from a
 * row and waits for the doctor's slots, and submit confirms and follows back to the record list.
 * Changes of time, patient and department go through pickers opened for a result and handed back
 * with deliverResult. Each test checks the screen and also the pubOrders or schedules rows the
 * server holds, with dates computed from today.
 */
package com.dallavan.community.pub.activity.app.appoint.pub;

import static com.dallavan.community.pub.TestSupport.clickText;
import static com.dallavan.community.pub.activity.app.appoint.pub.PubAppointTest.click;
import static com.dallavan.community.pub.activity.app.appoint.pub.PubAppointTest.count;
import static com.dallavan.community.pub.activity.app.appoint.pub.PubAppointTest.dialog;
import static com.dallavan.community.pub.activity.app.appoint.pub.PubAppointTest.position;
import static com.dallavan.community.pub.activity.app.appoint.pub.PubAppointTest.row;
import static com.dallavan.community.pub.activity.app.appoint.pub.PubAppointTest.text;
import static com.dallavan.community.pub.TestSupport.deliverResult;
import static com.dallavan.community.pub.TestSupport.findText;
import static com.dallavan.community.pub.TestSupport.follow;
import static com.dallavan.community.pub.TestSupport.followForResult;
import static com.dallavan.community.pub.TestSupport.launchLoggedIn;
import static com.dallavan.community.pub.TestSupport.waitFor;
import static com.dallavan.community.pub.TestSupport.whenShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.seek.MapActivity;
import com.dallavan.community.pub.activity.my.NotesActivity;
import com.dallavan.community.pub.activity.my.info.MyCardActivity;
import com.dallavan.community.pub.model.DeptModelVo;

import stubserver.StubServer;

/**
 * My platform appointments (预约挂号 → 平台预约记录), booking a doctor of one again (with another time,
 * patient or department), and booking a doctor from the history (预约挂号 → 按历史记录预约).
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformAppointTest {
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
	public void myAppointmentsShowFindTheHospitalAndCancelOne() {
		NotesActivity notes = openNotes();
		ListView list = notes.findViewById(R.id.listView);
		// Row 0 is the first appointment shown, the one the cancel steps below act on.
		View row = row(list, 0);
		assertEquals("西湖区社区卫生服务中心", text(row, R.id.hospname));
		assertEquals("陈静", text(row, R.id.docname));
		assertEquals("全科", text(row, R.id.deptype));
		// The three spaces between label and name are expected verbatim.
		assertEquals("就诊人   王芳", text(row, R.id.name));
		assertEquals(LocalDate.now().plusDays(3) + "   15:00-15:30", text(row, R.id.timeperiod));
		assertEquals("提交时间：" + LocalDate.now() + " 09:00:00", text(row, R.id.createdatefmt));
		// 取消预约 marks a booking that can still be cancelled; the third row shows 预约成功 instead.
		assertEquals("取消预约", text(row, R.id.statue));
		assertEquals("预约成功", text(row(list, 2), R.id.statue));
		// a cancellable row's view, rebound to a booked one, asks nothing
		list.getAdapter().getView(2, row(list, 0), list).findViewById(R.id.statue).performClick();
		// Row 0's view was handed to getView as the view to reuse for position 2, so no dialog
		// means the booked row's binding replaced the cancel click that row 0 had.
		assertNull(dialog());

		// The address row opens the map for the row's hospital.
		row.findViewById(R.id.addressLay).performClick();
		MapActivity map = follow(notes, MapActivity.class);
		// The search text is filled in after MapActivity starts, so the test polls for it.
		waitFor(() -> map.searchText.getText().length() > 0);
		assertEquals("西湖区社区卫生服务中心", map.searchText.getText().toString());

		TextView statue = row.findViewById(R.id.statue);
		statue.performClick();
		click(dialog(), "确定");
		// The label changes only once the server has accepted the cancel.
		waitFor(() -> "已取消".equals(statue.getText().toString()));
		// Order 3 is the first row's booking; status 3 is the value refusedCancelKeepsTheRow also
		// uses for an already cancelled one.
		assertEquals(3, server.find("pubOrders", "id", 3).getIntValue("appointstatus"));
	}

	/** A cancel the server refuses (the booking was cancelled meanwhile) keeps the row as it was. */
	@Test
	public void refusedCancelKeepsTheRow() {
		NotesActivity notes = openNotes();
		// Changed after the list is shown, so the row still offers a cancel that the server will
		// now refuse.
		server.find("pubOrders", "id", 3).put("appointstatus", 3);
		TextView statue = row(notes.findViewById(R.id.listView), 0).findViewById(R.id.statue);
		statue.performClick();
		click(dialog(), "确定");
		waitFor(() -> "该预约不可取消".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals("取消预约", statue.getText().toString());
	}

	@Test
	public void bookAnAppointmentAgainAtAnotherTimeForAnotherPatient() {
		ConfirmByHistoryActivity confirm = rebook(openNotes(), "王明");
		assertEquals("杭州市第一人民医院", text(confirm, R.id.orgname));
		assertEquals("心血管内科", text(confirm, R.id.deptname));
		assertEquals("王明", text(confirm, R.id.docname));
		// day(1) gives tomorrow with its weekday, followed here by the session 上午.
		assertEquals(day(1) + " 上午", text(confirm, R.id.appointtime));
		assertEquals("08:00-08:30", text(confirm, R.id.timebucket));

		confirm.findViewById(R.id.timebucketLay).performClick();
		ChangeTimeActivity time = followForResult(confirm, ChangeTimeActivity.class);
		ExpandableListView groups = time.findViewById(R.id.floatinggroup);
		// Group and child views are taken straight from the adapter, so no scrolling or expanding
		// is needed; group 1 is expected to be tomorrow's 晚班 session.
		assertEquals(day(1) + " 晚班", text(groups.getExpandableListAdapter().getGroupView(1, true, null, groups), R.id.text1));
		// Child 0 of group 1 is the 18:00-18:30 slot; its dotext button picks it and sets the
		// picker's result.
		groups.getExpandableListAdapter().getChildView(1, 0, true, null, groups).findViewById(R.id.dotext).performClick();
		deliverResult(confirm, time);
		assertEquals(day(1) + " 晚班", text(confirm, R.id.appointtime));
		assertEquals("18:00-18:30", text(confirm, R.id.timebucket));
		// The fee is checked after the slot has changed.
		assertEquals("15.00", text(confirm, R.id.pay));

		confirm.findViewById(R.id.familyLay).performClick();
		ChangePeoperActivity people = followForResult(confirm, ChangePeoperActivity.class);
		ListView patients = people.findViewById(R.id.listView);
		// The test expects four patients; position 2 is 王芳.
		waitFor(() -> count(patients) == 4);
		patients.performItemClick(null, 2, 2);
		deliverResult(confirm, people);
		assertEquals("王芳", text(confirm, R.id.realname));

		NotesActivity notes = submit(confirm);
		// whenShown, since a loading view takes the list's place until the records answer.
		ListView list = whenShown(() -> notes.findViewById(R.id.listView));
		// Four rows: the three seeded bookings plus the new one.
		waitFor(() -> count(list) == 4);
		// The new booking is expected first, with the patient and slot picked above.
		View row = row(list, 0);
		assertEquals("就诊人   王芳", text(row, R.id.name));
		assertEquals(LocalDate.now().plusDays(1) + "   18:00-18:30", text(row, R.id.timeperiod));
		assertEquals("取消预约", text(row, R.id.statue));
		// The new order is expected under id 4.
		JSONObject order = server.find("pubOrders", "id", 4);
		assertEquals("心血管内科", order.getString("deptname"));
		// The stored ID card is the picked patient's, so the change of patient reached the
		// request.
		assertEquals("330102198206062424", order.getString("idcard"));
		// The order's numberid names the booked slot's fsId, and that slot's fiCt is expected to
		// be 1 after the booking.
		assertEquals(1, server.find("schedules", "fsId", order.getString("numberid")).getIntValue("fiCt"));
	}

	/** A doctor without a free slot: the screen says so and closes. */
	@Test
	public void emptyScheduleSaysSoAndCloses() {
		// Setting fiCt equal to ct on every slot of D005 leaves none free. The test takes D005 to
		// be 孙强's doctor number.
		for (Object slot : server.filter("schedules", "docNo", "D005")) {
			((JSONObject) slot).put("fiCt", ((JSONObject) slot).getIntValue("ct"));
		}
		NotesActivity notes = openNotes();
		ListView list = notes.findViewById(R.id.listView);
		list.performItemClick(null, position(list, "孙强"), 0);
		ConfirmByHistoryActivity confirm = follow(notes, ConfirmByHistoryActivity.class);
		// The dialog appears only after the schedule request answers.
		waitFor(() -> findText(dialog(), "获取排班信息失败!") != null);
		click(dialog(), "确定");
		// Confirming the failure dialog is what closes the screen.
		assertTrue(confirm.isFinishing());
	}

	@Test
	public void bookADoctorFromTheHistory() {
		MyCardActivity my = openMyCard();
		clickText(my, "按历史记录预约");
		HistoryActivity history = follow(my, HistoryActivity.class);
		ListView list = whenShown(() -> history.findViewById(R.id.listView));
		// The history list is expected to hold three doctors.
		waitFor(() -> count(list) == 3);
		View row = row(list, position(list, "王明"));
		// The row's count of earlier successful bookings with 王明.
		assertEquals("成功预约1", text(row, R.id.text));
		row.performClick();
		ConfirmByHistoryActivity confirm = follow(history, ConfirmByHistoryActivity.class);
		// The slot text is filled only once the doctor's schedule has loaded.
		waitFor(() -> text(confirm, R.id.timebucket).length() > 0);
		assertEquals("心血管内科", text(confirm, R.id.deptname));

		// Submitted unchanged, so the order keeps the default patient and tomorrow's first slot.
		submit(confirm);
		JSONObject order = server.find("pubOrders", "id", 4);
		assertEquals("王明", order.getString("doctorname"));
		assertEquals("张三", order.getString("name"));
		assertEquals(LocalDate.now().plusDays(1).toString(), order.getString("appointtime"));
	}

	/** The confirmation's hospital row picks the department (the ones of this hospital, the history chips). */
	@Test
	public void theDepartmentIsChangedOnTheConfirmation() {
		NotesActivity notes = openNotes();
		DeptModelVo picked = new DeptModelVo();
		picked.id = "10121";
		picked.title = "普外科";
		// Registered before the confirmation opens, so the picker lists 普外科 among the history
		// chips; the test relies on 3101 being the id of 王明's hospital.
		notes.application.addHisAppointDept("3101", picked);
		ConfirmByHistoryActivity confirm = rebook(notes, "王明");
		confirm.findViewById(R.id.orgLay).performClick();
		ChangeDeptActivity depts = followForResult(confirm, ChangeDeptActivity.class);
		assertNotNull(findText(depts.findViewById(R.id.hisDeptLay), "普外科"));
		ListView children = depts.findViewById(R.id.listViewList);
		// The child list gets its adapter only after the departments load.
		waitFor(() -> children.getAdapter() != null);
		// The first menu entry is expected to be 内科.
		assertEquals("内科", text(row(depts.findViewById(R.id.listViewMenu), 0), R.id.menuText));
		children.performItemClick(null, position(children, "消化内科"), 0);
		deliverResult(confirm, depts);
		assertEquals("消化内科", text(confirm, R.id.deptname));

		submit(confirm);
		JSONObject order = server.find("pubOrders", "id", 4);
		assertEquals("消化内科", order.getString("deptname"));
		// The server is expected to store 消化内科 under id 10112.
		assertEquals("10112", order.getString("deptid"));
	}

	// ---- the way through the app (PubAppointTest takes it too) ----

	private static MyCardActivity openMyCard() {
		com.dallavan.community.pub.activity.IndexActivity home = launchLoggedIn();
		clickText(home, "预约挂号");
		return follow(home, MyCardActivity.class);
	}

	/** 预约挂号 → 平台预约记录, once the seeded appointments show. */
	static NotesActivity openNotes() {
		MyCardActivity my = openMyCard();
		clickText(my, "平台预约记录");
		NotesActivity notes = follow(my, NotesActivity.class);
		ListView list = whenShown(() -> notes.findViewById(R.id.listView));
		// All three seeded rows must be bound before callers index rows by position.
		waitFor(() -> count(list) == 3);
		return notes;
	}

	/** The confirmation a row of my appointments opens, once the doctor's slots are in. */
	static ConfirmByHistoryActivity rebook(NotesActivity notes, String doctor) {
		ListView list = notes.findViewById(R.id.listView);
		// position finds the row of the given doctor, so the caller does not depend on row order.
		list.performItemClick(null, position(list, doctor), 0);
		ConfirmByHistoryActivity confirm = follow(notes, ConfirmByHistoryActivity.class);
		// The slot text stays empty until the doctor's schedule answers.
		waitFor(() -> text(confirm, R.id.timebucket).length() > 0);
		return confirm;
	}

	/** Submits, acknowledges 预约成功！ and follows to my appointments. */
	static NotesActivity submit(ConfirmByHistoryActivity confirm) {
		clickText(confirm, "提交");
		// The success dialog appears only after the server accepts the booking.
		waitFor(() -> findText(dialog(), "预约成功！") != null);
		click(dialog(), "确定");
		// Pressing 确定 makes the confirmation start NotesActivity, which follow builds and returns.
		return follow(confirm, NotesActivity.class);
	}

	// ---- views ----

	private static String day(int days) {
		// The date followed by a space and the full weekday name for Locale.CHINA; a Monday, for
		// example, ends in 星期一.
		LocalDate d = LocalDate.now().plusDays(days);
		return d + " " + d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.CHINA);
	}
}
