/*
 * Robolectric tests cover the visit-rating screens reached from 就医评价, against a StubServer started
 * fresh for each test. openList waits until both stub evaluations are listed. Rows are found by
 * their doctor text, RATED or UNRATED, and the tests check the rated row's detail, a full rating
 * saved to the evaluations table and reflected back in the list, a partial rating refused, and a
 * user without an ID number sent to the profile.
 */
package com.dallavan.community.pub.activity.app.appoint.pub;

import static com.dallavan.community.pub.TestSupport.clickText;
import static com.dallavan.community.pub.TestSupport.deliverResult;
import static com.dallavan.community.pub.TestSupport.findText;
import static com.dallavan.community.pub.TestSupport.follow;
import static com.dallavan.community.pub.TestSupport.followForResult;
import static com.dallavan.community.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.TestSupport;
import com.dallavan.community.pub.activity.IndexActivity;
import com.dallavan.community.pub.activity.my.info.MyInfoActivity;

import stubserver.StubServer;

/** Rating a visit from the Home tile 就医评价: the list, a rating's detail, a new rating. */
@RunWith(RobolectricTestRunner.class)
public class SatisfiedTest {
	/**
	 * Row labels exactly as the list draws them, with four-space gaps between name, title and
	 * department.
	 */
	private static final String RATED = "王明    主任医师    内科";
	private static final String UNRATED = "赵敏    副主任医师    儿科";
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private PubAppointSatisfiedActivity openList() {
		IndexActivity index = TestSupport.launchLoggedIn();
		clickText(index, "就医评价");
		PubAppointSatisfiedActivity list = follow(index, PubAppointSatisfiedActivity.class);
		// Two evaluations exist on the server: the rated one and the unrated E2.
		waitFor(() -> list.adapter.getCount() == 2);
		return list;
	}

	private static View row(PubAppointSatisfiedActivity list, String name) {
		// findText returns the label; two parents up is the row that owns submitImg and
		// submitText.
		return (View) findText(list.waterDropListView, name).getParent().getParent();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void aRatedVisitShowsItsRating() {
		PubAppointSatisfiedActivity list = openList();
		assertEquals(View.VISIBLE, row(list, RATED).findViewById(R.id.submitImg).getVisibility());
		clickText(list, RATED);
		PubAppointSatisfiedInfoActivity info = follow(list, PubAppointSatisfiedInfoActivity.class);
		// The detail screen reproduces the stored rating of five stars, the chosen phrases and the
		// comment.
		assertEquals(5f, info.ratingBar1.getRating(), 0);
		assertEquals("很棒的", info.info1.getText().toString());
		assertEquals("一般般", info.info3.getText().toString());
		assertEquals("医生很耐心", info.edit.getText().toString());
	}

	@Test
	public void anUnratedVisitIsRatedAndTheListShowsItRated() {
		PubAppointSatisfiedActivity list = openList();
		assertEquals(View.VISIBLE, row(list, UNRATED).findViewById(R.id.submitText).getVisibility());
		clickText(list, UNRATED);
		PubAppointSatisfiedSubmitActivity submit = followForResult(list, PubAppointSatisfiedSubmitActivity.class);
		submit.ratingBar1.setRating(4);
		submit.ratingBar2.setRating(5);
		submit.ratingBar3.setRating(3);
		submit.edit.setText("孩子好多了");
		clickText(submit, "提交");
		// The submit screen finishes only after a save succeeds.
		waitFor(submit::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		JSONObject visit = server.find("evaluations", "eid", "E2");
		assertEquals(1, visit.getIntValue("status"));
		// attitude takes ratingBar1's value, since 4 was set on no other bar.
		assertEquals(4, visit.getIntValue("attitude"));
		assertEquals("孩子好多了", visit.getString("content"));

		// Delivering the result makes the list reload, after which the row swaps submitText for
		// submitImg.
		deliverResult(list, submit);
		waitFor(() -> row(list, UNRATED).findViewById(R.id.submitImg).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, row(list, UNRATED).findViewById(R.id.submitText).getVisibility());
	}

	@Test
	public void aRatingMissingIsRefused() {
		PubAppointSatisfiedActivity list = openList();
		clickText(list, UNRATED);
		PubAppointSatisfiedSubmitActivity submit = followForResult(list, PubAppointSatisfiedSubmitActivity.class);
		submit.ratingBar1.setRating(4);
		// ratingBar2 is left unset, which triggers the three-ratings rule.
		submit.ratingBar3.setRating(3);
		clickText(submit, "提交");
		assertEquals("请为三项都评分", ShadowToast.getTextOfLatestToast());
		assertFalse(submit.isFinishing());
		// The refused submit leaves E2's status at 0 on the server.
		assertEquals(0, server.find("evaluations", "eid", "E2").getIntValue("status"));
	}

	@Test
	public void aUserWithoutIdCardIsSentToTheProfile() {
		// A second account, logged in with plain launch and not launchLoggedIn, has no ID number
		// on file.
		TestSupport.loginAs("13800000002", "654321");
		IndexActivity index = TestSupport.launch();
		clickText(index, "就医评价");
		PubAppointSatisfiedActivity list = follow(index, PubAppointSatisfiedActivity.class);
		// The list finishes at once and opens the profile, with a toast saying why.
		assertTrue(list.isFinishing());
		assertNotNull(follow(list, MyInfoActivity.class));
		assertEquals("证件号码还未填写，请先完善！", ShadowToast.getTextOfLatestToast());
	}
}
