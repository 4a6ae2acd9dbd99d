/*
 * Backend replacement, my family: each user's family members (table family, by uid); a member's
 * mobile, sex, birth date and relation can be changed.
 */
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import com.alibaba.fastjson.JSONObject;

class FamilyApi {

	static void register(StubServer s) {
		s.route("auth/family/list", req -> {
			JSONObject u = req.user();
			return u == null ? StubServer.fail("请先登录") : StubServer.ok(s.filter("family", "uid", u.get("id")));
		});
		s.route("auth/family/update", req -> {
			JSONObject u = req.user();
			JSONObject member = s.find("family", "id", req.param("fid"));
			if (u == null || member == null || !u.getString("id").equals(member.getString("uid"))) {
				return StubServer.fail("家庭成员不存在或未登录");
			}
			long birthdate;
			try {
				birthdate = new SimpleDateFormat("yyyy-MM-dd").parse(req.param("birthdate", "")).getTime();
			} catch (ParseException e) {
				return StubServer.fail("出生日期格式不正确");
			}
			member.put("mobile", req.param("mobile", member.getString("mobile")));
			member.put("sexcode", req.intParam("sexcode", member.getIntValue("sexcode")));
			member.put("birthdate", birthdate);
			member.put("relation", req.param("relation", member.getString("relation")));
			return StubServer.ok(member.clone());
		});
	}
}
