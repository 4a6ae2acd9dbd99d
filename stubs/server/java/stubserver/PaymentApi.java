/*
 * Backend replacement, clinic payment: the hospitals that take payments, a patient's pending and paid
 * fees (table payFees), pre-settlement of chosen fees (payPrecals), orders (payOrders) and fee details.
 * Seeded fees give their date as daysAgo, turned into dates when the server starts. Hospitals are named
 * by their code (orgId) in every call but the list.
 */
package stubserver;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class PaymentApi {
	private static final Map<String, String> PAY_TYPES = Map.of("1", "支付宝", "2", "微信", "3", "银联");

	static void register(StubServer s) {
		for (Object o : s.table("payFees")) {
			JSONObject fee = (JSONObject) o;
			if (fee.containsKey("daysAgo")) {
				String date = LocalDate.now().minusDays(fee.getIntValue("daysAgo")).toString();
				fee.put("feeDate", date);
				fee.put(fee.getBooleanValue("payed") ? "payedDate" : "diagnosisDate", date);
				fee.remove("daysAgo");
			}
		}

		s.route("auth/pop/pay/orgs", req -> {
			if (req.user() == null) {
				return StubServer.fail("请先登录");
			}
			String region = req.param("region");
			JSONArray orgs = region == null ? s.table("payOrgs") : s.filter("payOrgs", "region", region);
			return StubServer.ok(StubServer.nearest(orgs, req));
		});

		s.route("auth/pop/pay/getPayType", req -> {
			JSONObject org = s.find("payOrgs", "code", req.param("orgId"));
			if (req.user() == null || org == null) {
				return StubServer.fail(req.user() == null ? "请先登录" : "未找到该医院");
			}
			JSONArray out = new JSONArray();
			for (Object type : org.getJSONArray("payTypes")) {
				out.add(new JSONObject(Map.of("orgId", org.getString("code"), "payType", type,
						"payTypeText", PAY_TYPES.get(type))));
			}
			return StubServer.ok(out);
		});

		// the patient's unpaid fees at the hospital, one entry per visit
		s.route("auth/pop/pay/getUnPayedList", req -> {
			if (req.user() == null || s.find("payOrgs", "code", req.param("orgId")) == null) {
				return StubServer.fail(req.user() == null ? "请先登录" : "未找到该医院");
			}
			Map<String, JSONObject> visits = new LinkedHashMap<>();
			for (JSONObject fee : fees(s, req.param("orgId"), req.param("idCard"), false)) {
				JSONObject visit = visits.computeIfAbsent(fee.getString("diagnosisRecordId"), id -> {
					JSONObject v = new JSONObject(true);
					for (String key : new String[] {"patientId", "diagnosisRecordId", "diagnosisDate", "deptName", "doctorName"}) {
						v.put(key, fee.get(key));
					}
					v.put("feeRecords", new JSONArray());
					return v;
				});
				visit.getJSONArray("feeRecords").add(fee);
			}
			return StubServer.ok(new JSONArray(new ArrayList<Object>(visits.values())));
		});

		// totals the chosen unpaid fees of one patient: what insurance pays and what is left to pay
		s.route("auth/pop/pay/preSettlement", req -> {
			if (req.user() == null) {
				return StubServer.fail("请先登录");
			}
			JSONArray chosen = JSON.parseArray(req.param("feeRecords", "[]"));
			if (chosen.isEmpty()) {
				return StubServer.fail("请选择待缴费用");
			}
			BigDecimal total = BigDecimal.ZERO, insured = BigDecimal.ZERO;
			JSONArray feeNos = new JSONArray();
			for (Object o : chosen) {
				JSONObject fee = s.find("payFees", "feeNo", ((JSONObject) o).getString("feeNo"));
				if (fee == null || fee.getBooleanValue("payed") || !fee.getString("orgId").equals(req.param("orgId"))
						|| !fee.getString("patientId").equals(req.param("patientId"))) {
					return StubServer.fail("费用不存在或已缴：" + ((JSONObject) o).getString("feeNo"));
				}
				total = total.add(new BigDecimal(fee.getString("totalFee")));
				insured = insured.add(new BigDecimal(fee.getString("insurancePay")));
				feeNos.add(fee.getString("feeNo"));
			}
			long id = s.nextId("payPrecals", "id");
			JSONObject precal = new JSONObject(true);
			precal.put("id", id);
			precal.put("precalId", "PRE" + id);
			precal.put("orgId", req.param("orgId"));
			precal.put("feeNos", feeNos);
			precal.put("insuranceType", insured.signum() > 0 ? "医保" : "自费");
			precal.put("totalFee", total.setScale(2).toPlainString());
			precal.put("selfPay", total.subtract(insured).setScale(2).toPlainString());
			precal.put("items", JSONArray.parseArray("[{\"displayName\":\"医保统筹支付\",\"value\":\""
					+ insured.setScale(2).toPlainString() + "\"}]"));
			s.table("payPrecals").add(precal);
			return StubServer.ok(precal);
		});

		// an order for a pre-settlement; with nothing to pay (type 99) the fees are paid at once, else
		// the order waits for the third-party payment
		s.route("pay/getOrderInfo", req -> {
			JSONObject body = JSON.parseObject(req.param("body", "{}"));
			JSONObject precal = s.find("payPrecals", "precalId", body.getString("precalId"));
			String type = req.param("type", "");
			if (req.user() == null || precal == null || precal.getBooleanValue("paid")) {
				return StubServer.fail(req.user() == null ? "请先登录" : precal == null ? "预结算单不存在" : "该费用已支付");
			}
			boolean free = new BigDecimal(precal.getString("selfPay")).signum() == 0;
			if (type.equals("99") != free) {
				return StubServer.fail(free ? "无需支付" : "请先选择支付方式");
			}
			if (!free && !s.find("payOrgs", "code", precal.getString("orgId")).getJSONArray("payTypes").contains(type)) {
				return StubServer.fail("该医院不支持此支付方式");
			}
			long id = s.nextId("payOrders", "id");
			JSONObject order = new JSONObject(true);
			order.put("id", id);
			order.put("tradeNo", "T" + id);
			order.put("tradeInfo", "orgId=" + precal.getString("orgId") + "&precalId=" + precal.getString("precalId")
					+ "&amount=" + precal.getString("selfPay") + "&payType=" + type);
			order.put("state", free ? "paid" : "unpaid");
			s.table("payOrders").add(order);
			if (free) {
				precal.put("paid", true);
				for (Object feeNo : precal.getJSONArray("feeNos")) {
					JSONObject fee = s.find("payFees", "feeNo", feeNo);
					fee.put("payed", true);
					fee.put("payedDate", LocalDate.now().toString());
					fee.put("invoiceNo", "INV" + order.getString("tradeNo") + feeNo);
					fee.put("tollCollectorName", "自助缴费");
					fee.put("executeFlag", "0");
					fee.put("barCode", "88" + id + feeNo.toString().substring(1));
				}
			}
			return StubServer.ok(order);
		});

		s.route("auth/pop/pay/getPayedList", req -> payedList(s, req, false));
		s.route("auth/pop/pay/getPayedList/unExecuted", req -> payedList(s, req, true));

		// one fee with its lines; a fee without lines is one line of its own
		s.route("auth/pop/pay/getFeeDetail", req -> {
			JSONObject fee = s.find("payFees", "feeNo", req.param("feeNo"));
			if (req.user() == null || fee == null || !fee.getString("orgId").equals(req.param("orgId"))
					|| !fee.getString("patientId").equals(req.param("patientId"))) {
				return StubServer.fail(req.user() == null ? "请先登录" : "未找到该费用");
			}
			JSONObject detail = (JSONObject) fee.clone();
			if (!detail.containsKey("details")) {
				detail.put("details", new JSONArray(List.of(new JSONObject(Map.of("itemName", fee.getString("feeName"),
						"price", fee.getString("totalFee"), "quantity", 1, "totalFee", fee.getString("totalFee"))))));
			}
			return StubServer.ok(detail);
		});
	}

	/** The fees of the patient with idCard at the hospital orgId, paid or not. */
	private static List<JSONObject> fees(StubServer s, String orgId, String idCard, boolean payed) {
		List<JSONObject> out = new ArrayList<>();
		for (Object o : s.filter("payFees", "orgId", orgId)) {
			JSONObject fee = (JSONObject) o;
			if (idCard != null && idCard.equals(fee.getString("idCard")) && fee.getBooleanValue("payed") == payed) {
				out.add(fee);
			}
		}
		return out;
	}

	/** Paid fees between beginDate and endDate (yyyy-MM-dd), newest first; unExecuted: those not yet done. */
	private static JSONObject payedList(StubServer s, StubServer.Request req, boolean unExecuted) {
		if (req.user() == null || s.find("payOrgs", "code", req.param("orgId")) == null) {
			return StubServer.fail(req.user() == null ? "请先登录" : "未找到该医院");
		}
		String begin = req.param("beginDate", ""), end = req.param("endDate", "9999");
		JSONArray out = new JSONArray();
		for (JSONObject fee : fees(s, req.param("orgId"), req.param("idCard"), true)) {
			String date = fee.getString("payedDate");
			if (date.compareTo(begin) >= 0 && date.compareTo(end) <= 0 && !(unExecuted && "1".equals(fee.getString("executeFlag")))) {
				out.add(fee);
			}
		}
		out.sort(Comparator.comparing(o -> ((JSONObject) o).getString("payedDate"), Comparator.reverseOrder()));
		return StubServer.ok(out);
	}
}
