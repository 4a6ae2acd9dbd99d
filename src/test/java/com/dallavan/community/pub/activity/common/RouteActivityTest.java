/*
 * Opens MapActivity for a hand-made HosVo and follows 去这里 to RouteActivity. It checks the
 * distance, the walking time, the single step and the end label of the route the stub server
 * returns. The device location is fixed through the location system property before the server
 * starts, and the property is cleared after the test.
 */
package com.dallavan.community.pub.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.TestSupport;
import com.dallavan.community.pub.activity.IndexActivity;
import com.dallavan.community.pub.activity.app.seek.MapActivity;
import com.dallavan.community.pub.model.my.HosVo;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RouteActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// Latitude and longitude of here are set before the server starts and cleared in tearDown.
		System.setProperty("location", "30.2741,120.1551");
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("location");
	}

	/** A hospital's map screen: 去这里 shows the route. */
	@Test
	public void showsTheRouteFromHereToThePlace() {
		IndexActivity index = TestSupport.launchLoggedIn();
		HosVo hos = new HosVo();
		hos.title = "西湖医院";
		hos.address = "杭州市西湖区";
		// 0.01 degree of latitude north of here: about 1.11 km
		hos.latitude = 30.2841;
		hos.longitude = 120.1551;
		// The hospital travels to the map screen as the vo extra.
		MapActivity map = Robolectric.buildActivity(MapActivity.class,
				new Intent(index, MapActivity.class).putExtra("vo", hos)).setup().get();
		map.go.performClick();
		RouteActivity route = TestSupport.follow(map, RouteActivity.class);
		// The route arrives asynchronously, so the test waits until the distance label begins with
		// 全程.
		TestSupport.waitFor(() -> ((TextView) route.findViewById(R.id.distance)).getText().toString().startsWith("全程"));

		assertNotNull(TestSupport.findText(route.findViewById(R.id.actionbar), "西湖医院"));
		// The header shows the step's 1109 metres rounded to 1.11 km.
		assertEquals("全程1.11公里", ((TextView) route.findViewById(R.id.distance)).getText().toString());
		assertEquals("步行约15分钟", ((TextView) route.findViewById(R.id.time)).getText().toString());
		ListView steps = (ListView) route.findViewById(R.id.listView);
		// Two points with no route between them produce exactly one step.
		assertEquals(1, steps.getCount());
		assertEquals("从起点步行1109米到达终点", steps.getItemAtPosition(0));
		assertEquals("终点：西湖医院", ((TextView) route.findViewById(R.id.endtext)).getText().toString());
	}
}
