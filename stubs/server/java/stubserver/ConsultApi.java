/*
 * Backend replacement, online consultation and family doctors: the doctors (table familydocs, the
 * user's signing in signs, services in familyservices), the user's questions (advisories, with
 * advisorypictures), the messages after the question (advisoryreplies: type 1 the user, 2 the
 * doctor) and the evaluations (advisoryevaluates). These calls name the user by sn alone.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class ConsultApi {

	static void register(StubServer s) {
		// The doctors of one region (all without regionid), a page at a time.
		s.route("auth/pop/sign/listDocByRegion", req -> {
			if (req.snUser() == null) {
				return StubServer.fail("请重新登录");
			}
			String region = req.param("regionid", null);
			JSONArray rows = region == null ? s.table("familydocs") : s.filter("familydocs", "regionid", region);
			return StubServer.page(rows, req.intParam("start", 1), req.intParam("length", 20));
		});
		s.route("auth/pop/sign/searchDocByName", req -> {
			if (req.snUser() == null) {
				return StubServer.fail("请重新登录");
			}
			JSONArray rows = new JSONArray();
			for (Object o : s.table("familydocs")) {
				if (((JSONObject) o).getString("name").contains(req.param("key", ""))) {
					rows.add(o);
				}
			}
			return StubServer.page(rows, req.intParam("start", 1), req.intParam("length", 50));
		});
		// One doctor, its services, and the user's signing dates when the user signed with it.
		s.route("auth/pop/sign/getDocInfo", req -> {
			JSONObject u = req.snUser();
			if (u == null) {
				return StubServer.fail("请重新登录");
			}
			JSONObject doctor = s.find("familydocs", "id", req.param("docId"));
			if (doctor == null) {
				return StubServer.fail("医生不存在");
			}
			JSONObject info = new JSONObject(true);
			info.put("doctorVo", doctor);
			JSONObject sign = s.find("signs", "uid", u.get("id"));
			if (sign != null && doctor.getString("id").equals(sign.getString("doctorid"))) {
				info.put("signdate", sign.get("signdate"));
				info.put("expiredate", sign.get("expiredate"));
			}
			info.put("serviceItems", s.filter("familyservices", "doctorid", doctor.get("id")));
			return StubServer.ok(info);
		});
		// The user's questions, newest first, those holding keyword when it is sent.
		s.route("auth/pop/advisory/findAdvisoryByUser", req -> {
			JSONObject u = req.snUser();
			if (u == null) {
				return StubServer.fail("请重新登录");
			}
			List<JSONObject> rows = new ArrayList<>();
			for (Object o : s.filter("advisories", "uid", u.get("id"))) {
				JSONObject a = (JSONObject) o;
				if (a.getString("advisory").contains(req.param("keyword", ""))) {
					JSONObject row = (JSONObject) a.clone();
					row.put("replystatus", a.getBooleanValue("closed") ? 2 : replied(s, a) ? 1 : 0);
					rows.add(row);
				}
			}
			rows.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("advisorydate")).reversed());
			return StubServer.page(rows, req.intParam("start", 1), req.intParam("length", 10));
		});
		// The conversation: the question first, then the messages. Reading it marks it read.
		// status: 1 waiting for the doctor, 2 closed, 3 the doctor answered last, 4 the user, 6 evaluated.
		s.route("auth/pop/advisory/getAdvisory", req -> {
			JSONObject a = own(s, req, "id");
			if (a == null) {
				return StubServer.fail("咨询不存在");
			}
			a.put("readstatus", 1);
			JSONObject question = new JSONObject(true);
			question.put("id", a.get("id"));
			question.put("type", 1);
			question.put("content", a.get("advisory"));
			question.put("contentdate", a.get("advisorydate"));
			question.put("pictures", s.filter("advisorypictures", "aid", a.get("id")));
			JSONArray messages = new JSONArray();
			messages.add(question);
			messages.addAll(s.filter("advisoryreplies", "themeid", a.get("id")));
			JSONObject evaluate = s.find("advisoryevaluates", "aid", a.get("id"));
			int last = ((JSONObject) messages.get(messages.size() - 1)).getIntValue("type");
			JSONObject data = new JSONObject(true);
			data.put("doctor", s.find("familydocs", "code", a.get("doctorid")));
			data.put("evaluate", evaluate);
			data.put("status", evaluate != null ? 6 : a.getBooleanValue("closed") ? 2 : !replied(s, a) ? 1 : last == 2 ? 3 : 4);
			data.put("advisory", messages);
			return StubServer.ok(data);
		});
		// A message in an open conversation (themeid), a changed question still waiting (id, keep:
		// the ids of its pictures that stay), or a new question to the doctor; pictures as uploads.
		s.route("auth/pop/advisory/saveAdvisory", req -> {
			JSONObject u = req.snUser();
			if (u == null) {
				return StubServer.fail("请重新登录");
			}
			if (req.param("themeid") != null) {
				JSONObject a = own(s, req, "themeid");
				if (a == null || a.getBooleanValue("closed") || req.param("reply", "").trim().isEmpty()) {
					return StubServer.fail("咨询已关闭或内容为空");
				}
				JSONObject r = new JSONObject(true);
				r.put("id", s.nextId("advisoryreplies", "id"));
				r.put("themeid", a.get("id"));
				r.put("type", 1);
				r.put("content", req.param("reply"));
				r.put("contentdate", System.currentTimeMillis());
				s.table("advisoryreplies").add(r);
				return StubServer.ok(null);
			}
			if (req.param("advisory", "").trim().isEmpty()) {
				return StubServer.fail("咨询内容不能为空");
			}
			JSONObject a;
			if (req.param("id") != null) {
				a = own(s, req, "id");
				if (a == null || a.getBooleanValue("closed") || replied(s, a)) {
					return StubServer.fail("只能修改待回复的咨询");
				}
				String keep = "," + req.param("keep", "") + ",";
				s.table("advisorypictures").removeIf(o -> ((JSONObject) o).getString("aid").equals(req.param("id"))
						&& !keep.contains("," + ((JSONObject) o).getString("id") + ","));
			} else {
				if (s.find("familydocs", "code", req.param("doctorid")) == null) {
					return StubServer.fail("请先签约医生");
				}
				a = new JSONObject(true);
				a.put("id", s.nextId("advisories", "id"));
				a.put("uid", u.get("id"));
				a.put("doctorid", req.param("doctorid"));
				a.put("orgcode", req.param("orgcode"));
				a.put("advisorydate", System.currentTimeMillis());
				a.put("readstatus", 1);
				a.put("closed", false);
				s.table("advisories").add(a);
			}
			a.put("advisory", req.param("advisory"));
			for (StubServer.Upload up : req.files.getOrDefault("picture", List.of())) {
				JSONObject p = new JSONObject(true);
				p.put("id", s.nextId("advisorypictures", "id"));
				p.put("aid", a.get("id"));
				p.put("fileurl", "adv_" + p.get("id") + ".jpg");
				s.files.put(p.getString("fileurl"), up.bytes);
				s.table("advisorypictures").add(p);
			}
			return StubServer.ok(null);
		});
		s.route("auth/pop/advisory/closeAdvisory", req -> {
			JSONObject a = own(s, req, "id");
			if (a == null) {
				return StubServer.fail("咨询不存在");
			}
			a.put("closed", true);
			return StubServer.ok(null);
		});
		s.route("auth/pop/advisory/delete", req -> {
			JSONObject a = own(s, req, "id");
			if (a == null) {
				return StubServer.fail("咨询不存在");
			}
			s.table("advisories").remove(a);
			s.table("advisorypictures").removeAll(s.filter("advisorypictures", "aid", a.get("id")));
			s.table("advisoryreplies").removeAll(s.filter("advisoryreplies", "themeid", a.get("id")));
			return StubServer.ok(null);
		});
		// A closed question gets one evaluation.
		s.route("auth/advisoryevaluate/add", req -> {
			JSONObject a = own(s, req, "aid");
			if (a == null || !a.getBooleanValue("closed") || s.find("advisoryevaluates", "aid", a.get("id")) != null) {
				return StubServer.fail("该咨询不能评价");
			}
			JSONObject e = new JSONObject(true);
			e.put("id", s.nextId("advisoryevaluates", "id"));
			e.put("aid", a.get("id"));
			e.put("uid", a.get("uid"));
			for (String key : new String[] {"attitude", "efficiency", "quality"}) {
				e.put(key, req.intParam(key, 0));
			}
			e.put("content", req.param("content"));
			e.put("username", req.snUser().get("realname"));
			e.put("createdate", System.currentTimeMillis());
			s.table("advisoryevaluates").add(e);
			return StubServer.ok(null);
		});
	}


	/** The question the parameter key names, when it is the user's; else null. */
	private static JSONObject own(StubServer s, StubServer.Request req, String key) {
		JSONObject u = req.snUser();
		JSONObject a = s.find("advisories", "id", req.param(key));
		return u == null || a == null || !u.getString("id").equals(a.getString("uid")) ? null : a;
	}

	/** Whether the doctor has answered the question. */
	private static boolean replied(StubServer s, JSONObject a) {
		for (Object o : s.filter("advisoryreplies", "themeid", a.get("id"))) {
			if (((JSONObject) o).getIntValue("type") == 2) {
				return true;
			}
		}
		return false;
	}
}
