/*
 * Tests the family-doctor screens opened from Home. 我的医生 shows the signed doctor's detail, and
 * 签约服务 opens a list that can be searched, paged and used to look at one doctor. openList() waits
 * for the list adapter to fill and checks the title, and the tests then read rows by binding views
 * from the adapter. Picking a search result hands a DoctorVo back as the list's result instead of
 * opening a detail.
 */
package com.dallavan.community.pub.activity.app.familydoc;

import static com.dallavan.community.pub.TestSupport.clickText;
import static com.dallavan.community.pub.TestSupport.findText;
import static com.dallavan.community.pub.TestSupport.follow;
import static com.dallavan.community.pub.TestSupport.launchLoggedIn;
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
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.searchbox.SearchBox;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.TestSupport;
import com.dallavan.community.pub.activity.IndexActivity;
import com.dallavan.community.pub.fragment.index.HomeFragment;
import com.dallavan.community.pub.model.app.familydoc.DoctorVo;

import stubserver.StubServer;

/** The family doctor from Home: 我的医生 shows the signed one, 签约服务 lists, searches and shows doctors. */
@RunWith(RobolectricTestRunner.class)
public class FamilyDocTest {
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
	public void myDoctorShowsTheSignedDoctorWithPeriodAndServices() {
		IndexActivity home = launchLoggedIn();
		HomeFragment fragment = (HomeFragment) home.getSupportFragmentManager().getFragments().get(0);
		// The card is clicked only after Home's fragment has its signed doctor.
		waitFor(() -> fragment.signDoc != null);
		clickText(home, "我的医生");
		FamilyDocDetailActivity detail = follow(home, FamilyDocDetailActivity.class);
		// The detail is filled asynchronously; a sign-date text that is not empty marks it loaded.
		waitFor(() -> text(detail, R.id.signdate).length() > 0);
		assertEquals("签约期限：2016-01-01 至 2016-12-31", text(detail, R.id.signdate));
		assertEquals("王医生", text(detail, R.id.name));
		assertEquals("西湖社区卫生服务中心", text(detail, R.id.orgname));
		// The services are expected one per line, joined with a newline.
		assertEquals("健康咨询：在线解答健康问题\n慢病随访：每季度上门随访一次", text(detail, R.id.services));
	}

	@Test
	public void signCardListsDoctorsAndLooksAtOneNotSigned() {
		FamilyDocListActivity list = openList();
		assertEquals(3, list.adapter.getCount());
		// 赵医生 has no specialty: the row still shows
		View row = list.adapter.getView(1, null, list.waterDropListView);
		assertEquals("赵医生", ((TextView) row.findViewById(R.id.name)).getText().toString());
		row = list.adapter.getView(0, null, list.waterDropListView);
		// The look button on row 0 opens the detail of a doctor the user has not signed, whose
		// period line reads 未签约.
		row.findViewById(R.id.look).performClick();
		FamilyDocDetailActivity detail = follow(list, FamilyDocDetailActivity.class);
		waitFor(() -> text(detail, R.id.signdate).length() > 0);
		assertEquals("李医生", text(detail, R.id.name));
		assertEquals("未签约", text(detail, R.id.signdate));
	}

	@Test
	public void searchHandsThePickedDoctorBack() {
		FamilyDocListActivity list = openList();
		ViewGroup actions = list.findViewById(R.id.actionbar);
		((ViewGroup) actions.getChildAt(actions.getChildCount() - 1)).getChildAt(0).performClick();
		SearchBox box = list.findViewById(R.id.searchbox);
		box.search("赵医");
		waitFor(() -> list.searchAdapter.getCount() == 1);
		// Picking the single match finishes the list with RESULT_OK and puts the picked doctor's
		// code in the vo extra.
		list.searchAdapter.getView(0, null, box).performClick();
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertEquals("D2003", ((DoctorVo) shadowOf(list).getResultIntent().getSerializableExtra("vo")).code);
	}

	@Test
	public void aRefreshedFullPageKeepsOneFooterThatLoadsTheNext() {
		// Eighteen copies plus the three listed doctors give 21, one more than the first page of
		// 20.
		for (int i = 0; i < 18; i++) {
			JSONObject doctor = (JSONObject) server.find("familydocs", "id", 2003).clone();
			doctor.put("id", 2100 + i);
			server.table("familydocs").add(doctor);
		}
		FamilyDocListActivity list = openList();
		assertEquals(20, list.adapter.getCount());
		int footers = list.waterDropListView.getFooterViewsCount();
		// Refreshing a full page must not add a footer view. Clicking the footer then loads the
		// 21st doctor, and on that short last page one footer view is removed.
		list.onRefresh();
		waitFor(() -> ((AsyncTask<?, ?, ?>) list.task).getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(footers, list.waterDropListView.getFooterViewsCount());
		list.footerView.performClick();
		waitFor(() -> list.adapter.getCount() == 21);
		assertEquals(footers - 1, list.waterDropListView.getFooterViewsCount());
	}

	private static FamilyDocListActivity openList() {
		IndexActivity home = launchLoggedIn();
		clickText(home, "签约服务");
		FamilyDocListActivity list = follow(home, FamilyDocListActivity.class);
		// Waits for the first rows, then checks that the 家医列表 title is shown.
		waitFor(() -> list.adapter.getCount() > 0);
		assertNotNull(findText(list.getWindow().getDecorView(), "家医列表"));
		return list;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
