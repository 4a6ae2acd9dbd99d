/*
 * Tests the Messages tab of IndexActivity against a stub server. openMessages taps the tab and
 * waits until "加载中..." is gone, and rows() counts adapter entries without header and footer views.
 * pullDown and push drive a refresh and incoming pushes. The tests cover the first list and unread
 * badge for user 1001, and a pull that picks up a message added straight to the server's messages
 * table. They also cover the empty view for user 1002, the error view and its retry across a
 * server restart, and pushes that update or add rows by type.
 */
package com.dallavan.community.pub.fragment.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.TestSupport;
import com.dallavan.community.pub.activity.IndexActivity;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
	StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the Messages tab and waits until its load has ended. */
	private ListView openMessages(IndexActivity index) {
		index.findViewById(R.id.tabMessage).performClick();
		ListView list = (ListView) index.findViewById(R.id.waterDropListView);
		// Searches from the root view because the loading text is looked up outside the list's own
		// children.
		TestSupport.waitFor(() -> TestSupport.findText(list.getRootView(), "加载中...") == null);
		return list;
	}

	/** Rows of the list, without its header and footer. */
	private static int rows(ListView list) {
		// For example, an adapter count of 4 with one header and one footer gives 2 rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		// Three events share one timestamp and drag from y 10 to y 400 at x 100, a 390-pixel pull
		// that must set off the list's refresh.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	@Test
	public void messagesListTheUsersMessagesAndRefreshOnPull() {
		IndexActivity index = TestSupport.launchLoggedIn();
		ListView list = openMessages(index);
		assertEquals(2, rows(list));
		assertNotNull(TestSupport.findText(list, "您的血常规报告已出"));
		// One unread message: the tab's badge shows it.
		assertEquals("1", ((TextView) index.findViewById(R.id.messageTips)).getText().toString());
		assertEquals(View.VISIBLE, index.findViewById(R.id.messageTips).getVisibility());

		JSONObject msg = new JSONObject();
		msg.put("uid", "1001");
		msg.put("kinds", 2);
		msg.put("title", "排队叫号");
		msg.put("description", "请到3号诊室就诊");
		// The message goes only into the server's table, so the list can show it only after a new
		// load.
		server.table("messages").add(msg);
		pullDown(list);
		TestSupport.waitFor(() -> rows(list) == 3);
	}

	@Test
	public void noMessagesShowsTheEmptyView() {
		TestSupport.loginAs("13800000002", "654321");
		ListView list = openMessages(TestSupport.launch());
		assertEquals(0, rows(list));
		assertNotNull(TestSupport.findText(list.getRootView(), "暂无数据"));
	}

	@Test
	public void failedLoadShowsTheErrorViewWhoseButtonReloads() throws Exception {
		IndexActivity index = TestSupport.launchLoggedIn();
		// Stopping the server before the tab opens makes the first load fail.
		server.stop();
		ListView list = openMessages(index);
		assertNotNull(TestSupport.findText(list.getRootView(), "加载失败"));
		// The restarted server is stored in the field so tearDown stops it.
		server = TestSupport.startServer();
		TestSupport.clickText(index, "点击重试");
		TestSupport.waitFor(() -> rows(list) == 2);
	}

	/** Hands the app a push payload as the push service does. */
	private static void push(IndexActivity index, String type, String title, String description) {
		JSONObject info = new JSONObject();
		info.put("type", type);
		info.put("title", title);
		info.put("description", description);
		// The broadcast is limited to the app's own package and carries the payload as JSON text
		// in the "message" extra.
		index.sendBroadcast(new Intent("com.dallavan.community.pub.push.RECEIVE").setPackage(index.getPackageName())
				.putExtra("message", info.toJSONString()));
		// Runs the main looper so the broadcast is delivered before the caller asserts.
		TestSupport.idle();
	}

	@Test
	public void aPushShowsAsTheNewestMessageOfItsKindWithItsCount() {
		IndexActivity index = TestSupport.launchLoggedIn();
		ListView list = openMessages(index);
		push(index, "0301", "报告查询", "您的尿常规报告已出");
		// Type "0301" updates an existing row, so the count stays at two and that row shows the
		// new description.
		assertEquals(2, rows(list));
		assertNotNull(TestSupport.findText(list, "您的尿常规报告已出"));
		// One unread message before, one pushed now.
		assertEquals("2", ((TextView) index.findViewById(R.id.messageTips)).getText().toString());
		// A kind the list lacks gets a row of its own.
		push(index, "1201", "家庭医生", "王医生已同意您的签约");
		assertEquals(3, rows(list));
		assertNotNull(TestSupport.findText(list, "王医生已同意您的签约"));
		assertEquals("3", ((TextView) index.findViewById(R.id.messageTips)).getText().toString());
		// So does a push that names no type.
		push(index, null, "社区通知", "周六上午社区义诊");
		assertEquals(4, rows(list));
		assertNotNull(TestSupport.findText(list, "周六上午社区义诊"));
	}
}
