/*
 * Checks that user 1002, who has no ID card number, is sent from home's "健康档案" tile through
 * HealthFileNewActivity, which finishes at once, into MyInfoActivity. The save test fills in name,
 * ID number, sex and birthday. It then checks the change in the application's LoginUser, in the
 * LOGIN_USER preference and in the stub server's users table, and checks that the tile now opens
 * the health file. The other test checks the validation toasts, and that a malformed number
 * changes neither the local user nor the server row.
 */
package com.dallavan.community.pub.activity.my.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.TestSupport;
import com.dallavan.community.pub.activity.IndexActivity;
import com.dallavan.community.pub.activity.app.healthfile.HealthFileNewActivity;
import com.dallavan.community.pub.model.LoginUser;
import com.dallavan.community.pub.util.DateUtil;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {
	private StubServer server;
	/**
	 * Home activity of the current test, set by openFromHealthFile and reused after saving to tap
	 * the tile again.
	 */
	private IndexActivity index;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Home → 健康档案 as user 1002, who has no ID card number: the app sends them to MyInfoActivity. */
	private MyInfoActivity openFromHealthFile() {
		TestSupport.loginAs("13800000002", "654321");
		index = TestSupport.launch();
		TestSupport.clickText(index, "健康档案");
		HealthFileNewActivity healthFile = TestSupport.follow(index, HealthFileNewActivity.class);
		// HealthFileNewActivity finishes itself and starts MyInfoActivity, which follow then picks
		// up from it.
		assertTrue(healthFile.isFinishing());
		return TestSupport.follow(healthFile, MyInfoActivity.class);
	}

	private static void fill(MyInfoActivity a, String name, String idcard) {
		((EditText) a.findViewById(R.id.name)).setText(name);
		((EditText) a.findViewById(R.id.idcard)).setText(idcard);
	}

	@Test
	public void completedProfileLetsTheHealthFileOpen() {
		MyInfoActivity a = openFromHealthFile();
		assertEquals("13800000002", ((TextView) a.findViewById(R.id.mobile)).getText().toString());
		fill(a, "李四", "11010519491231002x");
		TestSupport.clickText(a, "女");
		a.findViewById(R.id.birthday).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 11 is December and the dialog yields
		// 1949-12-31, the value checked later through getBirthDateTime.
		dialog.updateDate(1949, 11, 31);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		TestSupport.clickText(a, "保存");
		TestSupport.waitFor(a::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		LoginUser user = ((AppApplication) RuntimeEnvironment.getApplication()).getLoginUser();
		assertEquals("李四", user.realname);
		// The typed lower-case "x" comes back upper-case in the stored ID number, and the same
		// form appears in the saved preference.
		assertEquals("11010519491231002X", user.idcard);
		assertEquals(2, user.sexcode);
		assertEquals("1949-12-31", DateUtil.getBirthDateTime(user.birthdate));
		assertTrue(TPreferences.getInstance().getStringData(AppApplication.LOGIN_USER).contains("11010519491231002X"));
		assertEquals("李四", server.find("users", "id", "1002").getString("realname"));

		TestSupport.clickText(index, "健康档案");
		HealthFileNewActivity healthFile = TestSupport.follow(index, HealthFileNewActivity.class);
		// With the ID number filled in, HealthFileNewActivity stays open and starts nothing,
		// unlike on the first visit.
		assertFalse(healthFile.isFinishing());
		assertNull(shadowOf(healthFile).getNextStartedActivity());
	}

	@Test
	public void emptyOrMalformedFieldsAreRefused() {
		MyInfoActivity a = openFromHealthFile();
		// A name of one space is refused as empty, so blank input does not count as a name.
		fill(a, " ", "11010519491231002X");
		TestSupport.clickText(a, "保存");
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());

		fill(a, "李四", "");
		TestSupport.clickText(a, "保存");
		assertEquals("证件号码不能为空", ShadowToast.getTextOfLatestToast());

		fill(a, "李四", "1101051949");
		TestSupport.clickText(a, "保存");
		// The format refusal arrives after a request, hence waitFor; only the start of the toast
		// is checked.
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("证件号码格式不正确"));
		assertFalse(a.isFinishing());
		// After the refusal, both the in-memory user's ID number and the server's realname are
		// still empty strings.
		assertEquals("", a.loginUser.idcard);
		assertEquals("", server.find("users", "id", "1002").getString("realname"));
	}
}
