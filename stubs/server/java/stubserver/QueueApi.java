/*
 * Backend replacement, queue calling: hospitals, their two-level department trees, and queues
 * computed from the numbers drawn at each terminal (queue_rows): a terminal calls `current`, the
 * people waiting are the rows after it, and a user's place is the rows between it and their number.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class QueueApi {

	static void register(StubServer s) {
		s.route("auth/pop/queuecall/org", req -> {
			if (req.snUser() == null) {
				return StubServer.fail("请先登录");
			}
			JSONArray rows = new JSONArray();
			for (Object o : s.table("queue_orgs")) {
				if (((JSONObject) o).getString("title").contains(req.param("keyword", ""))) {
					rows.add(o);
				}
			}
			return StubServer.page(rows, req.intParam("start", 1), req.intParam("length", 20));
		});
		s.route("auth/pop/queuecall/user", req -> {
			JSONObject org = org(s, req, "orgcode");
			if (org == null) {
				return StubServer.fail("医院不存在或未登录");
			}
			JSONArray queues = new JSONArray();
			for (Object o : s.filter("queue_rows", "idcard", req.param("idcard", "-"))) {
				JSONObject row = (JSONObject) o;
				JSONObject t = s.find("queue_terminals", "id", row.get("terminal"));
				int current = t.getIntValue("current");
				int mynum = row.getIntValue("num");
				if (!org.getString("code").equals(t.getString("orgcode")) || mynum < current) {
					continue;
				}
				JSONObject q = new JSONObject(true);
				q.put("oid", t.get("id"));
				q.put("deptid", t.get("deptcode"));
				q.put("orgName", org.get("title"));
				q.put("deptname", dept(s, t.getString("orgcode"), t.getString("deptcode")).get("deptname"));
				q.put("waitnum", "" + current);
				q.put("mynum", "" + mynum);
				q.put("updateTime", t.get("updateTime"));
				q.put("patientname", row.get("patientname"));
				q.put("waitTips", "您前面还有" + waiting(s, t, mynum) + "人");
				queues.add(q);
			}
			return StubServer.page(queues, req.intParam("start", 1), req.intParam("length", 20));
		});
		s.route("auth/pop/queuecall/dept", req -> {
			JSONObject org = org(s, req, "orgcode");
			if (org == null) {
				return StubServer.fail("医院不存在或未登录");
			}
			String keyword = req.param("keyword", "");
			JSONArray tree = new JSONArray();
			for (Object o : depts(s, org, "")) {
				JSONObject top = (JSONObject) ((JSONObject) o).clone();
				if (top.getLongValue("pid") == 0) {
					JSONArray child = new JSONArray();
					for (Object c : depts(s, org, keyword)) {
						if (((JSONObject) c).getLongValue("pid") == top.getLongValue("id")) {
							child.add(c);
						}
					}
					top.put("child", child);
					if (keyword.isEmpty() || !child.isEmpty()) {
						tree.add(top);
					}
				}
			}
			return StubServer.ok(tree);
		});
		// The title search of QueueOfHosActivity: the second-level departments whose name holds the keyword.
		s.route("auth/queue/call/other", req -> {
			JSONObject org = org(s, req, "oid");
			if (org == null) {
				return StubServer.fail("医院不存在或未登录");
			}
			JSONArray found = new JSONArray();
			for (Object o : depts(s, org, req.param("keyword", ""))) {
				if (((JSONObject) o).getLongValue("pid") != 0) {
					found.add(o);
				}
			}
			return StubServer.ok(found);
		});
		s.route("auth/pop/queuecall/info", req -> {
			JSONObject org = org(s, req, "orgcode");
			JSONObject dept = org == null ? null : dept(s, org.getString("code"), req.param("deptcode"));
			if (dept == null) {
				return StubServer.fail("科室不存在或未登录");
			}
			JSONArray numbers = new JSONArray();
			String updateTime = "";
			for (Object o : s.filter("queue_terminals", "deptcode", dept.get("deptcode"))) {
				JSONObject t = (JSONObject) o;
				if (t.getString("orgcode").equals(org.getString("code"))) {
					JSONObject n = new JSONObject(true);
					n.put("id", t.get("id"));
					n.put("sort", numbers.size() + 1);
					n.put("title", t.get("title"));
					n.put("waitnum", waiting(s, t, Integer.MAX_VALUE));
					n.put("residuenum", t.getIntValue("total") - s.filter("queue_rows", "terminal", t.get("id")).size());
					numbers.add(n);
					updateTime = t.getString("updateTime").compareTo(updateTime) > 0 ? t.getString("updateTime") : updateTime;
				}
			}
			JSONObject page = StubServer.page(numbers, req.intParam("start", 1), req.intParam("length", 20));
			JSONObject detail = new JSONObject(true);
			detail.put("deptId", dept.get("id"));
			detail.put("title", dept.get("deptname"));
			detail.put("updateTime", updateTime);
			detail.put("numbers", page.get("data"));
			page.put("data", detail);
			return page;
		});
	}

	/** The hospital the request names by its parameter key, when the request's sn is a user's; else null. */
	private static JSONObject org(StubServer s, StubServer.Request req, String key) {
		return req.snUser() == null ? null : s.find("queue_orgs", "code", req.param(key));
	}

	/** The hospital's departments, both levels, whose name holds keyword. */
	private static JSONArray depts(StubServer s, JSONObject org, String keyword) {
		JSONArray out = new JSONArray();
		for (Object o : s.filter("queue_depts", "orgcode", org.get("code"))) {
			if (((JSONObject) o).getString("deptname").contains(keyword)) {
				out.add(o);
			}
		}
		return out;
	}

	private static JSONObject dept(StubServer s, String orgcode, String deptcode) {
		for (Object o : s.filter("queue_depts", "deptcode", deptcode)) {
			if (orgcode.equals(((JSONObject) o).getString("orgcode"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** How many numbers drawn at terminal t lie after the one it calls now and before upTo. */
	private static int waiting(StubServer s, JSONObject t, int upTo) {
		int n = 0;
		for (Object o : s.filter("queue_rows", "terminal", t.get("id"))) {
			int num = ((JSONObject) o).getIntValue("num");
			if (num > t.getIntValue("current") && num < upTo) {
				n++;
			}
		}
		return n;
	}
}
