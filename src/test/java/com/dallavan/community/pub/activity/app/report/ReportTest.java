/*
 * Drives the report screens under Robolectric against a stub server that is started before each
 * test and stopped after it. The tests go from the Home tile 报告查询 to the my-reports list, its lab,
 * culture and imaging details, and the 实时查询 form. The form tests cover the hospital and type
 * pickers, a barcode scanned from a generated picture, the missing-hospital and not-found cases,
 * and refreshing the results. Each test reaches its screen through the same helper chain:
 * openReports, then openForm, then pick and submit. Each step follows the activity the previous
 * screen started.
 */
package com.dallavan.community.pub.activity.app.report;

import static com.dallavan.community.pub.TestSupport.clickText;
import static com.dallavan.community.pub.TestSupport.deliverResult;
import static com.dallavan.community.pub.TestSupport.findText;
import static com.dallavan.community.pub.TestSupport.follow;
import static com.dallavan.community.pub.TestSupport.followForResult;
import static com.dallavan.community.pub.TestSupport.idle;
import static com.dallavan.community.pub.TestSupport.launchLoggedIn;
import static com.dallavan.community.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.TestSupport;
import com.dallavan.community.pub.activity.IndexActivity;
import com.dallavan.community.pub.activity.app.diagnosis.DiagnosisActivity;
import com.dallavan.community.pub.activity.app.physical.PhysicalActivity;
import com.dallavan.community.pub.activity.common.DicActivity;
import com.dallavan.community.pub.activity.my.info.MyInfoActivity;
import com.dallavan.community.pub.util.GenerateBarcodes;

import stubserver.StubServer;

/** Reports from the Home tile 报告查询: my reports and their details, the real-time query. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ReportTest {
	/**
	 * A new server is started in setUp and stopped in tearDown, so a row edited through
	 * server.find in one test is not seen by the next.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
		// The camera property is set only by the scan test. Clearing it after every test keeps its
		// picture path out of later tests in the same JVM.
		System.clearProperty("camera");
	}

	@Test
	public void myReportsOpenLabCultureAndImagingDetails() {
		ReportActivity reports = openReports();
		waitFor(() -> shows(reports, "痰培养"));
		assertTrue(shows(reports, "血常规") && shows(reports, "胸部CT平扫"));
		// 肝功能 is absent from my reports; it is reached only through the real-time query further
		// down.
		assertTrue(!shows(reports, "肝功能"));

		clickText(reports, "血常规");
		LisReptorActivity lab = follow(reports, LisReptorActivity.class);
		waitFor(() -> shows(lab, "白细胞计数"));
		assertTrue(shows(lab, "11.2 10^9/L") && shows(lab, "3.5-9.5"));

		// Each detail is opened from the reports screen again, so follow takes the next activity
		// that reports started, not one started by the previous detail screen.
		clickText(reports, "痰培养");
		LisReptorActivity culture = follow(reports, LisReptorActivity.class);
		waitFor(() -> shows(culture, "肺炎克雷伯菌"));
		assertTrue(shows(culture, "头孢曲松") && shows(culture, "耐药"));

		clickText(reports, "胸部CT平扫");
		RisReptorActivity imaging = follow(reports, RisReptorActivity.class);
		waitFor(() -> shows(imaging, "支气管炎"));
		assertTrue(shows(imaging, "检查报告") && shows(imaging, "胸部"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void realTimeQueryWithAScannedNumberOpensTheFoundReport() throws Exception {
		// The real drawing mode lets creatBarcode render actual pixels, so the PNG written below
		// holds a readable barcode.
		RealTimeReportActivity form = openForm();
		pick(form, "请选择医院", "浙江省中医院");
		pick(form, "请选择报告类型", "检验报告");
		assertTrue(shows(form, "浙江省中医院") && shows(form, "检验报告"));
		((EditText) form.findViewById(R.id.text3)).setText("王五");

		File picture = new File(form.getCacheDir(), "barcode.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// The barcode is drawn 600 by 160 pixels and written as PNG; PNG is lossless, so the
			// quality argument of 100 does not change the output.
			GenerateBarcodes.creatBarcode(form, "L20240220", 600, 160, false).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The picture's path goes into the camera property before 扫码 is clicked, so it is already
		// set when the scanner screen starts; tearDown clears it again.
		System.setProperty("camera", picture.getPath());
		clickText(form, "扫码");
		// The scanner is followed as a started-for-result activity, and its result is handed back
		// to the form, which must then hold the encoded number in text4.
		deliverResult(form, followForResult(form, MipcaActivityCapture.class));
		assertEquals("L20240220", ((EditText) form.findViewById(R.id.text4)).getText().toString());

		RealTimeReportResultActivity results = submit(form);
		clickText(results, "肝功能");
		LisReptorActivity lab = follow(results, LisReptorActivity.class);
		waitFor(() -> shows(lab, "谷丙转氨酶"));
	}

	@Test
	public void queryNeedsAHospitalAndOneThatFindsNothingSaysSo() {
		RealTimeReportActivity form = openForm();
		((EditText) form.findViewById(R.id.text3)).setText("王五");
		((EditText) form.findViewById(R.id.text4)).setText("L20240220");
		// 查询 is clicked before any hospital is picked, so the form refuses with a toast instead of
		// querying.
		clickText(form, "查询");
		assertEquals("医院名称不能为空，请选择", ShadowToast.getTextOfLatestToast());

		pick(form, "请选择医院", "杭州市第一人民医院");
		clickText(form, "查询");
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "未查询到报告，请核对姓名和报告单号") != null);
		// After the not-found dialog, no further screen has been started, so an empty answer never
		// opens the results screen.
		assertNull(shadowOf(form).peekNextStartedActivity());
	}

	@Test
	public void resultsRefreshShowsTheReportsAnew() {
		RealTimeReportActivity form = openForm();
		pick(form, "请选择医院", "杭州市第一人民医院");
		((EditText) form.findViewById(R.id.text3)).setText("张三");
		((EditText) form.findViewById(R.id.text4)).setText("c20240306");
		RealTimeReportResultActivity results = submit(form);
		assertTrue(shows(results, "胸部CT平扫"));
		// Renaming R2 on the server after the first load means 胸部CT增强 can only appear if onRefresh
		// fetches the list again.
		server.find("reports", "id", "R2").put("itemname", "胸部CT增强");
		results.onRefresh();
		waitFor(() -> shows(results, "胸部CT增强"));
	}

	@Test
	public void withoutAnIdCardExamsAndVisitsAskForIt() {
		// This account, per the test name, has no ID card on record, so the exam and visit screens
		// send the user to MyInfoActivity.
		TestSupport.loginAs("13800000002", "654321");
		IndexActivity home = TestSupport.launch();
		clickText(home, "报告查询");
		ReportActivity reports = follow(home, ReportActivity.class);
		clickText(reports, "体检报告");
		Activity exams = follow(reports, PhysicalActivity.class);
		follow(exams, MyInfoActivity.class);
		// The exam screen must finish itself after handing over to MyInfoActivity; the visit
		// screen is checked the same way below.
		assertTrue(exams.isFinishing());
		clickText(reports, "就诊历史");
		Activity visits = follow(reports, DiagnosisActivity.class);
		follow(visits, MyInfoActivity.class);
		assertTrue(visits.isFinishing());
	}

	private static ReportActivity openReports() {
		IndexActivity home = launchLoggedIn();
		clickText(home, "报告查询");
		return follow(home, ReportActivity.class);
	}

	private static RealTimeReportActivity openForm() {
		ReportActivity reports = openReports();
		clickText(reports, "实时查询");
		return follow(reports, RealTimeReportActivity.class);
	}

	/** Opens the picker of row, picks item in it. */
	private static void pick(Activity form, String row, String item) {
		clickText(form, row);
		// Waits until the picker has actually been started, since follow needs that intent to be
		// there.
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		ListView list = follow(form, DicActivity.class).findViewById(R.id.listView);
		View v = findText(list, item);
		// The position passed is the row's index among the list's child views. This equals its
		// adapter position only while the list is not scrolled; the id is ignored here as 0.
		list.performItemClick(v, list.indexOfChild(v), 0);
		// Runs pending work so the picked item returns to the form and its row text updates before
		// the next assertion.
		idle();
	}

	private static RealTimeReportResultActivity submit(RealTimeReportActivity form) {
		clickText(form, "查询");
		// the scanner's intent stays among the started ones: wait for the results screen itself
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null && RealTimeReportResultActivity.class.getName()
				.equals(shadowOf(form).peekNextStartedActivity().getComponent().getClassName()));
		return follow(form, RealTimeReportResultActivity.class);
	}

	/**
	 * Searches the whole window, so text in the action bar and in dialogs attached to the
	 * activity's window also counts.
	 */
	private static boolean shows(Activity a, String text) {
		return findText(a.getWindow().getDecorView(), text) != null;
	}
}
