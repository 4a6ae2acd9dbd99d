/*
 * Tests the doctor home page reached from Home's 便捷寻医 list: its header, the three tab fragments
 * and where their rows lead, and a doctor id the server does not know. Each screen is reached with
 * follow from the screen that started it. Tab fragments are found by class among the activity's
 * fragments, and texts are read by view id from the window or from a fragment's view.
 */
package com.dallavan.community.pub.activity.app.doctor;

import static com.dallavan.community.pub.TestSupport.clickText;
import static com.dallavan.community.pub.TestSupport.follow;
import static com.dallavan.community.pub.TestSupport.waitFor;
import static com.dallavan.community.pub.TestSupport.whenShown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.TestSupport;
import com.dallavan.community.pub.activity.IndexActivity;
import com.dallavan.community.pub.activity.WebActivity;
import com.dallavan.community.pub.activity.app.doctor.fragment.DoingFragment;
import com.dallavan.community.pub.activity.app.doctor.fragment.InfoFragment;
import com.dallavan.community.pub.activity.app.doctor.fragment.NewsFragment;
import com.dallavan.community.pub.activity.app.seek.SeekActivity;
import com.dallavan.community.pub.activity.common.RouteActivity;
import com.dallavan.community.pub.api.HttpApi;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DoctorHomeActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	// ---- jobs, from the Home tile ----

	@Test
	public void doctorHomeShowsTheDoctorAndComments() {
		DoctorHomeActivity home = openDoctor();
		// Department, title and organisation are joined with spaces and compared as one string.
		assertEquals("心血管内科 主任医师 佛山市中心医院", text(home, R.id.deptname) + " " + text(home, R.id.professionaltitle)
				+ " " + text(home, R.id.orgname));
		View info = fragment(home, InfoFragment.class).getView();
		assertEquals("擅长: 高血压、冠心病", text(info, R.id.expert));
		ListView comments = info.findViewById(R.id.listView);
		// Comments load after the page. The test waits for two rows, then checks the first row's
		// title, a masked name followed by a date.
		waitFor(() -> comments.getCount() == 2);
		assertEquals("刘*  2025-01-15", text(comments.getAdapter().getView(0, null, comments), R.id.title));
	}

	@Test
	public void doctorNewsAndActivitiesOpenTheirPages() {
		DoctorHomeActivity home = openDoctor();
		clickText(home, "健康资讯");
		ListView news = list(fragment(home, NewsFragment.class).getView());
		shadowOf(news).performItemClick(0);
		// Clicking the first news row opens the web screen at the URL HttpApi builds from the news
		// path.
		assertEquals(HttpApi.getUrl("/bplatform/view/newdetail/5004"), follow(home, WebActivity.class).getIntent().getStringExtra("url"));

		clickText(home, "活动信息");
		shadowOf(list(fragment(home, DoingFragment.class).getView())).performItemClick(0);
		ActivityDetailActivity detail = follow(home, ActivityDetailActivity.class);
		assertEquals("社区高血压义诊", text(detail, R.id.title));
		assertEquals("免费", text(detail, R.id.pay));
		// The address opens the route screen with the activity's latitude as an extra, compared
		// within 1e-9.
		detail.findViewById(R.id.address).performClick();
		Intent route = shadowOf(detail).getNextStartedActivity();
		assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
		assertEquals(23.0301, route.getDoubleExtra("latitude", 0), 1e-9);
	}

	// ---- rules the jobs rest on ----

	@Test
	public void unknownDoctorShowsTheServersAnswer() {
		IndexActivity index = TestSupport.launchLoggedIn();
		// Built directly with id 4999, which the server has no doctor for. The server's message is
		// shown and the name view stays empty.
		DoctorHomeActivity home = Robolectric.buildActivity(DoctorHomeActivity.class,
				new Intent(index, DoctorHomeActivity.class).putExtra("id", 4999L)).setup().get();
		waitFor(() -> TestSupport.findText(home.getWindow().getDecorView(), "医生不存在") != null);
		assertEquals("", text(home, R.id.name));
	}

	/** 王建国, the fourth row of the seek list. */
	private static DoctorHomeActivity openDoctor() {
		IndexActivity index = TestSupport.launchLoggedIn();
		clickText(index, "便捷寻医");
		SeekActivity seek = follow(index, SeekActivity.class);
		ListView list = seek.findViewById(R.id.listView);
		// Waits for more than three rows, so that position 3 exists before it is clicked.
		waitFor(() -> list.getCount() > 3);
		shadowOf(list).performItemClick(3);
		DoctorHomeActivity home = follow(seek, DoctorHomeActivity.class);
		waitFor(() -> "王建国".equals(text(home, R.id.name)));
		return home;
	}

	/** The tab's list once it shows rows. */
	private static ListView list(View tab) {
		// whenShown waits for the tab's list view to exist. The list counts as ready only once it
		// holds more rows than footer views.
		ListView list = whenShown(() -> tab.findViewById(R.id.listView));
		waitFor(() -> list.getCount() > list.getFooterViewsCount());
		return list;
	}

	/**
	 * Returns the first fragment of the given class, or fails the test with an AssertionError
	 * naming that class.
	 */
	private static <F extends Fragment> F fragment(DoctorHomeActivity screen, Class<F> type) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
