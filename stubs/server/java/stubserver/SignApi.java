/*
 * Backend replacement, check-in and take a number: the hospitals (table signOrgs) and the users'
 * registrations there (signRegs; seeded with days from today, turned into dates when the server starts),
 * their fees and the orders that take a number (signOrders). The ask-a-doctor phone service: each
 * user's free calls and paid period (receptions) and its purchases (receptionOrders), and its
 * protocol page (protocols).
 */
package stubserver;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Comparator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class SignApi {
	private static final long YEAR = 365L * 24 * 3600 * 1000;

	static void register(StubServer s) {
		s.page("index/ecard_protocol", rest -> {
			JSONObject protocol = s.find("protocols", "name", "ecard_protocol");
			return rest.isEmpty() ? StubServer.html(protocol.getString("title"), protocol.getString("content")) : null;
		});
		for (Object o : s.table("signRegs")) {
			JSONObject reg = (JSONObject) o;
			if (reg.containsKey("days")) {
				String date = LocalDate.now().plusDays(reg.getIntValue("days")).toString();
				reg.put("regDate", date);
				reg.put("workDate", date);
				reg.remove("days");
			}
		}

		s.route("auth/signticket/org", req -> req.snUser() == null ? StubServer.fail("请先登录")
				: StubServer.ok(StubServer.nearest(s.table("signOrgs"), req)));

		// the user's registrations at the hospital, those still to check in first; the first one is the next to check in
		s.route("auth/signticket/getRegList", req -> {
			JSONObject user = req.snUser();
			return user == null ? StubServer.fail("请先登录") : StubServer.ok(regs(s, user, req.param("orgid"), null));
		});

		// what checking in the patient's next registration at the hospital costs
		s.route("auth/signticket/getPayTradeItem", req -> {
			JSONObject user = req.snUser();
			JSONArray regs = user == null ? new JSONArray() : regs(s, user, req.param("orgid"), req.param("patientid"));
			if (regs.isEmpty() || "1".equals(regs.getJSONObject(0).getString("pickFlag"))) {
				return StubServer.fail(user == null ? "请先登录" : regs.isEmpty() ? "未找到挂号记录" : "已取号");
			}
			JSONObject reg = regs.getJSONObject(0);
			JSONObject out = new JSONObject(true);
			out.put("precalId", reg.getString("regRecordId"));
			out.put("insuranceType", new BigDecimal(reg.getString("overallPay")).signum() > 0 ? "0" : "1");
			out.put("totalFee", reg.getString("totalFee"));
			out.put("selfPay", selfPay(reg).toPlainString());
			out.put("items", JSONArray.parseArray("[{\"displayName\":\"费用总金额\",\"value\":\"" + reg.getString("totalFee")
					+ "\"},{\"displayName\":\"统筹支付\",\"value\":\"" + reg.getString("overallPay")
					+ "\"},{\"displayName\":\"账户支付\",\"value\":\"" + reg.getString("accountPay") + "\"}]"));
			return StubServer.ok(out);
		});

		// with nothing to pay (type 99) the number is taken at once, else an order waits for the payment
		s.route("auth/signticket/takeNumber", req -> {
			JSONObject user = req.snUser();
			JSONObject reg = s.find("signRegs", "regRecordId", req.param("precalId"));
			if (user == null || reg == null || !reg.getString("userId").equals(user.getString("id"))
					|| !reg.getString("orgid").equals(req.param("orgid")) || !reg.getString("patientId").equals(req.param("patientid"))) {
				return StubServer.fail(user == null ? "请先登录" : "未找到挂号记录");
			}
			boolean owed = selfPay(reg).signum() > 0;
			String type = req.param("payType", "");
			if ("1".equals(reg.getString("pickFlag")) || type.equals("99") == owed) {
				return StubServer.fail("1".equals(reg.getString("pickFlag")) ? "已取号" : owed ? "请先选择支付方式" : "无需支付");
			}
			long id = s.nextId("signOrders", "id");
			JSONObject order = new JSONObject(true);
			order.put("id", id);
			order.put("tradeNo", "S" + id);
			order.put("tradeInfo", "orgid=" + reg.getString("orgid") + "&regRecordId=" + reg.getString("regRecordId")
					+ "&amount=" + selfPay(reg).toPlainString() + "&payType=" + type);
			order.put("state", owed ? "unpaid" : "paid");
			s.table("signOrders").add(order);
			if (!owed) {
				int taken = 0;
				for (Object o : s.filter("signRegs", "deptId", reg.getString("deptId"))) {
					JSONObject other = (JSONObject) o;
					if ("1".equals(other.getString("pickFlag")) && other.getString("workDate").equals(reg.getString("workDate"))) {
						taken++;
					}
				}
				reg.put("pickFlag", "1");
				reg.put("pickDt", LocalDate.now().toString());
				reg.put("queueNo", String.valueOf(taken + 1));
			}
			return StubServer.ok(order);
		});

		// the registration slip
		s.route("auth/signticket/getRegDetail", req -> {
			JSONObject user = req.snUser();
			JSONObject reg = s.find("signRegs", "regRecordId", req.param("regRecordId"));
			if (user == null || reg == null || !reg.getString("userId").equals(user.getString("id"))) {
				return StubServer.fail(user == null ? "请先登录" : "未找到挂号记录");
			}
			JSONObject out = (JSONObject) reg.clone();
			out.put("regId", reg.getString("regRecordId"));
			return StubServer.ok(out);
		});

		// the user's free calls and paid period; a period that has ended counts as none
		s.route("auth/reception/info", req -> {
			JSONObject row = req.user() == null ? null : s.find("receptions", "userId", req.user().getString("id"));
			if (row == null) {
				return StubServer.fail(req.user() == null ? "请先登录" : "未开通问医生服务");
			}
			JSONObject out = (JSONObject) row.clone();
			if (out.getLongValue("endday") < System.currentTimeMillis()) {
				out.put("endday", 0);
			}
			return StubServer.ok(out);
		});

		// a paid year: the period runs on from its end, or from now
		s.route("auth/reception/buy", req -> {
			JSONObject row = s.find("receptions", "id", req.param("uiid"));
			if (req.user() == null || row == null || !row.getString("userId").equals(req.user().getString("id"))) {
				return StubServer.fail(req.user() == null ? "请先登录" : "服务不存在");
			}
			row.put("endday", Math.max(System.currentTimeMillis(), row.getLongValue("endday")) + YEAR);
			long id = s.nextId("receptionOrders", "id");
			JSONObject order = new JSONObject(true);
			order.put("id", id);
			order.put("orderno", "RB" + id);
			order.put("uiid", row.getString("id"));
			order.put("payType", req.param("payType"));
			order.put("amount", 365);
			order.put("endday", row.getLongValue("endday"));
			s.table("receptionOrders").add(order);
			return StubServer.ok(order);
		});
	}


	/**
	 * The user's registrations at the hospital (of one patient when patientId is given): those still
	 * to check in before the taken ones, each soonest first.
	 */
	private static JSONArray regs(StubServer s, JSONObject user, String orgid, String patientId) {
		JSONArray out = new JSONArray();
		for (Object o : s.filter("signRegs", "orgid", orgid)) {
			JSONObject reg = (JSONObject) o;
			if (reg.getString("userId").equals(user.getString("id")) && (patientId == null || patientId.equals(reg.getString("patientId")))) {
				out.add(reg);
			}
		}
		out.sort(Comparator.comparing(o -> "1".equals(((JSONObject) o).getString("pickFlag")) + ((JSONObject) o).getString("workDate")
				+ ((JSONObject) o).getString("startDt")));
		return out;
	}

	private static BigDecimal selfPay(JSONObject reg) {
		return new BigDecimal(reg.getString("totalFee")).subtract(new BigDecimal(reg.getString("overallPay")))
				.subtract(new BigDecimal(reg.getString("accountPay")));
	}
}
