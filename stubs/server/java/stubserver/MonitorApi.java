/*
 * Backend replacement, health monitoring: a user's readings (table monitors; monitortype 1 blood
 * pressure, 2 blood sugar, 3 weight, 4 steps; jsondata holds the values) and targets (table
 * monitortargets), as curves over the last days, month counts per year and one month's readings.
 */
package stubserver;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class MonitorApi {
	private static final long DAY = 24L * 3600 * 1000;
	private static final String[] TARGET_KEYS = {"weight", "height", "step", "sbp", "minsdp", "dbp", "mindbp",
			"maxsugar", "midsugar", "minsugar"};

	static void register(StubServer s) {
		// The curve is asked for by sn alone.
		s.route("auth/healthmonitor/curve", req -> {
			JSONObject u = req.snUser();
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			JSONArray rows = readings(s, u, req.param("monitortype"));
			long now = System.currentTimeMillis();
			JSONObject data = new JSONObject(true);
			for (int days : new int[] {1, 7, 14, 30, 365}) {
				JSONArray list = new JSONArray();
				for (Object o : rows) {
					if (((JSONObject) o).getLongValue("adddate") > now - days * DAY) {
						list.add(o);
					}
				}
				data.put("day_" + days, list);
			}
			data.put("last", rows.isEmpty() ? null : rows.get(rows.size() - 1));
			data.put("mytarget", s.find("monitortargets", "uid", u.get("id")));
			return StubServer.ok(data);
		});
		// Month counts of one year (the latest when year is empty) and every year with readings.
		s.route("auth/healthmonitor/listByYear", req -> {
			JSONObject u = req.user();
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			TreeSet<Integer> years = new TreeSet<>();
			Map<Integer, Integer> counts = new TreeMap<>(Comparator.reverseOrder());
			JSONArray rows = readings(s, u, req.param("monitortype"));
			for (Object o : rows) {
				years.add(calendar((JSONObject) o).get(Calendar.YEAR));
			}
			int year = req.intParam("year", years.isEmpty() ? 0 : years.last());
			for (Object o : rows) {
				Calendar c = calendar((JSONObject) o);
				if (c.get(Calendar.YEAR) == year) {
					counts.merge(c.get(Calendar.MONTH) + 1, 1, Integer::sum);
				}
			}
			JSONArray months = new JSONArray();
			for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
				JSONObject m = new JSONObject(true);
				m.put("month", e.getKey());
				m.put("monthday", String.format("%d-%02d", year, e.getKey()));
				m.put("total", e.getValue());
				months.add(m);
			}
			JSONObject data = new JSONObject(true);
			data.put("yearlist", months);
			data.put("year", new JSONArray(new java.util.ArrayList<Object>(years)));
			data.put("target", s.find("monitortargets", "uid", u.get("id")));
			return StubServer.ok(data);
		});
		s.route("auth/healthmonitor/listByYearAndMonth", req -> {
			JSONObject u = req.user();
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			JSONArray out = new JSONArray();
			for (Object o : readings(s, u, req.param("monitortype"))) {
				Calendar c = calendar((JSONObject) o);
				if (c.get(Calendar.YEAR) == req.intParam("year", 0) && c.get(Calendar.MONTH) + 1 == req.intParam("month", 0)) {
					out.add(0, o);
				}
			}
			return StubServer.ok(out);
		});
		s.route("auth/healthmonitor/add", req -> {
			JSONObject u = req.user();
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			int type = req.intParam("monitortype", 0);
			long adddate = Long.parseLong(req.param("adddate", "0"));
			if (type < 1 || type > 4 || adddate <= 0 || !(JSON.parse(req.param("jsondata", "")) instanceof JSONObject)) {
				return StubServer.fail("监测数据不完整");
			}
			JSONObject row = new JSONObject(true);
			row.put("id", s.nextId("monitors", "id"));
			row.put("uid", u.getIntValue("id"));
			row.put("monitortype", type);
			row.put("jsondata", req.param("jsondata"));
			row.put("adddate", adddate);
			row.put("createdate", System.currentTimeMillis());
			s.table("monitors").add(row);
			return StubServer.ok(row);
		});
		s.route("auth/healthmonitor/saveTarget", req -> {
			JSONObject u = req.user();
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			JSONObject values = new JSONObject();
			for (String key : TARGET_KEYS) {
				try {
					values.put(key, new BigDecimal(req.param(key, "")));
				} catch (NumberFormatException e) {
					return StubServer.fail("请填写完整的目标");
				}
			}
			JSONObject target = s.find("monitortargets", "uid", u.get("id"));
			if (target == null) {
				target = new JSONObject(true);
				target.put("id", s.nextId("monitortargets", "id"));
				target.put("uid", u.getLongValue("id"));
				target.put("createuser", u.getString("realname"));
				target.put("createdate", System.currentTimeMillis());
				s.table("monitortargets").add(target);
			}
			target.putAll(values);
			target.put("updateuser", u.getString("realname"));
			target.put("updatedate", System.currentTimeMillis());
			return StubServer.ok(target);
		});
	}

	/** The user's readings of one type, oldest first. */
	static JSONArray readings(StubServer s, JSONObject u, String type) {
		JSONArray rows = new JSONArray();
		for (Object o : s.filter("monitors", "uid", u.get("id"))) {
			if (((JSONObject) o).getString("monitortype").equals(type)) {
				rows.add(o);
			}
		}
		rows.sort(Comparator.comparingLong(o -> ((JSONObject) o).getLongValue("adddate")));
		return rows;
	}

	private static Calendar calendar(JSONObject reading) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(reading.getLongValue("adddate"));
		return c;
	}
}
