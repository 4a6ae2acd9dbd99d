/*
 * Books a vaccination through the Home tile 计免预约 against the stub server. fillForm fills the form
 * through three pickers in turn, plan, then product, then time slot; each is opened for a result
 * and its choice is handed back with deliverResult. The third test shows the slot picker does not
 * open without a plan, so that order matters. The tests then check the form's texts, the consent
 * page link, and what submit writes to the server's implementAppoints and implementNumbers tables,
 * including a refusal when a slot is already full.
 */
package com.dallavan.community.pub.activity.app.appoint.implement;

import static com.dallavan.community.pub.TestSupport.clickText;
import static com.dallavan.community.pub.TestSupport.deliverResult;
import static com.dallavan.community.pub.TestSupport.findText;
import static com.dallavan.community.pub.TestSupport.follow;
import static com.dallavan.community.pub.TestSupport.followForResult;
import static com.dallavan.community.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.TestSupport;
import com.dallavan.community.pub.activity.IndexActivity;
import com.dallavan.community.pub.activity.WebActivity;

import stubserver.StubServer;

/** Vaccination appointment from the Home tile 计免预约: vaccine, product, time, consent page, submit. */
@RunWith(RobolectricTestRunner.class)
public class ImplementAppointTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private ImplementAppointActivity openForm() {
		IndexActivity index = TestSupport.launchLoggedIn();
		clickText(index, "计免预约");
		return follow(index, ImplementAppointActivity.class);
	}

	/**
	 * Reads the text of the TextView with the given id as a plain string.
	 */
	private static String text(ImplementAppointActivity form, int id) {
		return ((TextView) form.findViewById(id)).getText().toString();
	}

	/** Picks the hepatitis B vaccine, its second product and tomorrow's first slot. */
	private ImplementAppointActivity fillForm() {
		ImplementAppointActivity form = openForm();
		form.planLay.performClick();
		ImplementAppointPlanActivity plans = followForResult(form, ImplementAppointPlanActivity.class);
		// The plans load in the background; the test expects two of them.
		waitFor(() -> plans.items.size() == 2);
		// Position 0 is the first plan, 乙肝疫苗. The picker sets its result and finishes, and
		// deliverResult then hands that result to the form.
		plans.listView.performItemClick(null, 0, 0);
		deliverResult(form, plans);

		form.productLay.performClick();
		ImplementAppointProductActivity products = followForResult(form, ImplementAppointProductActivity.class);
		waitFor(() -> products.items.size() == 2);
		// Position 1 picks the second product, which is why submit later expects productid 2.
		products.listView.performItemClick(null, 1, 1);
		deliverResult(form, products);

		form.numberLay.performClick();
		ImplementAppointNumberActivity numbers = followForResult(form, ImplementAppointNumberActivity.class);
		// The adapter is set only once the slots have loaded, so null means they are still
		// loading.
		waitFor(() -> numbers.adapter != null);
		assertEquals(2, numbers.adapter.getGroupCount());
		((View) findText(numbers.expandableListView, "08:00-09:00").getParent()).findViewById(R.id.dotext).performClick();
		assertTrue(numbers.isFinishing());
		deliverResult(form, numbers);
		return form;
	}

	@Test
	public void vaccinationIsBookedWithPlanProductAndSlot() throws Exception {
		ImplementAppointActivity form = fillForm();
		assertEquals("乙肝疫苗", text(form, R.id.planText));
		// The test expects the long organization name to be cut short and shown with a trailing
		// "...".
		assertEquals("西湖区社区卫生服务中...", text(form, R.id.orgname));
		assertEquals("乙肝疫苗(汉逊酵母)", text(form, R.id.productText));
		assertEquals("￥120.0元", text(form, R.id.payText));
		// The expected date is tomorrow, computed at run time, so the test holds on any day it
		// runs.
		assertEquals(LocalDate.now().plusDays(1) + " 08:00-09:00", text(form, R.id.numberText));

		form.protocol.performClick();
		// The consent screen is not followed; only the intent the form started is inspected.
		Intent web = shadowOf(form).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// Only the suffix is checked, because the host and port are the stub server's and change
		// on every run.
		assertTrue(web.getStringExtra("url").endsWith("/static/protocol_HepB.html"));
		// A plain GET checks that the server actually serves the page the intent points to.
		assertTrue(TestSupport.get(web.getStringExtra("url")).contains("<h1>乙肝疫苗接种知情同意书</h1>"));
		assertEquals("同意书", web.getStringExtra("title"));

		clickText(form, "提交");
		waitFor(form::isFinishing);
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.table("implementAppoints").size());
		// The stored booking carries the second product's id.
		assertEquals(2, server.table("implementAppoints").getJSONObject(0).getIntValue("productid"));
		// After one booking, slot 1's reservenum is 1 on the server.
		assertEquals(1, server.find("implementNumbers", "id", "1").getIntValue("reservenum"));
	}

	@Test
	public void aPlansDetailOpensFromThePicker() {
		ImplementAppointActivity form = openForm();
		form.planLay.performClick();
		ImplementAppointPlanActivity plans = followForResult(form, ImplementAppointPlanActivity.class);
		waitFor(() -> plans.items.size() == 2);
		((View) findText(plans.listView, "乙肝疫苗（西湖区社区卫生服务中心）").getParent()).findViewById(R.id.info).performClick();
		ImplementAppointInfoActivity info = follow(plans, ImplementAppointInfoActivity.class);
		assertEquals("第3剂与第1剂间隔6个月", ((TextView) info.findViewById(R.id.text6)).getText().toString());
	}

	@Test
	public void withoutAPlanNothingOpensAndTheSubmitIsRefused() {
		ImplementAppointActivity form = openForm();
		form.numberLay.performClick();
		// With no plan chosen, a click on the time row starts nothing.
		assertNull(shadowOf(form).getNextStartedActivity());
		clickText(form, "提交");
		assertEquals("请先选择接种疫苗", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		// A submit refused on the form itself must not reach the server table.
		assertEquals(0, server.table("implementAppoints").size());
	}

	@Test
	public void aFullSlotIsRefused() {
		// Set before the form opens: with reservenum 2, slot 1 is expected to count as full. It
		// can still be picked, and the refusal comes only on submit.
		server.find("implementNumbers", "id", "1").put("reservenum", 2);
		ImplementAppointActivity form = fillForm();
		clickText(form, "提交");
		// Waits for the toast text, since the refusal arrives after the request answers.
		waitFor(() -> "该时段已约满，请选择其他时间".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());
		assertEquals(0, server.table("implementAppoints").size());
	}
}
