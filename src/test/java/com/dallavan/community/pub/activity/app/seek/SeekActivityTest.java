/*
 * Exercises 便捷寻医 from the Home tile against a stub server restarted for each test. The tests cover
 * the hospital and doctor list of the current city, narrowing it by district through
 * RegionActivity, keyword search in HosSearchActivity, opening a found hospital on MapActivity,
 * and the search history kept on the application object. rows and collect turn a ListView into one
 * comparable string: they build every adapter row and join the visible texts of each. open waits
 * for the first load, so every test starts from a filled list.
 */
package com.dallavan.community.pub.activity.app.seek;

import static com.dallavan.community.pub.TestSupport.clickText;
import static com.dallavan.community.pub.TestSupport.follow;
import static com.dallavan.community.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.TestSupport;
import com.dallavan.community.pub.activity.IndexActivity;
import com.dallavan.community.pub.model.my.CityCode;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SeekActivityTest {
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
	public void listsTheCityThenTheChosenDistrict() {
		SeekActivity seek = open();
		// The region label starts as the city with 全部, meaning no district filter yet.
		assertEquals("佛山市  全部", ((TextView) seek.findViewById(R.id.region)).getText().toString());
		// Hospitals are listed before doctors, and each doctor row ends with the hospital it
		// belongs to.
		assertEquals("[佛山市中心医院 医院, 南海区人民医院 医院, 顺德区妇幼保健院 医院, 王建国 医生  佛山市中心医院, "
				+ "李梅 医生  佛山市中心医院, 陈志强 医生  南海区人民医院]", rows(seek.listView));

		RegionActivity region = pickRegion(seek);
		assertEquals("[全部, 禅城区, 南海区, 顺德区, 三水区, 高明区]", rows(region.listView));
		// Position 2 of the list just asserted is 南海区 (0 is 全部, 1 is 禅城区).
		shadowOf(region.listView).performItemClick(2);
		waitFor(() -> rows(seek.listView).equals("[南海区人民医院 医院, 陈志强 医生  南海区人民医院]"));
		assertEquals("佛山市  南海区", ((TextView) seek.findViewById(R.id.region)).getText().toString());
		// Reopening the picker shows the chosen district marked, so the choice survives the round
		// trip.
		assertTrue(((CityCode) pickRegion(seek).listView.getItemAtPosition(2)).isChoice);
	}

	@Test
	public void searchOpensThePickedHospitalOnTheMapAndKeepsItInHistory() {
		SeekActivity seek = open();
		HosSearchActivity search = openSearch(seek);
		search(search, "人民医院");
		// The adapter is waited on until it reports type 2 before rows are read; the empty search
		// in the next test leaves it at 1.
		waitFor(() -> search.adapter.getType() == 2);
		assertEquals("[南海区人民医院 佛山市南海区佛平路40号]", rows(search.listView));
		shadowOf(search.listView).performItemClick(0);
		MapActivity map = follow(search, MapActivity.class);
		assertEquals("南海区人民医院", map.title.getText().toString());
		assertEquals("佛山市南海区佛平路40号", map.address.getText().toString());

		// A new search screen shows the hospital picked above as a history row, before any keyword
		// is typed.
		HosSearchActivity again = openSearch(seek);
		assertEquals("[南海区人民医院 佛山市南海区佛平路40号]", rows(again.listView));
		clickText(again, "清空历史纪录");
		// 清空历史纪录 only opens a confirm dialog; the delect button in it empties the list.
		ShadowDialog.getLatestDialog().findViewById(R.id.delect).performClick();
		assertEquals("[]", rows(again.listView));
		// The history is cleared on the application object too, not just in this adapter.
		assertTrue(again.application.getHisSearchHos().isEmpty());
	}

	// ---- rules the jobs rest on ----

	@Test
	public void searchWithoutResultSaysSoAndShortKeywordIsRefused() {
		HosSearchActivity search = openSearch(open());
		search(search, "协和医院");
		waitFor(() -> "数据为空".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, search.adapter.getType());
		assertEquals("[]", rows(search.listView));

		// The toast is asserted without waiting, so the two-character minimum is enforced at once
		// on the editor action, before any request.
		search(search, "协");
		assertEquals("请输入最少2个关键字", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void districtWithoutHospitalsShowsTheEmptyState() {
		SeekActivity seek = open();
		// Position 4 is 三水区, a district with no hospitals in the stub data.
		shadowOf(pickRegion(seek).listView).performItemClick(4);
		waitFor(() -> TestSupport.findText(seek.getWindow().getDecorView(), "暂无数据") != null);
		assertEquals("佛山市  三水区", ((TextView) seek.findViewById(R.id.region)).getText().toString());
		assertEquals(0, seek.listView.getCount());
	}

	private static SeekActivity open() {
		IndexActivity home = TestSupport.launchLoggedIn();
		clickText(home, "便捷寻医");
		SeekActivity seek = follow(home, SeekActivity.class);
		// Waits for the first load, so callers always get a filled list.
		waitFor(() -> seek.listView.getCount() > 0);
		return seek;
	}

	private static RegionActivity pickRegion(SeekActivity seek) {
		seek.findViewById(R.id.region).performClick();
		return follow(seek, RegionActivity.class);
	}

	private static HosSearchActivity openSearch(SeekActivity seek) {
		ViewGroup bar = seek.findViewById(R.id.actionbar);
		((ViewGroup) bar.getChildAt(bar.getChildCount() - 1)).getChildAt(0).performClick();
		return follow(seek, HosSearchActivity.class);
	}

	private static void search(HosSearchActivity search, String keyword) {
		search.search_et.setText(keyword);
		// Calling onEditorAction with IME_ACTION_SEARCH acts like pressing the keyboard's search
		// key.
		search.search_et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** The texts of each row the list shows, its footer aside. */
	static String rows(ListView listView) {
		List<String> rows = new ArrayList<>();
		// getCount includes footer rows, so they are left out. For example, 6 rows plus a
		// load-more footer gives a count of 7 and reads positions 0 to 5.
		for (int i = 0; i < listView.getCount() - listView.getFooterViewsCount(); i++) {
			List<String> texts = new ArrayList<>();
			// Building each row with a null convertView reads every item, even ones not laid out
			// on screen.
			collect(listView.getAdapter().getView(i, null, listView), texts);
			rows.add(String.join(" ", texts));
		}
		return rows.toString();
	}

	private static void collect(View v, List<String> out) {
		// Only visible, non-empty TextViews are taken, so hidden or blank labels add no words to a
		// row.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).length() > 0) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
