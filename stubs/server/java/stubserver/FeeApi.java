/*
 * Backend replacement, outpatient fee query and the inpatient daily bill. Tables (data/fee.json):
 * fee_services (hospitals offering a module: clinicfee, costone), fee_clinic (a user's outpatient
 * visits) with fee_clinic_items, fee_stays (a user's inpatient stay) with fee_stay_costs (by time).
 */
package stubserver;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class FeeApi {

	static void register(StubServer s) {
		// the fee query screens send the user's sn alone
		s.route("auth/clinicfee/org", req -> {
			if (req.snUser() == null) {
				return StubServer.fail("请先登录");
			}
			JSONArray out = new JSONArray();
			for (Object o : s.filter("fee_services", "moudlecode", "clinicfee")) {
				if (((JSONObject) o).getString("orgname").contains(req.param("keyword", ""))) {
					out.add(o);
				}
			}
			return StubServer.ok(out);
		});
		s.route("auth/clinicfee/findClinicFee", req -> {
			JSONObject u = req.snUser();
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			return StubServer.ok(ofUser(s.filter("fee_clinic", "orgid", req.param("orgid")), u));
		});
		s.route("auth/clinicfee/detail", req -> {
			JSONObject u = req.snUser();
			JSONObject fee = s.find("fee_clinic", "id", req.param("id"));
			if (u == null || fee == null || !u.getString("id").equals(fee.getString("uid"))) {
				return StubServer.fail("就诊记录不存在");
			}
			return StubServer.ok(byCategory(s.filter("fee_clinic_items", "feeid", fee.get("id")), "itemlist", "totalcost"));
		});

		s.route("auth/hos/services", req -> {
			if (req.user() == null) {
				return StubServer.fail("请先登录");
			}
			return StubServer.ok(s.filter("fee_services", "moudlecode", req.param("moudlecode")));
		});
		// the user's stay in orgid: its header, and the costs of its latest day by category
		s.route("auth/costone/detail", req -> {
			JSONObject u = req.user();
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			JSONArray stays = ofUser(s.filter("fee_stays", "orgid", req.param("orgid")), u);
			if (stays.isEmpty()) {
				return StubServer.ok(null);
			}
			JSONObject stay = stays.getJSONObject(stays.size() - 1);
			JSONArray costs = s.filter("fee_stay_costs", "stayid", stay.get("id"));
			String last = stay.getString("admitted");
			BigDecimal spent = BigDecimal.ZERO;
			for (Object o : costs) {
				JSONObject c = (JSONObject) o;
				last = c.getString("time").compareTo(last) > 0 ? c.getString("time") : last;
				spent = spent.add(c.getBigDecimal("price").multiply(c.getBigDecimal("number")));
			}
			JSONArray day = new JSONArray();
			for (Object o : costs) {
				if (((JSONObject) o).getString("time").startsWith(last.substring(0, 10))) {
					day.add(o);
				}
			}
			DateTimeFormatter in = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
			DateTimeFormatter out = DateTimeFormatter.ofPattern("yyyy年MM月dd日 HH:mm");
			LocalDateTime from = LocalDateTime.parse(stay.getString("admitted"), in);
			LocalDateTime to = LocalDateTime.parse(last, in);
			JSONObject base = new JSONObject(true);
			base.put("date", from.format(out) + " - [" + (ChronoUnit.DAYS.between(from.toLocalDate(), to.toLocalDate()) + 1)
					+ "天]" + to.format(out));
			base.put("hosName", s.find("fee_services", "orgid", stay.get("orgid")).getString("orgname"));
			for (String key : new String[] {"number", "bedNum", "medicalInsurance", "preMoney"}) {
				base.put(key, stay.get(key));
			}
			base.put("balance", stay.getBigDecimal("preMoney").subtract(spent));
			JSONObject vo = new JSONObject(true);
			vo.put("baseInfo", base);
			vo.put("costList", byCategory(day, "itemList", "totalCost"));
			return StubServer.ok(vo);
		});
	}

	private static JSONArray ofUser(JSONArray rows, JSONObject user) {
		JSONArray out = new JSONArray();
		for (Object o : rows) {
			if (user.getString("id").equals(((JSONObject) o).getString("uid"))) {
				out.add(o);
			}
		}
		return out;
	}

	/** Items summed per category: {name, type, cost, listKey: [{name, price, number, totalKey}]}. */
	private static JSONArray byCategory(JSONArray items, String listKey, String totalKey) {
		Map<String, JSONObject> groups = new LinkedHashMap<>();
		for (Object o : items) {
			JSONObject item = (JSONObject) o;
			BigDecimal total = item.getBigDecimal("price").multiply(item.getBigDecimal("number"));
			JSONObject g = groups.computeIfAbsent(item.getString("category"), k -> {
				JSONObject n = new JSONObject(true);
				n.put("name", k);
				n.put("type", item.get("type"));
				n.put("cost", BigDecimal.ZERO);
				n.put(listKey, new JSONArray());
				return n;
			});
			g.put("cost", g.getBigDecimal("cost").add(total).setScale(2));
			JSONObject line = new JSONObject(true);
			line.put("name", item.get("name"));
			line.put("price", item.getBigDecimal("price").setScale(2));
			line.put("number", item.get("number"));
			line.put(totalKey, total.setScale(2));
			g.getJSONArray(listKey).add(line);
		}
		return new JSONArray(new ArrayList<Object>(groups.values()));
	}
}
