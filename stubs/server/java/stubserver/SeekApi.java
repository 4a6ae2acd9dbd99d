/*
 * Backend replacement, seeking hospitals and doctors, hospital and doctor homes, health news:
 * hospitals (table seekHospitals, in a city and one of its districts) with their guides, doctors
 * (doctors, by hospital orgid: the one doctor table the booking endpoints use too) with their comments
 * and activities, and health news by column (healthNews, newsColumns; a doctor's news carry drid),
 * each news item also served as its page.
 */
package stubserver;

import java.util.function.Function;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class SeekApi {

	static void register(StubServer s) {
		// The hospitals of a city (iscity 1) or of one district, followed by their doctors.
		s.route("auth/hos/listByRegion", req -> {
			if (req.user() == null) {
				return StubServer.fail("请先登录");
			}
			String key = "1".equals(req.param("iscity")) ? "city" : "region";
			JSONArray hospitals = new JSONArray();
			JSONArray doctors = new JSONArray();
			for (Object o : s.filter("seekHospitals", key, req.param("region"))) {
				JSONObject h = (JSONObject) o;
				hospitals.add(entry(1, h.get("id"), h.getString("title"), null, null));
				for (Object d : s.filter("doctors", "orgid", h.get("id"))) {
					JSONObject doc = (JSONObject) d;
					doctors.add(entry(2, doc.get("id"), doc.getString("name"), h.getString("title"), doc.get("uid")));
				}
			}
			hospitals.addAll(doctors);
			return StubServer.ok(hospitals);
		});
		s.route("auth/hos/search", req -> {
			if (req.user() == null) {
				return StubServer.fail("请先登录");
			}
			String title = req.param("title", "").trim();
			JSONArray out = new JSONArray();
			for (Object o : s.table("seekHospitals")) {
				if (((JSONObject) o).getString("title").contains(title)) {
					out.add(o);
				}
			}
			return StubServer.ok(out);
		});
		byId(s, "auth/hos/detail", "seekHospitals", "oid", "医院不存在", h -> h);
		byId(s, "auth/hos/guide", "seekHospitals", "oid", "医院不存在", h -> s.find("seekGuides", "orgid", h.get("id")));
		byId(s, "auth/hos/doctors", "seekHospitals", "oid", "医院不存在", h -> s.filter("doctors", "orgid", h.get("id")));
		byId(s, "auth/doctor/info", "doctors", "did", "医生不存在", d -> d);
		byId(s, "auth/doctor/comment", "doctors", "did", "医生不存在", d -> newest(s.filter("seekComments", "drid", d.get("id")), "createdate"));
		byId(s, "auth/doctor/news", "doctors", "did", "医生不存在", d -> newest(s.filter("healthNews", "drid", d.get("id")), "createdon"));
		byId(s, "auth/doctor/activity", "doctors", "did", "医生不存在", d -> newest(s.filter("seekActivities", "drid", d.get("id")), "stime"));
		// One page of a column's news, newest first, and every column; "-1" (or none) is the first.
		s.route("auth/pop/health/news", req -> {
			if (req.user() == null) {
				return StubServer.fail("请先登录");
			}
			JSONArray columns = s.table("newsColumns");
			String column = req.param("column", "-1");
			if ("-1".equals(column) && !columns.isEmpty()) {
				column = columns.getJSONObject(0).getString("gbcode");
			}
			JSONObject page = StubServer.page(newest(s.filter("healthNews", "columncode", column), "createdon"),
					req.intParam("pageNo", 1), req.intParam("pageSize", 20));
			JSONObject data = new JSONObject(true);
			data.put("news", page.get("data"));
			data.put("columns", columns);
			JSONObject r = StubServer.ok(data);
			r.put("hasnextpage", page.get("hasnextpage"));
			return r;
		});
		s.page("bplatform/view/newdetail/", id -> {
			JSONObject news = s.find("healthNews", "id", id);
			return news == null ? null : StubServer.html(news.getString("title"),
					String.format("%tF", news.getLongValue("createdon")), news.getString("content"));
		});
	}

	/** A route answering for the row of table whose id the request sends as key. */
	private static void byId(StubServer s, String path, String table, String key, String missing,
			Function<JSONObject, Object> answer) {
		s.route(path, req -> {
			if (req.user() == null) {
				return StubServer.fail("请先登录");
			}
			JSONObject row = s.find(table, "id", req.param(key));
			if (row == null && table.equals("seekHospitals")) {
				// a hospital that takes appointments (my appointments open it on the map)
				row = s.find("hospitals", "id", req.param(key));
			}
			return row == null ? StubServer.fail(missing) : StubServer.ok(answer.apply(row));
		});
	}

	/** One row of the seek list (SearchHosAndDoc): type 1 a hospital, 2 a doctor. */
	private static JSONObject entry(int type, Object id, String title, String orgname, Object uid) {
		JSONObject e = new JSONObject(true);
		e.put("type", type);
		e.put("id", id);
		e.put("title", title);
		e.put("orgname", orgname);
		e.put("uid", uid);
		return e;
	}

	private static JSONArray newest(JSONArray rows, String dateKey) {
		rows.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue(dateKey), ((JSONObject) a).getLongValue(dateKey)));
		return rows;
	}
}
