/*
 * Checks the shared DicActivity picker through the bind-card screen's 卡类型 row. The picker opens
 * with its title and two items, the first checked. A picked item is returned to
 * BoundCardActivity's cardText, and the next opening checks the item picked last.
 */
package com.dallavan.community.pub.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
import com.dallavan.community.pub.activity.my.info.BoundCardActivity;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DicActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The card type of the bind-card screen. */
	@Test
	public void pickedItemGoesBackToTheCallerAndIsMarkedNextTime() {
		IndexActivity index = TestSupport.launchLoggedIn();
		// The bind-card screen is built directly from an intent of the logged-in index, instead of
		// by navigating to it.
		BoundCardActivity card = Robolectric.buildActivity(BoundCardActivity.class,
				new Intent(index, BoundCardActivity.class)).setup().get();
		TestSupport.clickText(card, "卡类型");
		DicActivity dic = TestSupport.follow(card, DicActivity.class);
		assertNotNull(TestSupport.findText(dic.findViewById(R.id.actionbar), "卡类型"));
		ListView list = (ListView) dic.findViewById(R.id.listView);
		assertEquals(2, list.getCount());
		// With nothing chosen yet, item 0 is shown as checked.
		assertTrue(list.isItemChecked(0));

		// Position and id are both 1, the row that shows 居民健康卡.
		list.performItemClick(TestSupport.findText(list, "居民健康卡"), 1, 1);
		TestSupport.idle();
		assertTrue(dic.isFinishing());
		// After idling, the picker has finished and its choice is shown on the caller.
		assertEquals("居民健康卡", ((TextView) card.findViewById(R.id.cardText)).getText().toString());

		TestSupport.clickText(card, "卡类型");
		dic = TestSupport.follow(card, DicActivity.class);
		// The caller passes its current choice back in, so position 1 is now the checked one.
		assertTrue(((ListView) dic.findViewById(R.id.listView)).isItemChecked(1));
	}
}
