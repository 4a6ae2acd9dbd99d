/*
 * Tests the phone consultation screen and its yearly purchase under Robolectric, against a
 * StubServer per test and the static PayClient.paid flag, which some tests set so the payment
 * comes back paid. Before opening the screen, tests edit receptions row R1001 (frequency, endday).
 * open then waits until the status text matches exactly, and buy taps pay and waits for either a
 * next screen or the pay screen finishing.
 */
package com.dallavan.community.pub.activity.app.reception;

import static com.dallavan.community.pub.TestSupport.clickText;
import static com.dallavan.community.pub.TestSupport.follow;
import static com.dallavan.community.pub.TestSupport.launch;
import static com.dallavan.community.pub.TestSupport.launchLoggedIn;
import static com.dallavan.community.pub.TestSupport.loginAs;
import static com.dallavan.community.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.TestSupport;
import com.dallavan.community.pub.activity.IndexActivity;
import com.dallavan.community.pub.activity.WebActivity;
import com.dallavan.community.pub.activity.app.payment.PMPayFailActivity;
import com.dallavan.community.pub.activity.my.info.MyInfoActivity;
import com.dallavan.community.pub.util.DateUtil;

import stubserver.StubServer;
import thirdpay.PayClient;

/** Ask a doctor by phone from the Home tile 问医生: free calls, paid period, buying the year. */
@RunWith(RobolectricTestRunner.class)
public class ReceptionTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = com.dallavan.community.pub.TestSupport.startServer();
	}

	@After
	public void tearDown() {
		// The flag is static and would outlive the test, so it is reset to false here.
		PayClient.paid = false;
		server.stop();
	}

	@Test
	public void freeCallsDialTheHotlineAndLinkTheProtocol() throws Exception {
		// With two free calls left, the submit button dials the hotline instead of paying.
		server.find("receptions", "id", "R1001").put("frequency", 2);
		ReceptionActivity reception = open(launchLoggedIn(), "您还有2次免费机会，费用365/年");
		reception.findViewById(R.id.submit).performClick();
		Intent call = shadowOf(reception).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:12320", call.getDataString());
		reception.findViewById(R.id.protocol).performClick();
		Intent web = shadowOf(reception).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("问医生协议", web.getStringExtra("title"));
		// Fetches the protocol URL from the stub server and checks the page content.
		assertTrue(TestSupport.get(web.getStringExtra("url")).contains("<h1>问医生协议</h1>"));
	}

	@Test
	public void aUserWithoutRealNameIsSentToTheProfile() {
		loginAs("13800000002", "654321");
		// This user lacks real-name info, so submit shows a toast and starts MyInfoActivity.
		ReceptionActivity reception = open(launch(), "您还有3次免费机会，费用365/年");
		reception.findViewById(R.id.submit).performClick();
		assertEquals("请先完善个人信息", ShadowToast.getTextOfLatestToast());
		assertEquals(MyInfoActivity.class.getName(), shadowOf(reception).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPaidPeriodShowsItsEndAndAnEndedOneAsksToPay() {
		// An end day 30 days ahead, at 86400000 ms per day, shows the paid message with that date;
		// one day in the past falls back to asking for payment.
		long endday = System.currentTimeMillis() + 86400000L * 30;
		server.find("receptions", "id", "R1001").put("endday", endday);
		open(launchLoggedIn(), "您已支付，付费服务截至" + DateUtil.getBirthDateTime(endday));
		server.find("receptions", "id", "R1001").put("endday", System.currentTimeMillis() - 86400000L);
		open(launchLoggedIn(), "您的免费次数已用完，请支付365/年");
	}

	@Test
	public void buyingTheYearIsAnsweredUnpaidAndNothingChanges() {
		ReceptionActivity reception = open(launchLoggedIn(), "您的免费次数已用完，请支付365/年");
		PayActivity pay = buy(reception);
		follow(pay, PMPayFailActivity.class);
		assertFalse(pay.isFinishing());
		// An unpaid answer leaves endday at 0, creates no order and keeps the button asking to
		// pay.
		assertEquals(0L, server.find("receptions", "id", "R1001").getLongValue("endday"));
		assertTrue(server.table("receptionOrders").isEmpty());
		assertEquals("立即支付", ((TextView) reception.findViewById(R.id.submit)).getText().toString());
	}

	@Test
	public void aPaidYearSwitchesTheScreenToItsPaidState() {
		PayClient.paid = true;
		ReceptionActivity reception = open(launchLoggedIn(), "您的免费次数已用完，请支付365/年");
		PayActivity pay = buy(reception);
		waitFor(pay::isFinishing);
		long endday = server.find("receptions", "id", "R1001").getLongValue("endday");
		// The new end lies more than 364 days ahead, a year's period counted from the purchase.
		assertTrue(endday > System.currentTimeMillis() + 86400000L * 364);
		assertEquals("您已支付，付费服务截至" + DateUtil.getBirthDateTime(endday), text(reception, R.id.text));
		assertEquals("立即拨打", text(reception, R.id.submit));
	}

	/** The service screen from the Home tile, once it shows text. */
	private static ReceptionActivity open(IndexActivity home, String text) {
		clickText(home, "问医生");
		ReceptionActivity reception = follow(home, ReceptionActivity.class);
		waitFor(() -> text.equals(text(reception, R.id.text)));
		return reception;
	}

	/** 立即支付, then paying with the first channel. */
	private static PayActivity buy(ReceptionActivity reception) {
		reception.findViewById(R.id.submit).performClick();
		PayActivity pay = follow(reception, PayActivity.class);
		pay.findViewById(R.id.btn_pay).performClick();
		// Either outcome ends the wait: a failure starts a screen, and a success finishes the pay
		// screen.
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null || pay.isFinishing());
		return pay;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
