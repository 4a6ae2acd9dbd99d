/*
 * Drives the app in Robolectric from the logged-in home screen into the family screen and then
 * into the vaccination plan. A stub server is started before each test and stopped after it. Once
 * the family list has loaded, the test replaces AppContext's context with a wrapper whose
 * getAssets throws, so the plan screen cannot read its bundled data and shows its retry text.
 * Tapping that text must then fill the adapter with the server's plan.
 */
package com.dallavan.community.pub.activity.my.family;

import static com.dallavan.community.pub.TestSupport.clickText;
import static com.dallavan.community.pub.TestSupport.findText;
import static com.dallavan.community.pub.TestSupport.follow;
import static com.dallavan.community.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.app.tanklib.AppContext;
import com.dallavan.community.pub.TestSupport;
import com.dallavan.community.pub.activity.IndexActivity;

import stubserver.StubServer;

/** The vaccination plan's fallback: when the bundled plan can't be read, retry loads it from the server. */
@RunWith(RobolectricTestRunner.class)
public class VaccineActivityTest {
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
	public void withoutTheBundledPlanRetryShowsTheServersPlan() {
		IndexActivity index = TestSupport.launchLoggedIn();
		clickText(index, "我的家庭");
		MyFamilyActivity family = follow(index, MyFamilyActivity.class);
		// The context is swapped only after the family list has entries, so only code that runs
		// after this point sees the wrapper.
		waitFor(() -> family.adapter.getCount() > 0);
		// the application context as the app sees it, with its assets unreadable
		AppContext.setContext(new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public Context getApplicationContext() {
				// Returning the wrapper itself means any code that asks it for the application
				// context still reaches the throwing getAssets and not the real application.
				return this;
			}

			@Override
			public AssetManager getAssets() {
				throw new IllegalStateException("no assets");
			}
		});
		clickText(family, "接种计划");
		VaccineActivity vaccine = follow(family, VaccineActivity.class);
		waitFor(() -> findText(vaccine.getWindow().getDecorView(), "点击重试") != null);

		clickText(vaccine, "点击重试");
		waitFor(() -> vaccine.adapter != null);
		// The server's plan has two groups; the group at index 1 has target "1月龄", and "卡介苗" must
		// appear among the list's views.
		assertEquals(2, vaccine.adapter.getGroupCount());
		assertEquals("1月龄", vaccine.adapter.getGroup(1).target);
		assertNotNull(findText(vaccine.expandableListView, "卡介苗"));
	}
}
