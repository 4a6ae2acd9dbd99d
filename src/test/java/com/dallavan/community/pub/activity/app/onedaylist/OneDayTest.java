/*
 * Drives the hospital-stay daily bill screens under Robolectric against a stub server that is
 * started before each test and stopped after it. One test opens a hospital's bill and checks the
 * header and cost lines it renders; the other exercises search on the hospital list. Both tests
 * start from openHospitals, so every later step assumes the hospital list has already loaded.
 */
package com.dallavan.community.pub.activity.app.onedaylist;

import static com.dallavan.community.pub.TestSupport.clickText;
import static com.dallavan.community.pub.TestSupport.findText;
import static com.dallavan.community.pub.TestSupport.follow;
import static com.dallavan.community.pub.TestSupport.idle;
import static com.dallavan.community.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.ViewGroup;

import com.dallavan.community.pub.TestSupport;
import com.dallavan.community.pub.activity.IndexActivity;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OneDayTest {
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
	 * Polls until some view in the window shows the text, so the test waits out data that loads
	 * asynchronously instead of asserting too early.
	 */
	private static void waitForText(Activity a, String text) {
		waitFor(() -> findText(a.getWindow().getDecorView(), text) != null);
	}

	/**
	 * Returns the list only once a known hospital row is visible, so callers can click rows by
	 * text without racing the load.
	 */
	private static HosListActivity openHospitals() {
		IndexActivity home = TestSupport.launchLoggedIn();
		clickText(home, "住院一日清单");
		HosListActivity list = follow(home, HosListActivity.class);
		waitForText(list, "浙江省中医院");
		return list;
	}

	/** Home tile, hospital, the stay's header and its latest day's costs by category. */
	@Test
	public void dailyBillFromHomeTile() {
		HosListActivity list = openHospitals();
		// This hospital must not appear in the list the stub data produces.
		assertNull(findText(list.getWindow().getDecorView(), "杭州市儿童医院"));
		clickText(list, "杭州市第一人民医院");
		OneDayActivity bill = follow(list, OneDayActivity.class);
		// Waits on a cost item rather than the header, so the day's costs have loaded before the
		// loop checks them.
		waitForText(bill, "氯化钠注射液");
		// Checks the header (hospital, stay range with its day count, bed/number/insurance line),
		// the totals, the category subtotals and the item lines written as price x count: 45.50 x2
		// gives 91.00, 8.00 x3 gives 24.00, and together they make the 115.00 drug subtotal.
		for (String s : new String[] {"杭州市第一人民医院", "2026年12月10日 12:23 - [3天]2026年12月12日 08:00",
				"12床  ZY2026120  城镇职工医保", "3000.00", "2334.00", "床位费", "60.00", "药品费", "115.00",
				"￥45.50  x2", "91.00", "￥8.00  x3", "24.00"}) {
			assertNotNull(s, findText(bill.getWindow().getDecorView(), s));
		}
		// This item must be absent, which confirms that only the latest day's costs are listed.
		assertNull(findText(bill.getWindow().getDecorView(), "胸部CT"));
	}

	/** The search filters the loaded hospitals; no match empties the results; a result with no stay says so. */
	@Test
	public void searchFiltersLoadedHospitals() {
		HosListActivity list = openHospitals();
		ViewGroup bar = list.actionBar;
		((ViewGroup) bar.getChildAt(bar.getChildCount() - 1)).getChildAt(0).performClick();
		list.searchBox.search("一人民");
		// The result adapter fills asynchronously, so its count is polled rather than read at
		// once.
		waitFor(() -> list.searchAdapter.getCount() == 1);
		assertEquals("杭州市第一人民医院", list.searchAdapter.getItem(0).orgname);

		list.searchBox.search("协和");
		waitFor(() -> list.searchAdapter.getCount() == 0);
		// An empty result is also announced with a toast.
		assertEquals("搜索结果为空", ShadowToast.getTextOfLatestToast());

		list.searchBox.search("中医");
		waitFor(() -> list.searchAdapter.getCount() == 1);
		// Runs pending UI work so the single result row is in place before it is clicked by its
		// text.
		idle();
		clickText(list, "浙江省中医院");
		OneDayActivity bill = follow(list, OneDayActivity.class);
		// Opening a result is expected to close the list's search box.
		assertFalse(list.searchBox.searchOpen());
		// This hospital has no stay in the stub data, so the bill screen shows its no-record
		// message.
		waitForText(bill, "您在该医院暂无住院记录");
	}
}
