/*
 * Checks the home fragment of IndexActivity against a stub server. loaded() takes the first
 * fragment and waits until its getDataTask, the request for the signed doctor, has finished. For
 * user 1001, one test checks the home labels and a three-page banner that advances within five
 * seconds of main-looper time. It also checks the intents that the "我的医生" and "在线咨询" cards start
 * with the loaded doctor. For user 1002, who has no signed doctor, the other test checks that both
 * cards answer with toasts and start nothing.
 */
package com.dallavan.community.pub.fragment.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.TestSupport;
import com.dallavan.community.pub.activity.IndexActivity;
import com.dallavan.community.pub.activity.app.consult.ConAddActivity;
import com.dallavan.community.pub.activity.app.familydoc.FamilyDocDetailActivity;
import com.dallavan.community.pub.model.app.familydoc.DoctorVo;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
	StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Home's fragment once its request for the signed doctor has been answered. */
	private static HomeFragment loaded(IndexActivity index) {
		// The home fragment is the first entry in the activity's fragment list.
		HomeFragment home = (HomeFragment) index.getSupportFragmentManager().getFragments().get(0);
		TestSupport.waitFor(() -> home.getDataTask.getStatus() == AsyncTask.Status.FINISHED);
		return home;
	}

	@Test
	public void homeShowsBannerTilesAndTheSignedDoctor() {
		IndexActivity index = TestSupport.launchLoggedIn();
		loaded(index);
		View root = index.getWindow().getDecorView();
		for (String text : new String[] { "社区健康", "健康市民”531“行动计划", "便捷寻医", "预约挂号", "动态信息", "报告查询",
				"移动支付", "健康档案", "我的家庭" }) {
			assertNotNull(text, TestSupport.findText(root, text));
		}
		ViewPager banner = (ViewPager) ((ViewGroup) index.findViewById(R.id.convenientBanner)).getChildAt(0);
		assertEquals(3, banner.getAdapter().getCount());
		// Moves the main looper's clock on by five seconds, in which the banner turns from page 0
		// to page 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, banner.getCurrentItem());

		TestSupport.clickText(index, "我的医生");
		// The card passes the loaded doctor as "vo", plus its "docId" and "rid" extras.
		Intent doc = shadowOf(index).getNextStartedActivity();
		assertEquals(FamilyDocDetailActivity.class.getName(), doc.getComponent().getClassName());
		assertEquals("王医生", ((DoctorVo) doc.getSerializableExtra("vo")).name);
		assertEquals("2001", doc.getStringExtra("docId"));
		assertEquals("5001", doc.getStringExtra("rid"));
		TestSupport.clickText(index, "在线咨询");
		Intent con = shadowOf(index).getNextStartedActivity();
		assertEquals(ConAddActivity.class.getName(), con.getComponent().getClassName());
		assertEquals("D2001", ((DoctorVo) con.getSerializableExtra("doctor")).code);
	}

	@Test
	public void withoutSignedDoctorTheCardsSaySo() {
		TestSupport.loginAs("13800000002", "654321");
		IndexActivity index = TestSupport.launch();
		loaded(index);
		TestSupport.clickText(index, "我的医生");
		// The toast is checked at once because this card answers from the already finished
		// request.
		assertEquals("未获取到责任医生", ShadowToast.getTextOfLatestToast());
		// 在线咨询 asks the server again, which still has none.
		TestSupport.clickText(index, "在线咨询");
		TestSupport.waitFor(() -> "请先签约医生".equals(ShadowToast.getTextOfLatestToast()));
		// Neither card started an activity for this user.
		assertNull(shadowOf(index).getNextStartedActivity());
	}
}
