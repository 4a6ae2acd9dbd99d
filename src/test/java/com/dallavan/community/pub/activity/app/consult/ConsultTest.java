/*
 * Drives the consultation screens end to end under Robolectric against a stub server that is
 * started before and stopped after every test. Each test enters through ask(), which opens the
 * logged-in Home and follows the 在线咨询 card once the Home fragment knows the signed doctor.
 * history() and openRow() then walk on to the list and to one conversation. Results between
 * screens are handed back by hand with deliverResult. The tests check both what the screens show
 * and the rows the stub server ends up holding. rows() and shown() read the list's own adapter
 * from under its footer wrapper.
 */
package com.dallavan.community.pub.activity.app.consult;

import static com.dallavan.community.pub.TestSupport.clickText;
import static com.dallavan.community.pub.TestSupport.deliverResult;
import static com.dallavan.community.pub.TestSupport.findText;
import static com.dallavan.community.pub.TestSupport.follow;
import static com.dallavan.community.pub.TestSupport.followForResult;
import static com.dallavan.community.pub.TestSupport.idle;
import static com.dallavan.community.pub.TestSupport.launchLoggedIn;
import static com.dallavan.community.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.TestSupport;
import com.dallavan.community.pub.activity.IndexActivity;
import com.dallavan.community.pub.activity.app.consult.zoomable.ZoomableController;
import com.dallavan.community.pub.activity.app.consult.zoomable.ZoomableDraweeView;
import com.dallavan.community.pub.fragment.index.HomeFragment;

import stubserver.StubServer;

/**
 * Online consultation from Home's 在线咨询 card: asking the signed doctor, the history, the
 * conversation (reply, close, evaluate, edit, delete), search, and the pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultTest {
	/**
	 * Stub backend for the running test; its tables are edited directly to set up data and read
	 * back to check what the app wrote.
	 */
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
	public void questionWithPictureIsSavedAndListed() throws Exception {
		ConAddActivity add = ask();
		((EditText) add.findViewById(R.id.et_content)).setText("头痛三天了怎么办？");
		add.findViewById(R.id.btn_add).performClick();
		// Tapping add starts a picker for a result. The test answers it itself with a picture Uri,
		// as a gallery would, and the first picture slot must then become visible.
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
		assertEquals(View.VISIBLE, add.findViewById(R.id.drawee1).getVisibility());
		clickText(add, "提交");
		// Submitting finishes the screen once the question is saved. The checks then read the
		// stub's tables: the question is tied to the signed doctor's code, and its picture row
		// points at a stored file that is not empty.
		waitFor(add::isFinishing);
		JSONObject saved = server.find("advisories", "advisory", "头痛三天了怎么办？");
		assertEquals("D2001", saved.getString("doctorid"));
		// The picture row is looked up by the new question's id, so the question must be found
		// first.
		String file = server.find("advisorypictures", "aid", saved.get("id")).getString("fileurl");
		assertTrue(server.files.get(file).length > 0);

		// A fresh Home and ask screen lead to the history, where the new question is expected as
		// the top row and still awaiting a reply.
		ConListActivity list = history(ask());
		assertEquals("头痛三天了怎么办？", field(rows(list), 0, R.id.tv_content));
		assertEquals("待回复", field(rows(list), 0, R.id.tv_state));
	}

	@Test
	public void emptyQuestionIsRefused() {
		ConAddActivity add = ask();
		((EditText) add.findViewById(R.id.et_content)).setText("  ");
		// Text of only spaces counts as empty. A toast is shown and the advisories table is
		// expected to still hold four rows, meaning nothing was saved.
		clickText(add, "提交");
		assertEquals("咨询内容不能为空，请输入", ShadowToast.getTextOfLatestToast());
		assertEquals(4, server.table("advisories").size());
	}

	@Test
	public void historyConversationCloseAndEvaluate() {
		ConListActivity list = history(ask());
		// the user's three questions, newest first; the other user's is not among them
		assertEquals(3, rows(list).getCount());
		assertEquals("最近血压偏高，需要调整用药吗？", field(rows(list), 1, R.id.tv_content));
		assertEquals("已回复", field(rows(list), 1, R.id.tv_state));
		assertEquals("已关闭", field(rows(list), 2, R.id.tv_state));

		// Opening the answered row shows the doctor's reply and the send bar, because the
		// conversation is still open.
		ConDetailActivity detail = openRow(list, 1);
		assertNotNull(findText(detail.getWindow().getDecorView(), "建议连续测量一周血压后来门诊调整用药。"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.lay_send).getVisibility());
		// Closing asks for confirmation. tv_left is the dialog button that goes ahead here, after
		// which the detail finishes with RESULT_OK.
		detail.findViewById(R.id.btn_close).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
		waitFor(detail::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// The list only hears of the close when the result is delivered by hand. It then reloads,
		// and once its rows are back, row 1 reads closed.
		deliverResult(list, detail);
		waitFor(() -> shown(list) > 0 && "已关闭".equals(field(rows(list), 1, R.id.tv_state)));

		// Reopened, the closed conversation shows the evaluation bar instead of the send bar.
		detail = openRow(list, 1);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.lay_eval).getVisibility());
		detail.findViewById(R.id.btn_eval).performClick();
		ConEvaluateActivity evaluate = followForResult(detail, ConEvaluateActivity.class);
		// Picks 5, 4 and 5 for attitude, efficiency and reply; only efficiency is checked against
		// the saved row.
		for (int id : new int[] { R.id.iv_attitude_5, R.id.iv_efficiency_4, R.id.iv_reply_5 }) {
			evaluate.findViewById(id).performClick();
		}
		((EditText) evaluate.findViewById(R.id.edt_con_evaluate)).setText("回复很及时");
		evaluate.findViewById(R.id.btn_evaluate).performClick();
		waitFor(evaluate::isFinishing);
		// 8001 is the conversation in row 1, and its evaluation row is found through aid.
		JSONObject saved = server.find("advisoryevaluates", "aid", 8001);
		assertEquals(4, saved.getIntValue("efficiency"));
		assertEquals("回复很及时", saved.getString("content"));
		// the evaluated conversation closes, and the history it returns to reloads
		deliverResult(detail, evaluate);
		assertTrue(detail.isFinishing());
		// Changing the top question's text on the server before the detail's result reaches the
		// list shows that the list fetched its rows again rather than keeping the old ones.
		server.find("advisories", "id", 8002).put("advisory", "孩子退烧了");
		deliverResult(list, detail);
		waitFor(() -> shown(list) > 0 && "孩子退烧了".equals(field(rows(list), 0, R.id.tv_content)));
	}

	@Test
	public void replyFromSearchResultUsesTheConversationsDoctor() {
		ConListActivity list = history(ask());
		ViewGroup actions = list.findViewById(R.id.actionbar);
		((ViewGroup) actions.getChildAt(actions.getChildCount() - 1)).getChildAt(0).performClick();
		ConSearchListActivity search = follow(list, ConSearchListActivity.class);
		// a pull before any search sends nothing, and the header lets go (moves without animation)
		search.frame.setDurationToClose(0);
		search.frame.setDurationToCloseHeader(0);
		// With both close durations at zero, the header returns at once, so one second of
		// main-looper time is enough to see the refresh end.
		search.frame.autoRefresh(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(search.frame.isRefreshing());
		EditText keyword = search.findViewById(R.id.con_search);
		keyword.setText("血压");
		// Sending the IME search action runs the search; 血压 is expected to match exactly one
		// question.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> search.adapter.getCount() == 1);
		search.adapter.getView(0, null, search.listView).performClick();
		ConDetailActivity detail = follow(search, ConDetailActivity.class);
		// The detail loads asynchronously. The send bar turning visible marks it ready, and the
		// doctor shown is the one on this conversation.
		waitFor(() -> detail.findViewById(R.id.lay_send).getVisibility() == View.VISIBLE);
		assertNotNull(findText(detail.getWindow().getDecorView(), "王医生"));
		((EditText) detail.findViewById(R.id.et_content)).setText("好的，谢谢医生");
		detail.findViewById(R.id.btn_send).performClick();
		ListView messages = detail.findViewById(R.id.listView);
		// Waits for a third message row. The new reply must be the last reply stored under theme
		// 8001 and must also be what row 2 binds.
		waitFor(() -> shown(detail) == 3);
		assertEquals("好的，谢谢医生", lastReply(8001));
		assertNotNull(findText(rows(detail).getView(2, null, messages), "好的，谢谢医生"));
	}

	@Test
	public void pictureInConversationOpensZoomableViewer() {
		// Reply row with its own picture, put straight into the replies of conversation 8002
		// before any screen opens.
		JSONObject reply = JSONObject.parseObject("{\"id\": 3, \"themeid\": 8002, \"type\": 1, \"content\": \"补一张\","
				+ " \"contentdate\": 1464700000000, \"pictures\": [{\"id\": 3, \"fileurl\": \"adv_3.jpg\"}]}");
		server.table("advisoryreplies").add(reply);
		// Row 0 is conversation 8002.
		ConDetailActivity detail = openRow(history(ask()), 0);
		ListView messages = detail.findViewById(R.id.listView);
		View question = rows(detail).getView(0, null, messages);
		// the reply with its own picture is bound after the question; the question keeps its two
		rows(detail).getView(1, null, messages);
		// Clicking the question's second picture opens the viewer on that picture: the title
		// counts 2 of 2 and the pager sits at index 1.
		question.findViewById(R.id.drawee2).performClick();
		ImageActivity viewer = follow(detail, ImageActivity.class);
		assertNotNull(findText(viewer.getWindow().getDecorView(), "查看大图（2/2）"));
		ViewPager pager = viewer.findViewById(R.id.viewPager);
		assertEquals(1, pager.getCurrentItem());
		// The pager's last child is taken as the page for index 1.
		ZoomableDraweeView image = (ZoomableDraweeView) pager.getChildAt(pager.getChildCount() - 1);
		// The fingers spread from 100 px to 400 px apart, four times the distance. The scale
		// factor, read by reflection from the view's controller field, must end above 1.5.
		pinch(image);
		ZoomableController zoom = org.robolectric.util.ReflectionHelpers.getField(image, "zoomableController");
		assertTrue(zoom.getScaleFactor() > 1.5f);
	}

	@Test
	public void pendingQuestionIsEditedWithoutAPictureThenDeleted() {
		ConListActivity list = history(ask());
		ConDetailActivity detail = openRow(list, 0);
		ListView messages = detail.findViewById(R.id.listView);
		// The pending question's row carries edit and delete buttons. Edit opens the add screen
		// for a result, filled with the current text.
		rows(detail).getView(0, null, messages).findViewById(R.id.btn_edit).performClick();
		ConAddActivity edit = followForResult(detail, ConAddActivity.class);
		EditText text = edit.findViewById(R.id.et_content);
		assertEquals("孩子发烧38度，需要去医院吗？", text.getText().toString());
		// Tapping the first picture opens the viewer for a result. The viewer's last action-bar
		// button removes that picture. Once the result is delivered, the second slot hides,
		// leaving one picture.
		edit.findViewById(R.id.drawee1).performClick();
		ImageActivity viewer = followForResult(edit, ImageActivity.class);
		ViewGroup actions = viewer.findViewById(R.id.actionbar);
		((ViewGroup) actions.getChildAt(actions.getChildCount() - 1)).getChildAt(0).performClick();
		deliverResult(edit, viewer);
		assertEquals(View.GONE, edit.findViewById(R.id.drawee2).getVisibility());
		text.setText("孩子发烧38.5度，需要去医院吗？");
		clickText(edit, "提交");
		waitFor(edit::isFinishing);
		// After submitting, the server keeps one picture for 8002, the one with id 2, so only the
		// removed picture was dropped.
		assertEquals(1, server.filter("advisorypictures", "aid", 8002).size());
		assertEquals(2, server.find("advisorypictures", "aid", 8002).getIntValue("id"));
		// Delivering the edit's result makes the detail reload the question with its new text.
		deliverResult(detail, edit);
		waitFor(() -> shown(detail) > 0
				&& findText(rows(detail).getView(0, null, messages), "孩子发烧38.5度，需要去医院吗？") != null);

		// Delete is confirmed through the same dialog button. The question row is then gone from
		// the server, and the reloaded list shows two rows instead of three.
		rows(detail).getView(0, null, messages).findViewById(R.id.btn_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
		waitFor(detail::isFinishing);
		assertEquals(null, server.find("advisories", "id", 8002));
		deliverResult(list, detail);
		waitFor(() -> shown(list) == 2);
	}

	@Test
	public void failedNextPageIsAskedForAgainAndAnEmptyOneKeepsTheRows() {
		// Seventeen copies of conversation 8002 plus the user's three questions make 20 rows, two
		// pages of ten.
		for (int i = 0; i < 17; i++) {
			JSONObject row = (JSONObject) server.find("advisories", "id", 8002).clone();
			row.put("id", 9000 + i);
			server.table("advisories").add(row);
		}
		ConListActivity list = history(ask());
		assertEquals(10, rows(list).getCount());
		JSONObject user = server.find("users", "mobile", TestSupport.MOBILE);
		String sn = user.getString("sn");
		// An expired sn makes the next-page request fail, so the rows stay at ten. With the sn
		// restored, the same page is asked for again and brings the count to twenty.
		user.put("sn", "expired");
		loadMore(list);
		assertEquals(10, rows(list).getCount());
		user.put("sn", sn);
		loadMore(list);
		assertEquals(20, rows(list).getCount());
		// A third page comes back empty and leaves the twenty rows in place.
		loadMore(list);
		assertEquals(20, rows(list).getCount());
	}

	/** Home's 在线咨询 card once the signed doctor is known. */
	private static ConAddActivity ask() {
		IndexActivity home = launchLoggedIn();
		HomeFragment fragment = (HomeFragment) home.getSupportFragmentManager().getFragments().get(0);
		// The card is clicked only after the fragment's signDoc field is set.
		waitFor(() -> fragment.signDoc != null);
		clickText(home, "在线咨询");
		return follow(home, ConAddActivity.class);
	}

	/**
	 * Follows 历史咨询 and returns only once the list shows at least one row.
	 */
	private static ConListActivity history(ConAddActivity add) {
		clickText(add, "历史咨询");
		ConListActivity list = follow(add, ConListActivity.class);
		waitFor(() -> shown(list) > 0);
		return list;
	}

	/**
	 * Clicks the row, follows the detail started for a result, and waits until the detail's
	 * isEmpty() turns false.
	 */
	private static ConDetailActivity openRow(ConListActivity list, int position) {
		rows(list).getView(position, null, null).performClick();
		ConDetailActivity detail = followForResult(list, ConDetailActivity.class);
		waitFor(() -> !detail.isEmpty());
		return detail;
	}

	/** Asks for the next page, as scrolling to the end does, and waits for it. */
	private static void loadMore(ConListActivity list) {
		list.onLoadMore();
		// mTask is cast to AsyncTask to read its status. The page counts as done once the task has
		// finished, whether the request failed or not.
		waitFor(() -> ((AsyncTask<?, ?, ?>) list.mTask).getStatus() == AsyncTask.Status.FINISHED);
	}

	/** The list's own adapter, inside the one that adds the load-more footer. */
	private static ListAdapter rows(Activity a) {
		// The cast expects ListView to have wrapped the adapter, which it does once header or
		// footer views are added.
		return ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.listView)).getAdapter()).getWrappedAdapter();
	}

	/** The rows the list shows, or -1 while a loading, empty or error view stands in for it. */
	private static int shown(Activity a) {
		return a.findViewById(R.id.listView) == null ? -1 : rows(a).getCount();
	}

	/**
	 * Binds a fresh row view for the position and reads one TextView, so it sees the adapter's
	 * current data rather than what is on screen.
	 */
	private static String field(ListAdapter adapter, int position, int id) {
		return ((TextView) adapter.getView(position, null, null).findViewById(id)).getText().toString();
	}

	/** A small PNG picture in a file, as a gallery hands it over. */
	private static Uri picture() throws Exception {
		// The file holds a blank 40 by 30 RGB PNG and is deleted when the JVM exits; only its file
		// Uri is handed on.
		File file = File.createTempFile("picture", ".png");
		file.deleteOnExit();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		return Uri.fromFile(file);
	}

	/** Two fingers spreading from 100 px apart to 400 px apart across the view's middle. */
	private static void pinch(View view) {
		// All events share the start time t as their base, and each later event is stamped 10 ms
		// further on.
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
		}
		float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
		// The first finger goes down alone. The second pointer then goes down with index 1 packed
		// into the action's pointer-index bits.
		view.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, props, 1, cx - 50, cy, cx + 50, cy));
		view.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				props, 2, cx - 50, cy, cx + 50, cy));
		// Six moves widen the half gap d from 75 to 200 px. For example, step 3 puts the fingers
		// at cx±125, and the last step leaves them 400 px apart.
		for (int step = 1; step <= 6; step++) {
			float d = 50 + step * 25;
			view.dispatchTouchEvent(event(t + step * 10, MotionEvent.ACTION_MOVE, props, 2, cx - d, cy, cx + d, cy));
		}
		// The second pointer lifts first, then the last finger. idle() then runs whatever work the
		// gesture queued.
		view.dispatchTouchEvent(event(t + 80, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				props, 2, cx - 200, cy, cx + 200, cy));
		view.dispatchTouchEvent(event(t + 90, MotionEvent.ACTION_UP, props, 1, cx - 200, cy, cx + 200, cy));
		idle();
	}

	/**
	 * Fills coordinates for both pointers every time, but only the first count of them are used.
	 * Pressure and size are 1, and the down time equals the event time t.
	 */
	private static MotionEvent event(long t, int action, MotionEvent.PointerProperties[] props, int count, float x0,
			float y0, float x1, float y1) {
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		float[][] xy = { { x0, y0 }, { x1, y1 } };
		for (int i = 0; i < 2; i++) {
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[i][0];
			coords[i].y = xy[i][1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		return MotionEvent.obtain(t, t, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * Takes the last of the replies filtered by themeid, in the order the filter returns them; an
	 * empty result throws.
	 */
	private String lastReply(int themeid) {
		List<Object> rows = new ArrayList<>(server.filter("advisoryreplies", "themeid", themeid));
		return ((JSONObject) rows.get(rows.size() - 1)).getString("content");
	}
}
