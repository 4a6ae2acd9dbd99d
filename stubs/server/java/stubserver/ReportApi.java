/*
 * Backend replacement, reports, physical exams, visit history. Reports (table reports: type 1 lab,
 * 2 imaging) belong to a user (uid) and are found by hospital, patient name and report number; their
 * details are lab rows (lisItems), a bacteria culture (lisXijun) or an imaging report (risReports),
 * by hosid and oddnumber. Exams (physicals) and visits (visits) are found by ID card number.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class ReportApi {

	static void register(StubServer s) {
		// The hospitals that give out reports.
		auth(s, "report/getHospitals", req -> {
			Map<String, JSONObject> hospitals = new LinkedHashMap<>();
			for (Object o : s.table("reports")) {
				JSONObject hos = new JSONObject(true);
				hos.put("id", ((JSONObject) o).getString("hosid"));
				hos.put("title", ((JSONObject) o).getString("hosname"));
				hospitals.putIfAbsent(hos.getString("id"), hos);
			}
			return StubServer.ok(new JSONArray(new ArrayList<Object>(hospitals.values())));
		});
		auth(s, "auth/report/list", req -> StubServer.ok(newest(s.filter("reports", "uid", req.user().get("id")), "time")));
		auth(s, "report/getReportRealTime", req -> {
			JSONArray out = new JSONArray();
			for (Object o : s.filter("reports", "hosid", req.param("hosid"))) {
				JSONObject r = (JSONObject) o;
				if (r.getString("username").equals(req.param("username", "").trim())
						&& r.getString("oddnumber").equalsIgnoreCase(req.param("oddnumber", "").trim())) {
					out.add(r);
				}
			}
			return StubServer.ok(out);
		});
		auth(s, "report/getLisReport", req -> report(s, req) == null ? StubServer.fail("报告不存在")
				: StubServer.ok(ofReport(s, "lisItems", req)));
		// The bacteria culture of a lab report; none (data null) for an ordinary one.
		auth(s, "report/getLisXiJunReport", req -> {
			JSONArray culture = ofReport(s, "lisXijun", req);
			return report(s, req) == null ? StubServer.fail("报告不存在") : StubServer.ok(culture.isEmpty() ? null : culture.get(0));
		});
		auth(s, "report/getRisReport", req -> {
			JSONArray ris = ofReport(s, "risReports", req);
			return ris.isEmpty() ? StubServer.fail("报告不存在") : StubServer.ok(ris.get(0));
		});

		auth(s, "auth/physical/list", req -> StubServer.page(newest(s.filter("physicals", "idcard", req.param("idcard")), "date"),
				req.intParam("pageNo", 1), req.intParam("pageSize", 10)));
		auth(s, "auth/physical/search", req -> StubServer.page(search(s, "physicals", req, "hosname", "date"),
				req.intParam("pageNo", 1), req.intParam("pageSize", 10)));
		auth(s, "auth/physical/sum", req -> {
			JSONObject exam = s.find("physicals", "recordId", req.param("recordId"));
			return exam == null ? StubServer.fail("体检记录不存在") : StubServer.ok(exam);
		});
		auth(s, "auth/physical/info", req -> {
			JSONObject exam = s.find("physicals", "recordId", req.param("recordId"));
			return exam == null ? StubServer.fail("体检记录不存在") : StubServer.ok(exam.getJSONArray("info"));
		});

		// Visits grouped by year, newest first, each group with its first groupSize visits.
		auth(s, "auth/diagnosis/list", req -> {
			Map<String, JSONObject> groups = new LinkedHashMap<>();
			for (Object o : newest(s.filter("visits", "idcard", req.param("idcard")), "date")) {
				String year = ((JSONObject) o).getString("date").substring(0, 4);
				JSONObject group = groups.computeIfAbsent(year, y -> new JSONObject(true));
				group.put("name", year);
				JSONArray records = group.containsKey("recordList") ? group.getJSONArray("recordList") : new JSONArray();
				if (records.size() < req.intParam("groupSize", Integer.MAX_VALUE)) {
					records.add(o);
				}
				group.put("recordList", records);
			}
			return StubServer.page(new ArrayList<>(groups.values()), req.intParam("pageNo", 1), req.intParam("pageSize", 10));
		});
		auth(s, "auth/diagnosis/listByYear", req -> {
			JSONArray out = new JSONArray();
			for (Object o : newest(s.filter("visits", "idcard", req.param("idcard")), "date")) {
				if (((JSONObject) o).getString("date").startsWith(req.param("year", "-"))) {
					out.add(o);
				}
			}
			return StubServer.page(out, req.intParam("pageNo", 1), req.intParam("pageSize", 10));
		});
		auth(s, "auth/diagnosis/search", req -> StubServer.page(search(s, "visits", req, "deptname", "hosname"),
				req.intParam("pageNo", 1), req.intParam("pageSize", 10)));
		auth(s, "auth/diagnosis/detail", req -> {
			JSONObject visit = s.find("visits", "recordId", req.param("recordId"));
			return visit == null ? StubServer.fail("就诊记录不存在") : StubServer.ok(visit);
		});
	}

	/** A route that answers only a logged-in user. */
	private static void auth(StubServer s, String path, StubServer.Handler handler) {
		s.route(path, req -> req.user() == null ? StubServer.fail("请先登录") : handler.handle(req));
	}

	/** The report that hosid and oddnumber name, or null. */
	private static JSONObject report(StubServer s, StubServer.Request req) {
		List<Object> rows = ofReport(s, "reports", req);
		return rows.isEmpty() ? null : (JSONObject) rows.get(0);
	}

	/** The rows of table that belong to the report that hosid and oddnumber name. */
	private static JSONArray ofReport(StubServer s, String table, StubServer.Request req) {
		JSONArray out = new JSONArray();
		for (Object o : s.filter(table, "hosid", req.param("hosid"))) {
			if (((JSONObject) o).getString("oddnumber").equals(req.param("oddnumber"))) {
				out.add(o);
			}
		}
		return out;
	}

	/** The rows of the ID card that idcard names whose field field1 or field2 holds key. */
	private static JSONArray search(StubServer s, String table, StubServer.Request req, String field1, String field2) {
		JSONArray out = new JSONArray();
		String key = req.param("key", "").trim();
		for (Object o : newest(s.filter(table, "idcard", req.param("idcard")), "date")) {
			JSONObject row = (JSONObject) o;
			if (!key.isEmpty() && (row.getString(field1).contains(key) || row.getString(field2).contains(key))) {
				out.add(row);
			}
		}
		return out;
	}

	/** rows sorted by field (a date or time), newest first. */
	private static JSONArray newest(JSONArray rows, String field) {
		rows.sort(Comparator.comparing((Object o) -> ((JSONObject) o).getString(field)).reversed());
		return rows;
	}
}
