/*
 * Exercises the medical-record screens against a stub server. Native graphics mode lets real JPEGs
 * be encoded, and external storage is reported as mounted. Most tests enter through openRecords,
 * which waits for the demographic data and the first list rows. They then switch the list's view
 * mode with lookBy, and fill the add and edit forms with pickDate, pick, writeText, addPicture and
 * removePicture. Results are checked both on screen and in the server's records and recordPics
 * tables and stored files. Further tests cover a user without an ID number, a refused session,
 * form validation, and edit screens built directly from an intent.
 */
package com.dallavan.community.pub.activity.my.record;

import static com.dallavan.community.pub.TestSupport.clickText;
import static com.dallavan.community.pub.TestSupport.deliverResult;
import static com.dallavan.community.pub.TestSupport.findText;
import static com.dallavan.community.pub.TestSupport.follow;
import static com.dallavan.community.pub.TestSupport.followForResult;
import static com.dallavan.community.pub.TestSupport.idle;
import static com.dallavan.community.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.TestSupport;
import com.dallavan.community.pub.activity.IndexActivity;
import com.dallavan.community.pub.activity.common.HosByAreaActivity;
import com.dallavan.community.pub.activity.my.info.MyInfoActivity;
import com.dallavan.community.pub.model.record.ImageModel;
import com.dallavan.community.pub.model.record.MyRecipeVo;
import com.dallavan.community.pub.model.record.MyRecordDetail;
import com.dallavan.community.pub.model.record.MyRecordDetailVo;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyRecordTest {
	StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// Storage is reported as mounted for every test; the picture tests write the camera output
		// into a file path the app supplies.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void myRecordsByDateHospitalAndDisease() {
		MyRecordActivity a = openRecords(TestSupport.launchLoggedIn());
		View root = a.getWindow().getDecorView();
		// The header's info line is built from the demographic data that openRecords waited for,
		// and ends with the blood type text.
		assertTrue(((TextView) a.headerView.findViewById(R.id.info)).getText().toString().endsWith("A型   RH阴性"));
		assertNotNull(findText(root, "过敏史：青霉素"));
		assertNotNull(findText(root, "2023年06月"));
		assertNotNull(findText(root, "2023年03月"));

		// Viewed by disease (text3), the list shows diagnosis names and no "查看更多" link; viewed by
		// hospital (text2), the hospital group gains that link.
		lookBy(a, R.id.text3);
		waitFor(() -> findText(root, "急性胃肠炎") != null);
		assertNotNull(findText(root, "上呼吸道感染"));
		assertNull(findText(root, "查看更多"));

		lookBy(a, R.id.text2);
		waitFor(() -> findText(root, "查看更多") != null);
		assertNotNull(findText(root, "杭州市西溪医院"));
		clickText(a, "查看更多");
		MyRecordLookActivity look = follow(a, MyRecordLookActivity.class);
		ListView list = (ListView) look.findViewById(R.id.listView);
		// That hospital holds three records; the first row joins date and diagnosis with three
		// spaces.
		waitFor(() -> list.getCount() == 3);
		assertEquals("2023-06-20   上呼吸道感染", list.getItemAtPosition(0));
		// The click passes a null view and only position 0, which is enough for the list's handler
		// to open that record.
		list.performItemClick(null, 0, 0);
		MyRecordInfoActivity info = follow(look, MyRecordInfoActivity.class);
		waitFor(() -> findText(info.getWindow().getDecorView(), "李医生") != null);
		assertNotNull(findText(info.getWindow().getDecorView(), "复查"));
	}

	@Test
	public void uploadRecordWithPicture() throws Exception {
		MyRecordActivity a = openRecords(TestSupport.launchLoggedIn());
		clickText(a, "上传病历");
		MyRecordAddActivity add = follow(a, MyRecordAddActivity.class);
		// An offset of 0 keeps the current year, the only case the form accepts; a year ahead is
		// refused in addRefusesMissingFieldsAndFutureDates.
		pickDate(add, 0);
		add.findViewById(R.id.layout2).performClick();
		// The hospital is chosen before the department because layout3 refuses with a toast until
		// a hospital is set.
		pick(follow(add, HosByAreaActivity.class), 0);
		add.findViewById(R.id.layout3).performClick();
		pick(follow(add, MyRecordDeptActivity.class), 0);
		((EditText) add.findViewById(R.id.docname)).setText("张医生");
		writeText(add, R.id.layout4, "支气管炎");
		writeText(add, R.id.layout5, "多休息");
		addPicture(add, R.id.piclayout1);
		clickText(add, "保存");
		waitFor(add::isFinishing);

		JSONObject saved = server.find("records", "dtorname", "张医生");
		assertEquals("杭州市第一人民医院", saved.getString("hospname"));
		assertEquals("内科", saved.getString("deptname"));
		assertEquals("多休息", saved.getString("treatopinion"));
		// The picture row is linked to the new record through its orid, with kind "recipe" for
		// piclayout1; server.files holds the uploaded bytes under the row's pic value.
		JSONObject pic = server.find("recordPics", "orid", saved.getString("orid"));
		assertEquals("recipe", pic.getString("kind"));
		assertTrue(server.files.get(pic.getString("pic")).length > 0);

		View root = a.getWindow().getDecorView();
		// The new record's month header is built from the current date, in the same year-and-month
		// form as the seeded headers.
		String month = String.format("%1$tY年%1$tm月", Calendar.getInstance());
		waitFor(() -> findText(root, month) != null && findText(root, "支气管炎") != null);
		lookBy(a, R.id.text2);
		waitFor(() -> findText(root, "杭州市第一人民医院") != null);
		clickText(a, "支气管炎");
		MyRecordInfoActivity info = follow(a, MyRecordInfoActivity.class);
		waitFor(() -> findText(info.getWindow().getDecorView(), "张医生") != null);
		// The info screen's picture strip holds one child, for the single uploaded picture.
		assertEquals(1, ((LinearLayout) info.findViewById(R.id.piclayout1)).getChildCount());
	}

	/** Record 2 holds a picture and a second one without a path; the edit removes the first. */
	@Test
	public void editRecordChangesShow() throws Exception {
		MyRecordActivity a = openRecords(TestSupport.launchLoggedIn());
		clickText(a, "急性胃肠炎");
		MyRecordInfoActivity info = follow(a, MyRecordInfoActivity.class);
		waitFor(() -> info.detail != null);
		clickText(info, "编辑");
		MyRecordEditActivity edit = follow(info, MyRecordEditActivity.class);
		LinearLayout strip = (LinearLayout) edit.findViewById(R.id.piclayout1);
		// Two children before the edit; after child 0 is removed, one is left, and addPicture then
		// clicks that last child.
		assertEquals(2, strip.getChildCount());
		removePicture(edit, strip, 0);
		assertEquals(1, strip.getChildCount());
		addPicture(edit, R.id.piclayout1);
		writeText(edit, R.id.layout4, "细菌性胃肠炎");
		clickText(edit, "保存");
		waitFor(edit::isFinishing);

		// Row 2 is deleted on the server while row 1 stays, record 2 ends with two picture rows,
		// and the new row 4 has its file stored.
		assertNull(server.find("recordPics", "id", "2"));
		assertNotNull(server.find("recordPics", "id", "1"));
		assertEquals(2, server.filter("recordPics", "orid", "2").size());
		assertNotNull(server.files.get(server.find("recordPics", "id", "4").getString("pic")));
		View infoRoot = info.getWindow().getDecorView();
		waitFor(() -> findText(infoRoot, "细菌性胃肠炎") != null);
		// Both the info screen still on the back stack and the list screen below it show the new
		// diagnosis.
		waitFor(() -> findText(a.getWindow().getDecorView(), "细菌性胃肠炎") != null);
	}

	@Test
	public void withoutIdCardTheUserIsSentToFillItIn() {
		TestSupport.loginAs("13800000002", "654321");
		IndexActivity index = TestSupport.launch();
		clickText(index, "我的病历");
		MyRecordActivity a = follow(index, MyRecordActivity.class);
		// Without an ID number, MyRecordActivity finishes at once and starts MyInfoActivity
		// instead.
		assertTrue(a.isFinishing());
		assertEquals(MyInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refusedSessionShowsNoPermissionAndCloses() {
		// loginAs returns the stored login, whose sn is overwritten with a value the stub server
		// refuses, so the records request is answered with the no-permission dialog.
		TestSupport.loginAs(TestSupport.MOBILE, TestSupport.PASSWORD).sn = "expired";
		IndexActivity index = TestSupport.launch();
		clickText(index, "我的病历");
		MyRecordActivity a = follow(index, MyRecordActivity.class);
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "当前模块你无权限可访问!") != null);
		// Confirming the dialog finishes the records screen.
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void addRefusesMissingFieldsAndFutureDates() {
		MyRecordActivity a = openRecords(TestSupport.launchLoggedIn());
		clickText(a, "上传病历");
		MyRecordAddActivity add = follow(a, MyRecordAddActivity.class);
		clickText(add, "保存");
		// An empty form is refused on the visit date first; the department row then refuses until
		// a hospital is picked.
		assertEquals("就诊时间不能为空，请选择", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.layout3).performClick();
		assertEquals("还未选择医院，请选择", ShadowToast.getTextOfLatestToast());
		// One year ahead is refused: the date dialog stays open, the time field stays empty, and
		// the refused department tap started nothing.
		pickDate(add, 1);
		assertEquals("选择的时间不能是超过今天", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("", ((TextView) add.findViewById(R.id.time)).getText().toString());
		assertNull(shadowOf(add).getNextStartedActivity());
	}

	/** Edit: removing a picture that is not the last one of a full strip brings the add tile back. */
	@Test
	public void editFullStripGetsItsAddTileBack() {
		TestSupport.loginAs(TestSupport.MOBILE, TestSupport.PASSWORD);
		MyRecordDetailVo vo = new MyRecordDetailVo();
		vo.record = new MyRecordDetail();
		vo.recipes = new ArrayList<MyRecipeVo>();
		// Four pictures fill the strip, and the assertion below shows it holds exactly four
		// children with no add tile.
		for (int i = 1; i <= 4; i++) {
			MyRecipeVo r = new MyRecipeVo();
			r.id = String.valueOf(i);
			r.pic = "p" + i + ".jpg";
			vo.recipes.add(r);
		}
		MyRecordEditActivity edit = Robolectric
				.buildActivity(MyRecordEditActivity.class,
						new Intent(RuntimeEnvironment.getApplication(), MyRecordEditActivity.class).putExtra("vo", vo))
				.setup().get();
		LinearLayout strip = (LinearLayout) edit.findViewById(R.id.piclayout1);
		assertEquals(4, strip.getChildCount());
		removePicture(edit, strip, 1);
		// The count stays at four, three pictures plus the add tile that came back at the end,
		// which carries an ImageModel tag.
		assertEquals(4, strip.getChildCount());
		assertTrue(strip.getChildAt(3).getTag() instanceof ImageModel);
	}

	@Test
	public void editWithoutRecordOpensEmpty() {
		TestSupport.loginAs(TestSupport.MOBILE, TestSupport.PASSWORD);
		// Built without a "vo" extra, each picture strip opens with a single child.
		MyRecordEditActivity edit = Robolectric.buildActivity(MyRecordEditActivity.class).setup().get();
		assertEquals(1, ((LinearLayout) edit.findViewById(R.id.piclayout1)).getChildCount());
		assertEquals(1, ((LinearLayout) edit.findViewById(R.id.piclayout2)).getChildCount());
	}

	/** Home tile 我的病历, once the header's data has come from the server; waits for the list. */
	private static MyRecordActivity openRecords(IndexActivity index) {
		AppApplication app = (AppApplication) index.getApplication();
		// The records header reads this data, so the tile is tapped only once the application
		// holds it.
		waitFor(() -> app.getDemographicinfoVo() != null);
		clickText(index, "我的病历");
		MyRecordActivity a = follow(index, MyRecordActivity.class);
		waitFor(() -> a.adapter.getCount() > 0);
		return a;
	}

	/** Picks a category from the 查看方式 popup. */
	private static void lookBy(MyRecordActivity a, int item) {
		// Tapping the label that shows the current mode opens the popup, taken here as the
		// application's latest one.
		clickText(a, a.lookname.getText().toString());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(item).performClick();
		idle();
	}

	/** Picks today, or a date years ahead, in the visit date dialog. */
	private static void pickDate(Activity a, int yearsAhead) {
		a.findViewById(R.id.layout1).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The year picker is the first child of timePicker1's layout, and yearsAhead is added to
		// its value, so 1 selects next year.
		NumberPicker year = (NumberPicker) ((LinearLayout) dialog.findViewById(R.id.timePicker1)).getChildAt(0);
		year.setValue(year.getValue() + yearsAhead);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Taps a row of a picker list once it has loaded. */
	private static void pick(Activity picker, int position) {
		ListView list = (ListView) picker.findViewById(R.id.listView);
		// Picker lists fill from the server, so this waits until the requested position exists
		// before clicking it.
		waitFor(() -> list.getCount() > position);
		list.performItemClick(null, position, position);
		idle();
	}

	private static void writeText(Activity a, int row, String text) {
		a.findViewById(row).performClick();
		// The text screen is opened for a result, which reaches the form only when deliverResult
		// hands it back after "确定".
		MyRecordTextActivity t = followForResult(a, MyRecordTextActivity.class);
		((EditText) t.findViewById(R.id.text)).setText(text);
		clickText(t, "确定");
		deliverResult(a, t);
	}

	/** Opens the picture and deletes it there. */
	private static void removePicture(Activity a, LinearLayout strip, int index) {
		strip.getChildAt(index).performClick();
		PicInfoActivity pic = followForResult(a, PicInfoActivity.class);
		clickText(pic, "删除");
		deliverResult(a, pic);
	}

	/** The add tile's camera: the picture lands in the file the app named, as a camera app writes it. */
	private static void addPicture(Activity a, int strip) throws Exception {
		LinearLayout layout = (LinearLayout) a.findViewById(strip);
		int tiles = layout.getChildCount();
		// Clicks the strip's last child, the add tile, then chooses the photo option in the dialog
		// it opens.
		layout.getChildAt(tiles - 1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
		IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		// A solid blue 800x600 bitmap is written as a JPEG of quality 90 to the path in the
		// intent's "output" extra, where the app expects the camera's picture.
		Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.intent.getParcelableExtra("output")).getPath())) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// RESULT_OK is returned with no data intent, so the app has to read the picture from its
		// own file.
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The strip gains one child once the picture has been processed.
		waitFor(() -> layout.getChildCount() == tiles + 1);
	}
}
