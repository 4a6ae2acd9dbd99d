/*
 * Exercises the queue screens under Robolectric against a StubServer restarted for each test: the
 * hospital list in QueueActivity, QueueOfHosActivity with its my-queue and other-queue tabs, and
 * QueueFormOtherActivity. Most tests open the list through openQueue and a hospital through
 * openHospital, and some first change the stub's queue_terminals or queue_rows tables so that a
 * refresh or an extra page shows the new data. Rows are found by their visible text and tapped
 * with tapRow.
 */
package com.dallavan.community.pub.activity.app.queue;

import static com.dallavan.community.pub.TestSupport.findText;
import static com.dallavan.community.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.searchbox.SearchBox;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.TestSupport;
import com.dallavan.community.pub.activity.IndexActivity;
import com.dallavan.community.pub.activity.my.info.MyInfoActivity;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class QueueTest {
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
	public void hospitalListPagesOnScrollAndSearchKeepsItsKeywords() {
		QueueActivity queue = openQueue();
		// The first page holds 20 hospitals; selecting the last row loads the next page and raises
		// the count to 22.
		assertEquals(20, queue.adapter.getCount());
		queue.listView.setSelection(19);
		waitFor(() -> queue.adapter.getCount() == 22);
		assertEquals("文新街道社区卫生服务中心", queue.adapter.getItem(21).title);

		SearchBox box = (SearchBox) queue.findViewById(R.id.searchbox);
		// Opens search through the action bar icon; two hospitals match 中医.
		clickSearchAction(queue);
		box.search("中医");
		waitFor(() -> queue.searchAdapter.getCount() == 2);
		// After closing and reopening the search, the earlier keyword shows as a row, and tapping
		// it runs that search again.
		box.toggleSearch();
		clickSearchAction(queue);
		tapRow(box, "中医");
		waitFor(() -> findText(box, "杭州市中医院") != null);
		tapRow(box, "杭州市中医院");
		QueueOfHosActivity hos = TestSupport.follow(queue, QueueOfHosActivity.class);
		assertEquals("杭州市中医院", ((TextView) hos.findViewById(R.id.titleTextView)).getText().toString());
	}

	@Test
	public void userWithoutIdCardIsSentToMyInfo() {
		// This user has no id card, so the queue screen finishes at once and starts
		// MyInfoActivity.
		TestSupport.loginAs("13800000002", "654321");
		IndexActivity index = TestSupport.launch();
		TestSupport.clickText(index, "排队叫号");
		QueueActivity queue = TestSupport.follow(index, QueueActivity.class);
		assertTrue(queue.isFinishing());
		Intent next = shadowOf(queue).getNextStartedActivity();
		assertEquals(MyInfoActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void myQueueShowsMyPlaceAndTheTitleRefreshReloads() {
		QueueOfHosActivity hos = openHospital("杭州市第一人民医院");
		View list = hos.findViewById(R.id.list);
		waitFor(() -> findText(list, "您前面还有2人") != null);
		// Checks both of the user's queues: department, patient and their numbers.
		shows(list, "心血管内科", "就诊人：张三", "005", "8", "消化内科", "009", "10");
		// Raising terminal 101's current number to 7 and refreshing from the title must show it
		// zero-padded as 007, so the refresh fetches new data.
		server.find("queue_terminals", "id", 101).put("current", 7);
		hos.findViewById(R.id.refreshImageView).performClick();
		waitFor(() -> findText(list, "007") != null);
	}

	@Test
	public void myQueueAtAHospitalWithoutMyNumbersShowsTheEmptyText() {
		QueueOfHosActivity hos = openHospital("杭州市中医院");
		waitFor(() -> findText(hos.getWindow().getDecorView(), "暂无您的就诊队列\n\n请查看其他队列情况") != null);
	}

	@Test
	public void myQueueKeepsRowsOnLoadMoreAndTheTitleRefreshAsksForPageOne() {
		// Adds 21 rows for terminal 104, numbered 2 to 22, so there is more than one 20-row page;
		// loading more reaches 23, the added rows plus 2 already in the stub for this id card.
		for (int i = 0; i < 21; i++) {
			JSONObject row = new JSONObject();
			row.put("terminal", 104);
			row.put("num", 2 + i);
			row.put("idcard", "330102198001011234");
			row.put("patientname", "张三");
			server.table("queue_rows").add(row);
		}
		QueueOfHosActivity hos = openHospital("杭州市第一人民医院");
		FragmentQueueMy my = fragment(hos, FragmentQueueMy.class);
		waitFor(() -> my.dataList.size() == 20);
		my.list.setSelection(my.list.getCount() - 2); // the last row, above the footer
		TestSupport.idle();
		TestSupport.clickText(hos, "查看更多");
		waitFor(() -> my.dataList.size() == 23);
		// A title refresh asks for page one again, so the list falls back from 23 rows to 20.
		hos.findViewById(R.id.refreshImageView).performClick();
		waitFor(() -> my.dataList.size() == 20);
	}

	@Test
	public void titleRefreshStillWorksAfterATabSwitchCancelledALoad() {
		QueueOfHosActivity hos = openHospital("杭州市第一人民医院");
		View list = hos.findViewById(R.id.list);
		waitFor(() -> findText(list, "005") != null);
		server.find("queue_terminals", "id", 101).put("current", 7);
		// This refresh is followed by a switch away and back between tabs; the second refresh must
		// still bring 007.
		hos.findViewById(R.id.refreshImageView).performClick();
		TestSupport.clickText(hos, "其他队列");
		TestSupport.clickText(hos, "我的排队");
		hos.findViewById(R.id.refreshImageView).performClick();
		waitFor(() -> findText(list, "007") != null);
	}

	@Test
	public void otherDepartmentsShowEachTerminalsQueue() {
		QueueOfHosActivity hos = openHospital("杭州市第一人民医院");
		TestSupport.clickText(hos, "其他队列");
		View depts = hos.findViewById(R.id.list_dept);
		View subs = hos.findViewById(R.id.list_subdept);
		// Sub-departments for the default department load without a tap, so the test waits on
		// 消化内科.
		waitFor(() -> findText(subs, "消化内科") != null);
		tapRow(depts, "外科");
		shows(subs, "普外科", "骨科");
		tapRow(depts, "内科");
		tapRow(subs, "心血管内科");
		QueueFormOtherActivity form = TestSupport.follow(hos, QueueFormOtherActivity.class);
		View root = form.getWindow().getDecorView();
		waitFor(() -> findText(root, "心内科1诊室") != null);
		// The form lists each terminal of the department with its waiting count and a number, plus
		// the update time.
		shows(root, "心血管内科", "更新于：09:12", "4人候诊", "24", "心内科2诊室", "1人候诊", "4");
	}

	@Test
	public void titleSearchFindsADepartmentAndOpensItsQueue() {
		QueueOfHosActivity hos = openHospital("杭州市第一人民医院");
		TestSupport.clickText(hos, "其他队列");
		// Refreshes on the other-queue tab before searching; the search then matches department
		// names.
		hos.findViewById(R.id.refreshImageView).performClick();
		SearchBox box = (SearchBox) hos.findViewById(R.id.searchbox);
		box.search("消化");
		waitFor(() -> findText(box, "消化内科") != null);
		tapRow(box, "消化内科");
		QueueFormOtherActivity form = TestSupport.follow(hos, QueueFormOtherActivity.class);
		View root = form.getWindow().getDecorView();
		waitFor(() -> findText(root, "消化内科诊室") != null);
		shows(root, "1人候诊", "18");
	}

	/** The hospital list, opened from the Home tile, with its first page shown. */
	private static QueueActivity openQueue() {
		IndexActivity index = TestSupport.launchLoggedIn();
		TestSupport.clickText(index, "排队叫号");
		QueueActivity queue = TestSupport.follow(index, QueueActivity.class);
		waitFor(() -> queue.adapter.getCount() > 0);
		return queue;
	}

	private static QueueOfHosActivity openHospital(String title) {
		QueueActivity queue = openQueue();
		tapRow(queue.listView, title);
		return TestSupport.follow(queue, QueueOfHosActivity.class);
	}

	/** Taps the list row under root that shows text: the row's own click, else its list's item click. */
	private static void tapRow(View root, String text) {
		View v = findText(root, text);
		assertNotNull("no row shows " + text, v);
		// Climbs until the parent is an AdapterView, so v ends up as the row itself.
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) v.getParent();
		// performClick returns false when the row has no click listener of its own; the list's
		// item click at the row's position is used then.
		if (!v.performClick()) {
			list.performItemClick(v, list.getPositionForView(v), 0);
		}
		TestSupport.idle();
	}

	/** The action bar's search icon (its last icon button). */
	private static void clickSearchAction(Activity a) {
		ImageButton last = null;
		ViewGroup bar = (ViewGroup) a.findViewById(R.id.actionbar);
		// The last ImageButton among the bar's touchables is kept, because the search icon comes
		// last.
		for (View v : bar.getTouchables()) {
			if (v instanceof ImageButton) {
				last = (ImageButton) v;
			}
		}
		last.performClick();
		TestSupport.idle();
	}

	private static void shows(View root, String... texts) {
		for (String t : texts) {
			assertNotNull("not shown: " + t, findText(root, t));
		}
	}

	private static <T extends Fragment> T fragment(QueueOfHosActivity hos, Class<T> type) {
		// Returns the first attached fragment of the type; the tab's fragment must already be
		// added.
		for (Fragment f : hos.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}
}
