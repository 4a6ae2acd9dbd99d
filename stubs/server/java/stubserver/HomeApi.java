/*
 * Backend replacement, Home and Messages tabs: the signed family doctor, the user's messages.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

class HomeApi {

	static void register(StubServer s) {
		// The doctor the user signed with (table signs: uid, doctorid, rid), or none (data null).
		s.route("auth/pop/advisory/signDoctor", req -> {
			JSONObject user = req.user();
			if (user == null) {
				return StubServer.fail("请重新登录");
			}
			JSONObject sign = s.find("signs", "uid", user.getString("id"));
			JSONObject doctor = sign == null ? null : s.find("familydocs", "id", sign.getString("doctorid"));
			if (doctor == null) {
				return StubServer.ok(null);
			}
			JSONObject vo = (JSONObject) doctor.clone();
			vo.put("rid", sign.getLongValue("rid"));
			return StubServer.ok(vo);
		});
		// One row per kind of message: the newest and the unread count.
		s.route("auth/msg/list", req -> {
			JSONObject user = req.user();
			if (user == null) {
				return StubServer.fail("请重新登录");
			}
			return StubServer.ok(s.filter("messages", "uid", user.getString("id")));
		});
	}
}
