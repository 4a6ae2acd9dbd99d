/*
 * Follows the visit history from Home through the reports screen to the visit list, one year's
 * visits, one visit and a report, checking each screen by the texts it shows. A stub server runs
 * around each test. The h1600dp qualifier on the class gives a screen 1600 dp tall.
 */
package com.dallavan.community.pub.activity.app.diagnosis;

import static com.dallavan.community.pub.TestSupport.clickText;
import static com.dallavan.community.pub.TestSupport.findText;
import static com.dallavan.community.pub.TestSupport.follow;
import static com.dallavan.community.pub.TestSupport.idle;
import static com.dallavan.community.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.view.View;

import com.dallavan.community.pub.TestSupport;
import com.dallavan.community.pub.activity.IndexActivity;
import com.dallavan.community.pub.activity.app.report.ReportActivity;
import com.dallavan.community.pub.activity.app.report.RisReptorActivity;

import stubserver.StubServer;

/** Visit history from the Home tile 报告查询: visits by year, one year's visits, a visit's medicines and reports. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DiagnosisTest {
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
	public void visitsByYearLeadToAVisitAndItsReport() {
		DiagnosisActivity visits = openVisits();
		assertTrue(shows(visits, "2023") && shows(visits, "上呼吸道感染"));
		clickText(visits, "查看更多");
		DiagnosisYearActivity year = follow(visits, DiagnosisYearActivity.class);
		waitFor(() -> shows(year, "高脂血症"));
		// Once the year's last visit shows, the year list is expected to hold three visits.
		assertEquals(3, year.dataList.size());
		assertTrue(shows(year, "2024"));

		clickText(year, "急性支气管炎");
		DiagnosisDetailActivity visit = follow(year, DiagnosisDetailActivity.class);
		waitFor(() -> shows(visit, "阿莫西林胶囊"));
		assertTrue(shows(visit, "共5天") && shows(visit, "王明") && shows(visit, "血常规"));
		clickText(visit, "胸部CT平扫");
		RisReptorActivity report = follow(visit, RisReptorActivity.class);
		waitFor(() -> shows(report, "支气管炎"));
	}

	@Test
	public void searchByDepartmentFindsTheVisit() {
		DiagnosisActivity visits = openVisits();
		// The search is driven through the screen's own fields rather than taps. 消化 is expected to
		// match one visit by department, and idle() runs the row click before the next screen is
		// followed.
		visits.openSearch();
		visits.searchBox.search("消化");
		waitFor(() -> visits.searchAdapter.getCount() == 1);
		visits.searchAdapter.getView(0, null, null).performClick();
		idle();
		DiagnosisDetailActivity visit = follow(visits, DiagnosisDetailActivity.class);
		// The visit page counts as loaded once 无 appears on it.
		waitFor(() -> shows(visit, "无"));
		assertTrue(shows(visit, "慢性胃炎"));
	}

	/**
	 * Goes through the 就诊历史 entry of the reports screen, and returns once a visit shows and the
	 * 查看更多 link is present.
	 */
	private static DiagnosisActivity openVisits() {
		IndexActivity home = TestSupport.launchLoggedIn();
		clickText(home, "报告查询");
		ReportActivity reports = follow(home, ReportActivity.class);
		clickText(reports, "就诊历史");
		DiagnosisActivity visits = follow(reports, DiagnosisActivity.class);
		waitFor(() -> shows(visits, "急性支气管炎"));
		View more = findText(visits.getWindow().getDecorView(), "查看更多");
		assertTrue(more != null);
		return visits;
	}

	/**
	 * Searches the whole window's view tree for the text.
	 */
	private static boolean shows(Activity a, String text) {
		return findText(a.getWindow().getDecorView(), text) != null;
	}
}
