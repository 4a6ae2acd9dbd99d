/*
 * Backend replacement, accounts: log in with mobile and password.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

class AccountApi {

	static void register(StubServer s) {
		s.route("auth/user/login", req -> {
			String mobile = req.param("mobile", "");
			JSONObject u = s.find("users", "mobile", mobile);
			if (u == null) {
				return StubServer.fail("该手机号尚未注册");
			}
			if (!u.getString("password").equals(req.param("password"))) {
				return StubServer.fail("密码错误");
			}
			JSONObject user = (JSONObject) u.clone();
			user.remove("password");
			return StubServer.ok(user);
		});
	}
}
