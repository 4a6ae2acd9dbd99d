/*
 * Opens 动态信息 from Home and checks that the news screen builds one pager tab per column, each
 * listing its own items. It also checks that tapping an item opens the detail page in a
 * WebActivity. `tab` finds a page's fragment by the tag the pager adapter gives it and returns its
 * list once shown, and `titles` reads the row titles without the footer.
 */
package com.dallavan.community.pub.activity.app.news;

import static com.dallavan.community.pub.TestSupport.clickText;
import static com.dallavan.community.pub.TestSupport.follow;
import static com.dallavan.community.pub.TestSupport.waitFor;
import static com.dallavan.community.pub.TestSupport.whenShown;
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

import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.TestSupport;
import com.dallavan.community.pub.activity.IndexActivity;
import com.dallavan.community.pub.activity.WebActivity;
import com.dallavan.community.pub.api.HttpApi;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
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
	public void aTabPerColumnEachWithItsNewsOpeningTheDetailPage() throws Exception {
		IndexActivity home = TestSupport.launchLoggedIn();
		clickText(home, "动态信息");
		NewsActivity news = follow(home, NewsActivity.class);
		// The pager adapter is set only once the columns have loaded, so the titles are read after
		// this wait.
		waitFor(() -> news.pager.getAdapter() != null);
		assertEquals("[健康资讯, 疾病预防]", List.of(news.pager.getAdapter().getPageTitle(0),
				news.pager.getAdapter().getPageTitle(1)).toString());
		assertEquals("[每天喝多少水合适, 冬季养生要点]", titles(tab(news, 0)));

		news.pager.setCurrentItem(1);
		ListView second = tab(news, 1);
		waitFor(() -> titles(second).equals("[高血压患者的饮食, 流感高发季怎样预防]"));
		// Clicks the second visible row, which lists 流感高发季怎样预防.
		second.getChildAt(1).performClick();
		WebActivity page = follow(news, WebActivity.class);
		assertEquals(HttpApi.getUrl("/bplatform/view/newdetail/5003"), page.getIntent().getStringExtra("url"));
		// The URL last loaded into the WebView is fetched through TestSupport.get, and the page
		// must hold the article's heading.
		assertTrue(TestSupport.get(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl()).contains("<h1>流感高发季怎样预防</h1>"));
		// Rendered again after the detail page opened, the second row's count reads 9.
		assertEquals("9", ((TextView) second.getAdapter().getView(1, null, second).findViewById(R.id.count)).getText().toString());
	}

	private static ListView tab(NewsActivity news, int position) {
		// Runs pending work first, so that the pager has added the fragment for this position.
		TestSupport.idle();
		// FragmentPagerAdapter tags each page fragment as "android:switcher:" plus the pager id
		// and position, so the page fragment is found by that tag.
		Fragment f = news.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		return whenShown(() -> f.getView().findViewById(R.id.listView));
	}

	private static String titles(ListView list) {
		List<String> titles = new ArrayList<>();
		// The footer is excluded, and each row is rendered fresh from the adapter to read its
		// title.
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
		}
		return titles.toString();
	}
}
