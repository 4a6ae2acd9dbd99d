/*
 * Walks the fee query screens from the Home tile 费用查询 against the stub server: the hospital list,
 * one hospital's visits, a visit's fee detail, and switching hospital through the picker and its
 * keyword search. openRecords is the shared path to the visit list. The second test passes each
 * picked hospital back up the chain, from search to picker to the visit list, with followForResult
 * and deliverResult. Every list loads in the background, so each step waits for a known text
 * before it clicks.
 */
package com.dallavan.community.pub.activity.app.FeeQuery;

import static com.dallavan.community.pub.TestSupport.clickText;
import static com.dallavan.community.pub.TestSupport.deliverResult;
import static com.dallavan.community.pub.TestSupport.findText;
import static com.dallavan.community.pub.TestSupport.follow;
import static com.dallavan.community.pub.TestSupport.followForResult;
import static com.dallavan.community.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.community.pub.TestSupport;
import com.dallavan.community.pub.activity.IndexActivity;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FeeQueryTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Polls, because a loading view stands in a list's place until its load answers.
	 */
	private static void waitForText(Activity a, String text) {
		waitFor(() -> findText(a.getWindow().getDecorView(), text) != null);
	}

	/** The Home tile's hospital list, and the visits of the first hospital picked there. */
	private static FeeQueryRecordActivity openRecords(IndexActivity home) {
		clickText(home, "费用查询");
		FeeQueryHosActivity hos = follow(home, FeeQueryHosActivity.class);
		waitForText(hos, "杭州市第一人民医院");
		clickText(hos, "杭州市第一人民医院");
		FeeQueryRecordActivity record = follow(hos, FeeQueryRecordActivity.class);
		// 高血压 is a visit the test expects for the first hospital; waiting for it means the list
		// has loaded.
		waitForText(record, "高血压");
		return record;
	}

	/** Home tile, hospital, its visits, one visit's fees; the tile's second visit goes straight to that hospital. */
	@Test
	public void feeQueryFromHomeTile() {
		IndexActivity home = TestSupport.launchLoggedIn();
		FeeQueryRecordActivity record = openRecords(home);
		assertNotNull(findText(record.getWindow().getDecorView(), "急性上呼吸道感染"));
		// The list must show only this hospital's visits, and the test expects 慢性胃炎 not to be
		// among them.
		assertNull(findText(record.getWindow().getDecorView(), "慢性胃炎"));

		clickText(record, "急性上呼吸道感染");
		FeeQueryDetailActivity detail = follow(record, FeeQueryDetailActivity.class);
		waitForText(detail, "阿莫西林胶囊");
		// Each expected value must appear somewhere in the detail screen; the assertion message
		// names the one that is missing.
		for (String s : new String[] {"呼吸内科", "2026-11-20", "西药费", "28.20", "12.50", "2", "25.00", "检查费", "血常规"}) {
			assertNotNull(s, findText(detail.getWindow().getDecorView(), s));
		}

		// The earlier follow consumed the first intent home started, so this follow reads the one
		// the second tile click started.
		clickText(home, "费用查询");
		FeeQueryRecordActivity again = follow(home, FeeQueryRecordActivity.class);
		assertEquals("杭州市第一人民医院", ((TextView) again.findViewById(com.dallavan.community.pub.R.id.title)).getText().toString());
		waitForText(again, "高血压");
	}

	/** The title switches hospital through the keyword search; one without visits says so; a pull shows a new visit. */
	@Test
	public void switchToHospitalWithoutVisitsThenPullShowsNewVisit() {
		FeeQueryRecordActivity record = openRecords(TestSupport.launchLoggedIn());

		record.findViewById(com.dallavan.community.pub.R.id.title).performClick();
		FeeQueryHosActivity picker = followForResult(record, FeeQueryHosActivity.class);
		ViewGroup bar = picker.actionBar;
		((ViewGroup) bar.getChildAt(bar.getChildCount() - 1)).getChildAt(0).performClick();
		FeeQuerySearchActivity search = followForResult(picker, FeeQuerySearchActivity.class);
		EditText box = (EditText) search.findViewById(com.dallavan.community.pub.R.id.edt_search);
		box.setText("儿童");
		// Stands in for the keyboard's search key, which is what starts the keyword search.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForText(search, "杭州市儿童医院");
		assertNull(findText(search.getWindow().getDecorView(), "浙江省中医院"));
		clickText(search, "杭州市儿童医院");
		// The order matters: the picker must first receive the search's result and set its own
		// before the visit list can receive the picker's.
		deliverResult(picker, search);
		deliverResult(record, picker);

		// The empty-list message for a hospital with no visits by this user.
		waitForText(record, "您还没有该医院的就诊记录哦");
		assertNotNull(findText(record.getWindow().getDecorView(), "杭州市儿童医院"));

		// A new visit for user 1001; the test relies on orgid 2003 belonging to the children's
		// hospital just picked, or the refresh would not show it.
		JSONObject visit = new JSONObject();
		visit.put("id", 99);
		visit.put("uid", "1001");
		visit.put("orgid", "2003");
		visit.put("name", "手足口病");
		visit.put("deptname", "儿科");
		visit.put("clinicdate", "2026-12-16");
		server.table("fee_clinic").add(visit);
		// Called directly instead of simulating a swipe gesture.
		record.onRefresh(); // what a pull calls
		waitForText(record, "手足口病");
	}
}
