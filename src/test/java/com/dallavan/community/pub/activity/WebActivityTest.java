/*
 * Builds WebActivity directly with the title and url extras it is opened with, then checks the
 * action bar title, the URL the WebView was asked to load, and that the back button finishes the
 * screen.
 */
package com.dallavan.community.pub.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.webkit.WebView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.TestSupport;
import com.dallavan.community.pub.api.HttpApi;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A news item's detail page, as NewsFragment opens it. */
	@Test
	public void showsTheTitleAndLoadsThePage() {
		IndexActivity index = TestSupport.launchLoggedIn();
		// The URL is built with HttpApi.getUrl, so the test expects exactly the extra it passed in
		// to reach the WebView.
		String url = HttpApi.getUrl("/bplatform/view/newdetail/7");
		WebActivity a = Robolectric.buildActivity(WebActivity.class, new Intent(index, WebActivity.class)
				.putExtra("title", "资讯详情").putExtra("url", url)).setup().get();
		assertNotNull(TestSupport.findText(a.findViewById(R.id.actionbar), "资讯详情"));
		// Robolectric's WebView shadow records the last loadUrl argument without fetching
		// anything.
		assertEquals(url, shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
		TestSupport.findText(a.findViewById(R.id.actionbar), "返回").performClick();
		assertTrue(a.isFinishing());
	}
}
