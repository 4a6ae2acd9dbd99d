/*
 * Drives LoginActivity against the stub server as a user would. The guide is marked as seen and no
 * user is stored, so the launcher opens login; the login helper then types the mobile number and
 * password and clicks the button. The tests check four things: a good login stores the user in
 * preferences and leads to the tabs, a wrong password shows the server's message and stores no
 * one, empty fields are refused before any request, and a user already stored under LOGIN_USER
 * starts straight on the tabs.
 */
package com.dallavan.community.pub.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;

import com.app.tanklib.TPreferences;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.TestSupport;
import com.dallavan.community.pub.activity.IndexActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.LoginUser;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// The guide has been seen.
		TPreferences.getInstance().setStringData("first", "1");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private LoginActivity login(String mobile, String password) {
		// With no user stored, the launcher is expected to start LoginActivity; follow fails if it
		// started anything else.
		LoginActivity login = TestSupport.follow(TestSupport.launch(), LoginActivity.class);
		((EditText) login.findViewById(R.id.mobile)).setText(mobile);
		((EditText) login.findViewById(R.id.password)).setText(password);
		// The click returns at once while the request answers in the background, so callers wait
		// before they assert.
		login.findViewById(R.id.login).performClick();
		return login;
	}

	@Test
	public void loginStoresTheUserAndOpensTheTabs() {
		LoginActivity login = login(TestSupport.MOBILE, TestSupport.PASSWORD);
		// LoginActivity finishes once the answer is handled and has started IndexActivity, which
		// follow then picks up.
		TestSupport.waitFor(login::isFinishing);
		IndexActivity index = TestSupport.follow(login, IndexActivity.class);
		assertNotNull(TestSupport.findText(index.getWindow().getDecorView(), "社区健康"));
		LoginUser stored = new LoginUser();
		// Rebuilding the user from the JSON saved under LOGIN_USER shows the login was persisted,
		// not only kept in memory.
		stored.buideLocalJson(TPreferences.getInstance().getStringData(AppApplication.LOGIN_USER));
		assertEquals("sn-5f2a9c", stored.sn);
		assertEquals("1001", index.loginUser.id);
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		LoginActivity login = login(TestSupport.MOBILE, "000000");
		// Waiting for that exact text, because the toast shows only after the request answers.
		TestSupport.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// A refused login must leave the application with no user.
		assertNull(login.application.getLoginUser());
	}

	@Test
	public void emptyFieldIsRefusedBeforeAnyRequest() {
		LoginActivity login = login("", TestSupport.PASSWORD);
		// Read without waiting or idling, so the toast must have been shown during the click
		// itself.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		// With a request, the server would answer 密码错误.
		((EditText) login.findViewById(R.id.mobile)).setText(TestSupport.MOBILE);
		((EditText) login.findViewById(R.id.password)).setText("");
		login.findViewById(R.id.login).performClick();
		// Idling lets anything the click queued on the main looper run before the toast is read.
		TestSupport.idle();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void aStoredUserStartsOnTheTabs() {
		// What an earlier run's login left in the preferences.
		ResultModel<LoginUser> r = HttpApi.getInstance().parserData(LoginUser.class, "auth/user/login",
				new BsoftNameValuePair("mobile", TestSupport.MOBILE), new BsoftNameValuePair("password", TestSupport.PASSWORD));
		// Only the preference is written, in the JSON form a login saves; the application's user
		// is left unset, so the launcher has to read it back itself.
		TPreferences.getInstance().setStringData(AppApplication.LOGIN_USER, r.data.toJson().toString());
		IndexActivity index = TestSupport.launch();
		assertFalse(index.isFinishing());
		assertEquals("sn-5f2a9c", index.loginUser.sn);
		assertEquals("330102198001011234", index.loginUser.idcard);
		// Identity, not equality: the application and the launcher must hold the same LoginUser
		// object.
		assertTrue(((AppApplication) RuntimeEnvironment.getApplication()).getLoginUser() == index.loginUser);
	}
}
