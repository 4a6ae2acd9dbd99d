/*
 * Runs the first launch: IndexActivity, with no first-run record, finishes and starts
 * GuideActivity. The pager's three pages are then checked: page 1's text, page 2's images and
 * their place on the inner circle, and page 3's 立即体验. That button writes first=1 to TPreferences
 * and opens LoginActivity.
 */
package com.dallavan.community.pub.activity.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.app.tanklib.TPreferences;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.TestSupport;
import com.dallavan.community.pub.activity.IndexActivity;
import com.dallavan.community.pub.activity.account.LoginActivity;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
	StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void firstRunShowsTheThreePagesThenLogin() {
		IndexActivity index = TestSupport.launch();
		// On a first run the index screen finishes itself rather than showing Home.
		assertTrue(index.isFinishing());
		GuideActivity guide = TestSupport.follow(index, GuideActivity.class);
		View root = guide.getWindow().getDecorView();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);

		// Page 1: the texts show once the two lines are drawn.
		assertNotNull(TestSupport.findText(root, "看病更方便"));

		// Page 2: each circle places its images on it as it passes their angles.
		pager.setCurrentItem(1, false);
		TestSupport.idle();
		View inner = guide.findViewById(R.id.guide2_m5);
		for (int id : new int[] { R.id.guide2_m1, R.id.guide2_m2, R.id.guide2_m3, R.id.guide2_m4,
				R.id.guide2_m5, R.id.guide2_x1, R.id.guide2_x2, R.id.guide2_x3 }) {
			assertEquals(View.VISIBLE, guide.findViewById(id).getVisibility());
		}
		// The inner circle (centre half the width, radius (width - 80dp) / 6) puts guide2_m5 at 85 degrees.
		int w = guide.getResources().getDisplayMetrics().widthPixels;
		// A worked example: on a 480 px wide screen at density 1, r = (480 - 80) / 6 = 66 px. cos
		// 85° ≈ 0.087, so the offset truncates to 5 px and the expected centre is 240 + 5 = 245
		// px.
		int r = (w - Math.round(80 * guide.getResources().getDisplayMetrics().density)) / 6;
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) inner.getLayoutParams();
		// The image's left margin plus half its measured height is taken as its centre, within 1
		// px of the expected point.
		assertEquals(w / 2 + (int) (r * Math.cos(Math.toRadians(85))), lp.leftMargin + inner.getMeasuredHeight() / 2, 1);

		// Page 3: goIn records the first run and opens login.
		pager.setCurrentItem(2, false);
		TestSupport.idle();
		TestSupport.clickText(guide, "立即体验");
		// Page 3's button stores 1 under first, which makes later launches skip the guide.
		assertEquals("1", TPreferences.getInstance().getStringData("first"));
		assertTrue(guide.isFinishing());
		TestSupport.follow(guide, LoginActivity.class);
	}
}
