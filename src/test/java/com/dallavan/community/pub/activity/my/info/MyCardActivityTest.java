/*
 * Walks the health-card flow from home's "预约挂号" tile against a stub server set up for each test.
 * Without a card, MyCardActivity refuses booking, and BoundCardActivity rejects an empty form. A
 * DicActivity picker supplies the card type, and a wrong password leaves the server's userCards
 * table empty. A correct submit finishes the bind screen and stores the card on the server for
 * user 1001. It also stores the number and Base64-encoded password in TPreferences, so reopening
 * the tile shows the card's type and number.
 */
package com.dallavan.community.pub.activity.my.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.TPreferences;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.TestSupport;
import com.dallavan.community.pub.activity.IndexActivity;
import com.dallavan.community.pub.activity.common.DicActivity;
import com.dallavan.community.pub.util.Base64Utils;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyCardActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Taps the home tile and returns the MyCardActivity it started; the test calls this twice, so
	 * the second screen has to read the stored card afresh.
	 */
	private static MyCardActivity open(IndexActivity home) {
		TestSupport.clickText(home, "预约挂号");
		return TestSupport.follow(home, MyCardActivity.class);
	}

	/** Home → 预约挂号: without a card booking is refused; the bound card is kept for the booking screens. */
	@Test
	public void bindCardFromHomeAndKeepItForBooking() {
		IndexActivity home = TestSupport.launchLoggedIn();
		MyCardActivity my = open(home);
		TestSupport.waitFor(() -> "未绑定健康卡".equals(((TextView) my.findViewById(R.id.cardText)).getText().toString()));
		TestSupport.clickText(my, "预约挂号");
		assertEquals("请先绑定健康卡", ShadowToast.getTextOfLatestToast());

		TestSupport.clickText(my, "绑定健康卡");
		BoundCardActivity bind = TestSupport.follow(my, BoundCardActivity.class);
		TestSupport.clickText(bind, "提交");
		assertEquals("卡号密码不能为空，请输入", ShadowToast.getTextOfLatestToast());

		TestSupport.clickText(bind, "卡类型");
		DicActivity dic = TestSupport.follow(bind, DicActivity.class);
		ListView types = dic.findViewById(R.id.listView);
		// The row is found by its text, and the test passes 1 as both position and id; the server
		// later records cardtype "2" for this choice.
		types.performItemClick(TestSupport.findText(types, "居民健康卡"), 1, 1);
		// Lets the picker's result reach the bind screen before its fields are filled.
		TestSupport.idle();
		((EditText) bind.findViewById(R.id.card)).setText("440600199002");
		((EditText) bind.findViewById(R.id.pwd)).setText("000000");
		TestSupport.clickText(bind, "提交");
		// The password check comes back from the stub server asynchronously, hence waitFor; with
		// "000000" the bind is refused and nothing is written to userCards.
		TestSupport.waitFor(() -> "请正确完善健康卡信息".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertTrue(server.table("userCards").isEmpty());

		((EditText) bind.findViewById(R.id.pwd)).setText("888888");
		TestSupport.clickText(bind, "提交");
		TestSupport.waitFor(bind::isFinishing);
		JSONObject card = server.find("userCards", "cardnum", "440600199002");
		assertEquals("1001", card.getString("uid"));
		assertEquals("2", card.getString("cardtype"));
		assertEquals("440600199002", TPreferences.getInstance().getStringData("mycard"));
		// The password is kept in preferences Base64-encoded, not as typed.
		assertEquals(Base64Utils.getBase64("888888"), TPreferences.getInstance().getStringData("cardpwd"));

		MyCardActivity again = open(home);
		TestSupport.waitFor(() -> "居民健康卡  440600199002"
				.equals(((TextView) again.findViewById(R.id.cardText)).getText().toString()));
	}
}
