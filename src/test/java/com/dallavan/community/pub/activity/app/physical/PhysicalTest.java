/*
 * Checks the physical exam report screens under Robolectric, using a tall screen qualifier and a
 * StubServer restarted for each test. Every test reaches the exam list through openExams (home
 * tile, then the reports screen, then 体检报告), which waits for a known hospital row. Several tests
 * first edit the server's physicals table so the screens load the changed data. shows is the
 * common text probe, used both for waits and for assertions.
 */
package com.dallavan.community.pub.activity.app.physical;

import static com.dallavan.community.pub.TestSupport.clickText;
import static com.dallavan.community.pub.TestSupport.findText;
import static com.dallavan.community.pub.TestSupport.follow;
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
import android.graphics.Color;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.community.pub.TestSupport;
import com.dallavan.community.pub.activity.IndexActivity;
import com.dallavan.community.pub.activity.app.report.ReportActivity;

import stubserver.StubServer;

/** Physical exams from the Home tile 报告查询: the list, search, paging and one exam's two tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PhysicalTest {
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
	public void examSummaryAndDetailsWithAbnormalValuesInRed() {
		PhysicalActivity exams = openExams();
		clickText(exams, "杭州市第一人民医院");
		PhysicalDetailActivity exam = follow(exams, PhysicalDetailActivity.class);
		waitFor(() -> shows(exam, "血脂偏高，其余未见明显异常"));
		assertTrue(shows(exam, "低脂饮食，半年后复查血脂"));

		clickText(exam, "体检明细");
		waitFor(() -> shows(exam, "总胆固醇"));
		// The abnormal value carries an up arrow and is drawn in red; the normal value 5.1 and its
		// range are shown as well.
		TextView high = (TextView) findText(exam.getWindow().getDecorView(), "6.8↑");
		assertEquals(Color.RED, high.getCurrentTextColor());
		assertTrue(shows(exam, "(2.8-5.2)") && shows(exam, "5.1"));
	}

	@Test
	public void aDepartmentWithOneItemShowsItsSummary() {
		// A department whose projectList holds a single item with an empty reference range.
		JSONObject eye = JSONObject.parseObject("{\"deptname\": \"眼科\", \"summary\": \"视力正常\","
				+ " \"projectList\": [{\"inspectionitem\": \"视力\", \"result\": \"5.0\", \"referencerange\": \"\"}]}");
		// Inserted at the front of exam P1's info before the list opens, so the detail load
		// includes it.
		server.find("physicals", "recordId", "P1").getJSONArray("info").add(0, eye);
		PhysicalActivity exams = openExams();
		clickText(exams, "杭州市第一人民医院");
		PhysicalDetailActivity exam = follow(exams, PhysicalDetailActivity.class);
		clickText(exam, "体检明细");
		waitFor(() -> shows(exam, "视力"));
		// A one-item department is expected to show a 项目 header together with the department
		// summary.
		assertTrue(shows(exam, "项目") && shows(exam, "视力正常"));
	}

	@Test
	public void searchFindsAnExamByHospital() {
		PhysicalActivity exams = openExams();
		exams.openSearch();
		exams.searchBox.search("西湖");
		waitFor(() -> exams.searchAdapter.getCount() == 1);
		// The single result row is built straight from searchAdapter with no parent.
		assertTrue(findText(exams.searchAdapter.getView(0, null, null), "西湖区社区卫生服务中心") != null);
	}

	@Test
	public void fullPageOffersMoreOnceAfterARefreshAndTheLastPageEndsIt() {
		// Adds exams P3 to P9, dated 2022-03-01 to 2022-09-01; the month string holds only because
		// i stops at 9. Together with the stub's own exams the list reaches the 9 checked later.
		for (int i = 3; i <= 9; i++) {
			JSONObject exam = new JSONObject();
			exam.put("recordId", "P" + i);
			exam.put("idcard", "330102198001011234");
			exam.put("hosname", "体检中心" + i);
			exam.put("date", "2022-0" + i + "-01");
			server.table("physicals").add(exam);
		}
		PhysicalActivity exams = openExams();
		// The footer count and the current data reference are saved: the refresh is detected when
		// datas is replaced by a new object.
		int footers = exams.waterDropListView.getFooterViewsCount();
		Object shown = exams.datas;
		exams.onRefresh();
		waitFor(() -> exams.datas != shown);
		// After a refresh the footer count is unchanged, so load-more is still offered.
		assertEquals(footers, exams.waterDropListView.getFooterViewsCount());

		clickText(exams, "点击加载更多");
		waitFor(() -> exams.datas.size() == 9);
		// Loading the last page removes one footer, which ends paging.
		assertEquals(footers - 1, exams.waterDropListView.getFooterViewsCount());
	}

	private static PhysicalActivity openExams() {
		IndexActivity home = TestSupport.launchLoggedIn();
		clickText(home, "报告查询");
		ReportActivity reports = follow(home, ReportActivity.class);
		clickText(reports, "体检报告");
		PhysicalActivity exams = follow(reports, PhysicalActivity.class);
		waitFor(() -> shows(exams, "西湖区社区卫生服务中心"));
		return exams;
	}

	private static boolean shows(Activity a, String text) {
		return findText(a.getWindow().getDecorView(), text) != null;
	}
}
