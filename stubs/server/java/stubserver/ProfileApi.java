/*
 * Backend replacement, my profile: the logged-in user completes real name, ID card number, sex and
 * birth date.
 */
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import com.alibaba.fastjson.JSONObject;

class ProfileApi {

	static void register(StubServer s) {
		s.route("auth/ainfo/update", req -> {
			JSONObject u = req.user();
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			String realname = req.param("realname", "").trim();
			String idcard = req.param("idcard", "").trim().toUpperCase();
			if (realname.isEmpty() || idcard.isEmpty()) {
				return StubServer.fail("姓名和证件号码不能为空");
			}
			if (!idcard.matches("\\d{17}[0-9X]")) {
				return StubServer.fail("证件号码格式不正确，应为18位身份证号码");
			}
			String birthdate = req.param("birthdate", "");
			if (!birthdate.isEmpty()) {
				try {
					u.put("birthdate", new SimpleDateFormat("yyyy-MM-dd").parse(birthdate).getTime());
				} catch (ParseException e) {
					return StubServer.fail("出生日期格式不正确");
				}
			}
			u.put("realname", realname);
			u.put("idcard", idcard);
			u.put("sexcode", req.intParam("sexcode", u.getIntValue("sexcode")));
			JSONObject user = (JSONObject) u.clone();
			user.remove("password");
			return StubServer.ok(user);
		});
	}
}
