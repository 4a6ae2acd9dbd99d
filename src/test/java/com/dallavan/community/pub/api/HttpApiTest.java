package com.dallavan.community.pub.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.dallavan.community.pub.model.LoginUser;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpApiTest {
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
		System.setProperty("server_url", "http://127.0.0.1:" + server.port() + "/");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private ResultModel<LoginUser> login(String mobile, String password) {
		return HttpApi.getInstance().parserData(LoginUser.class, "auth/user/login",
				new BsoftNameValuePair("mobile", mobile), new BsoftNameValuePair("password", password));
	}

	@Test
	public void rightPasswordGivesTheServersUser() {
		ResultModel<LoginUser> result = login("13800000001", "123456");
		assertEquals(1, result.statue);
		assertEquals("sn-5f2a9c", result.data.sn);
		assertEquals("1001", result.data.id);
		assertEquals("330102198001011234", result.data.idcard);
	}

	@Test
	public void wrongPasswordGivesTheServersMessage() {
		ResultModel<LoginUser> result = login("13800000001", "000000");
		assertNotEquals(1, result.statue);
		assertEquals("密码错误", result.message);
		assertNull(result.data);
	}
}
