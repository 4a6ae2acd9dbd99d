/*
 * Backend replacement, my medical records: the user's blood type and lifestyle, records grouped by
 * month, hospital or disease, a record's detail with its pictures, upload and edit (multipart);
 * and the departments of a hospital that the upload form picks from (its hospitals come from
 * AppointApi's auth/hos/list).
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class RecordApi {
	static final String NO_USER = "当前模块你无权限可访问!";

	static void register(StubServer s) {
		s.route("auth/opt/demographicinfo", req -> req.user() == null ? StubServer.fail(-6, NO_USER)
				: StubServer.ok(s.find("demographicinfo", "uid", req.user().getString("id"))));
		s.route("auth/opt/list/date", req -> groups(s, req, 1));
		s.route("auth/opt/list/hospital", req -> groups(s, req, 2));
		s.route("auth/opt/list/disease", req -> groups(s, req, 3));
		// every record of one group: type 2 names it by hosCode, types 1 and 3 by title
		s.route("auth/opt/list/group", req -> {
			if (req.user() == null) {
				return StubServer.fail(-6, NO_USER);
			}
			int type = req.intParam("type", 1);
			String key = type == 2 ? req.param("hosCode") : req.param("title");
			JSONArray out = new JSONArray();
			for (JSONObject r : records(s, req.user().getString("id"))) {
				if (groupKey(r, type).equals(key)) {
					out.add(r);
				}
			}
			return StubServer.ok(out);
		});
		s.route("auth/opt/detail", req -> {
			JSONObject r = record(s, req);
			if (r == null) {
				return StubServer.fail(req.user() == null ? -6 : 0, req.user() == null ? NO_USER : "病历不存在");
			}
			JSONObject detail = new JSONObject();
			detail.put("record", r);
			detail.put("recipes", pics(s, r, "recipe"));
			detail.put("reports", pics(s, r, "report"));
			return StubServer.ok(detail);
		});
		s.route("upload/opt/add", req -> {
			if (req.user() == null) {
				return StubServer.fail(-6, NO_USER);
			}
			JSONObject r = new JSONObject();
			String orid = String.valueOf(s.nextId("records", "orid"));
			r.put("orid", orid);
			r.put("clinicid", "C" + orid);
			r.put("uid", req.user().getString("id"));
			JSONObject reply = save(s, req, r);
			if (reply.getIntValue("statue") == 1) {
				s.table("records").add(r);
			}
			return reply;
		});
		s.route("upload/opt/update", req -> {
			JSONObject r = record(s, req);
			if (r == null) {
				return StubServer.fail(req.user() == null ? -6 : 0, req.user() == null ? NO_USER : "病历不存在");
			}
			JSONObject del = JSON.parseObject(req.param("detail", "{}"));
			for (String kind : new String[] { "recipes", "reports" }) {
				JSONArray ids = del.getJSONArray(kind);
				for (int i = 0; ids != null && i < ids.size(); i++) {
					s.table("recordPics").remove(s.find("recordPics", "id", ids.getString(i)));
				}
			}
			return save(s, req, r);
		});
		s.route("auth/hos/list/dept", req -> StubServer.ok(s.filter("depts", "oid", req.param("oid"))));
	}

	/** The user's records, latest visit first, each with its visit date in milliseconds. */
	static List<JSONObject> records(StubServer s, String uid) throws Exception {
		List<JSONObject> list = new ArrayList<>();
		for (Object o : s.filter("records", "uid", uid)) {
			JSONObject r = (JSONObject) o;
			r.put("visitdatetime", new SimpleDateFormat("yyyy-MM-dd").parse(r.getString("vdate")).getTime());
			list.add(r);
		}
		list.sort((a, b) -> b.getString("vdate").compareTo(a.getString("vdate")));
		return list;
	}

	/** The user's record that the request names by orid, or null. */
	static JSONObject record(StubServer s, StubServer.Request req) {
		JSONObject r = s.find("records", "orid", req.param("orid"));
		return r == null || req.user() == null || !r.getString("uid").equals(req.user().getString("id")) ? null : r;
	}

	static String groupKey(JSONObject r, int type) {
		String vdate = r.getString("vdate");
		return type == 1 ? vdate.substring(0, 4) + "年" + vdate.substring(5, 7) + "月"
				: r.getString(type == 2 ? "hospcode" : "chiefcomplaint");
	}

	/** The user's records grouped by month (1), hospital (2) or disease (3). */
	static JSONObject groups(StubServer s, StubServer.Request req, int type) throws Exception {
		if (req.user() == null) {
			return StubServer.fail(-6, NO_USER);
		}
		Map<String, JSONObject> groups = new LinkedHashMap<>();
		for (JSONObject r : records(s, req.user().getString("id"))) {
			JSONObject g = groups.computeIfAbsent(groupKey(r, type), k -> {
				JSONObject n = new JSONObject();
				n.put("title", type == 2 ? r.getString("hospname") : k);
				n.put("records", new JSONArray());
				return n;
			});
			g.getJSONArray("records").add(r);
			g.put("totalCount", g.getJSONArray("records").size());
		}
		return StubServer.ok(new JSONArray(new ArrayList<Object>(groups.values())));
	}

	static JSONArray pics(StubServer s, JSONObject r, String kind) {
		JSONArray out = new JSONArray();
		for (Object o : s.filter("recordPics", "orid", r.getString("orid"))) {
			if (kind.equals(((JSONObject) o).getString("kind"))) {
				out.add(o);
			}
		}
		return out;
	}

	/** Takes the record's fields from the request and keeps its uploaded pictures. */
	static JSONObject save(StubServer s, StubServer.Request req, JSONObject r) {
		String vdate = req.param("visitdatetime", "");
		if (!vdate.matches("\\d{4}-\\d{2}-\\d{2}")) {
			return StubServer.fail("就诊时间不能为空，请选择");
		}
		r.put("vdate", vdate);
		for (String k : new String[] { "hospcode", "hospname", "deptcode", "deptname", "dtorname", "chiefcomplaint",
				"treatopinion" }) {
			r.put(k, req.param(k));
		}
		for (String kind : new String[] { "recipe", "report" }) {
			for (StubServer.Upload u : req.files.getOrDefault(kind, List.of())) {
				String id = String.valueOf(s.nextId("recordPics", "id"));
				JSONObject pic = new JSONObject();
				pic.put("id", id);
				pic.put("orid", r.getString("orid"));
				pic.put("kind", kind);
				pic.put("pic", "record" + id + ".jpg");
				s.files.put(pic.getString("pic"), u.bytes);
				s.table("recordPics").add(pic);
			}
		}
		return StubServer.ok(null);
	}
}
