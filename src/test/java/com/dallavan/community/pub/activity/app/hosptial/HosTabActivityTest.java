/*
 * Walks the hospital screens from the Home tile 便捷寻医: the hospital's introduction and guide, its
 * place on the map with the route intent, and its doctor list. It also covers the plain hospital
 * home and a hospital id that is not known. A stub server is started around each test. A fixed
 * location is supplied through the "location" system property, so the distance shown on the map
 * can be asserted. `openHospital` reaches the first hospital in the seek list, and `fragment` and
 * `text` read what a screen or tab shows.
 */
package com.dallavan.community.pub.activity.app.hosptial;

import static com.dallavan.community.pub.TestSupport.clickText;
import static com.dallavan.community.pub.TestSupport.follow;
import static com.dallavan.community.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.TestSupport;
import com.dallavan.community.pub.activity.IndexActivity;
import com.dallavan.community.pub.activity.app.doctor.DoctorHomeActivity;
import com.dallavan.community.pub.activity.app.hosptial.fragment.DocListFragment;
import com.dallavan.community.pub.activity.app.hosptial.fragment.HosGuideFragment;
import com.dallavan.community.pub.activity.app.seek.MapActivity;
import com.dallavan.community.pub.activity.app.seek.SeekActivity;
import com.dallavan.community.pub.activity.common.RouteActivity;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HosTabActivityTest {
	/**
	 * Stub backend that answers the app's requests. It is started fresh for each test and stopped
	 * in tearDown.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// 0.01 degree of longitude east of 佛山市中心医院: about 1.03 km
		System.setProperty("location", "23.0219,113.1215");
		// The location property is set before the server and app start, so it is in place when the
		// map reads the position.
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
		// Cleared so that the fixed position does not reach later tests.
		System.clearProperty("location");
	}

	// ---- jobs, from the Home tile ----

	@Test
	public void hospitalHomeShowsIntroductionAndGuide() {
		HosTabActivity home = openHospital();
		assertEquals("佛山市禅城区岭南大道北81号", text(home, R.id.address));
		// Trimmed before the comparison, so whitespace around the introduction text does not
		// matter.
		assertEquals("佛山市中心医院是一所三级甲等综合医院，开放床位2000张。", text(home, R.id.introduce).trim());
		HosGuideFragment guide = fragment(home, HosGuideFragment.class);
		// The guide loads after the screen opens, so the test waits until its remark is no longer
		// empty before reading it.
		waitFor(() -> text(guide.getActivity(), R.id.remark).length() > 0);
		assertEquals("门诊楼一楼挂号收费，二楼内科，三楼外科；住院部在门诊楼北侧。", ((TextView) guide.getView().findViewById(R.id.remark)).getText().toString());
	}

	@Test
	public void hospitalOnTheMapLeadsTheWayThere() {
		HosTabActivity home = openHospital();
		home.findViewById(R.id.addressLayout).performClick();
		MapActivity map = follow(home, MapActivity.class);
		assertEquals("佛山市中心医院", map.searchText.getText().toString());
		assertEquals("1.03KM", map.distance.getText().toString());
		map.go.performClick();
		// Peeking leaves the intent queued, so the follow call below can still take RouteActivity.
		Intent route = shadowOf(map).peekNextStartedActivity();
		assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("佛山市中心医院", route.getStringExtra("title"));
		assertEquals(23.0219, route.getDoubleExtra("latitude", 0), 1e-9);
		// 113.1115 is the location's longitude less 0.01 degree, the hospital lying west of the
		// set position.
		assertEquals(113.1115, route.getDoubleExtra("longitude", 0), 1e-9);
		follow(map, RouteActivity.class);
	}

	@Test
	public void hospitalDoctorsOpenADoctorsHome() {
		HosTabActivity home = openHospital();
		clickText(home, "科室医生");
		DocListFragment doctors = fragment(home, DocListFragment.class);
		// The footer is left out of the count, so the wait ends once exactly two doctor rows have
		// loaded.
		waitFor(() -> doctors.listView.getCount() - doctors.listView.getFooterViewsCount() == 2);
		// Position 1 is the second doctor, whose home shows 李梅.
		shadowOf(doctors.listView).performItemClick(1);
		DoctorHomeActivity doctor = follow(home, DoctorHomeActivity.class);
		assertEquals("李梅", text(doctor, R.id.name));
		assertEquals(4002L, doctor.getDoctorId());
	}

	// ---- the plain hospital home, which no screen starts ----

	@Test
	public void plainHomeLoadsTheHospitalAndUnknownOneFails() {
		IndexActivity index = TestSupport.launchLoggedIn();
		// No screen starts HosptialHomeActivity, so it is built directly with the hospital id
		// passed as the "id" extra.
		HosptialHomeActivity home = Robolectric.buildActivity(HosptialHomeActivity.class,
				new Intent(index, HosptialHomeActivity.class).putExtra("id", 3003L)).setup().get();
		waitFor(() -> "顺德区妇幼保健院".equals(text(home, R.id.title)));
		assertEquals("暂无", text(home, R.id.introduce));

		// Id 3999 is one the stub server does not know, so loading fails: a toast, 加载失败 in the
		// introduction, and an empty title.
		HosTabActivity unknown = Robolectric.buildActivity(HosTabActivity.class,
				new Intent(index, HosTabActivity.class).putExtra("id", 3999L)).setup().get();
		waitFor(() -> "加载失败".equals(text(unknown, R.id.introduce)));
		assertEquals("医院不存在", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(unknown, R.id.title));
	}

	/** 佛山市中心医院, the first row of the seek list. */
	private static HosTabActivity openHospital() {
		// The first row of the seek list is the only one opened here, so the hospital must sort
		// first there.
		IndexActivity index = TestSupport.launchLoggedIn();
		clickText(index, "便捷寻医");
		SeekActivity seek = follow(index, SeekActivity.class);
		ListView list = seek.findViewById(R.id.listView);
		// The seek list fills after a request, so the wait comes before the click.
		waitFor(() -> list.getCount() > 0);
		shadowOf(list).performItemClick(0);
		HosTabActivity home = follow(seek, HosTabActivity.class);
		waitFor(() -> "佛山市中心医院".equals(text(home, R.id.title)));
		return home;
	}

	/**
	 * Returns the first attached fragment of the given type, and fails the test if none is
	 * attached.
	 */
	private static <F extends Fragment> F fragment(FragmentActivity screen, Class<F> type) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
