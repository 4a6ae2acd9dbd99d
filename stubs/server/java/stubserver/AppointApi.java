/*
 * Backend replacement, appointments: health card, booking, my appointments, rating, vaccination.
 * The hospital system (HIS) behind the platform keeps health cards (hisCards, password checked by
 * auth/loginValidate/validate, which signs the card in: hisSessions), hospitals, departments (their
 * codes are the platform's department ids), doctors (the one doctor table, which the seek screens
 * show too) and schedules (one row per slot; seeded per doctor as days from today and times,
 * expanded when the server starts) and bookings (hisOrders). HIS calls carry the app's one service
 * account (hisAccounts). A user binds a card to the platform account (userCards). The platform keeps its
 * own bookings (pubOrders) of the same doctors (by their platform id) and slots.
 * Vaccination and rating: see registerVaccination.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class AppointApi {
	/** The periods of a day, in time order. */
	private static final List<String> PERIODS = List.of("上午", "下午", "晚班", "夜班");

	static void register(StubServer s) {
		registerVaccination(s);
		JSONArray slots = new JSONArray();
		for (Object o : s.table("schedules")) {
			JSONObject seed = (JSONObject) o;
			for (Object day : seed.getJSONArray("days")) {
				for (Object time : seed.getJSONArray("times")) {
					JSONObject slot = new JSONObject(true);
					slot.put("fsId", "S" + (slots.size() + 1));
					slot.put("docNo", seed.getString("docNo"));
					slot.put("scheDt", LocalDate.now().plusDays((Integer) day).toString());
					slot.put("apm", seed.getString("apm"));
					slot.put("tmP", time);
					slot.put("ct", seed.getIntValue("ct"));
					slot.put("fiCt", seed.getIntValue("fiCt"));
					slot.put("state", "1");
					slot.put("pay", seed.getString("pay"));
					slots.add(slot);
				}
			}
		}
		s.tables.put("schedules", slots);

		// a health card and its password (Base64) at the hospital system; signs the card in
		s.route("auth/loginValidate/validate", req -> {
			JSONObject account = s.table("hisAccounts").getJSONObject(0);
			if (req.user() == null || !account.getString("authCode").equals(req.param("authCode"))) {
				return StubServer.fail(req.user() == null ? "请先登录" : "服务账号无效");
			}
			JSONObject card = card(s, req.param("userId"), req.param("password"));
			JSONObject reply = new JSONObject(true);
			reply.put("responseFlag", card == null ? "0" : "1");
			if (card == null) {
				reply.put("failReason", "卡号或密码错误");
				return StubServer.ok(reply);
			}
			JSONObject session = new JSONObject(true);
			session.put("authCode", UUID.randomUUID().toString());
			session.put("cardnum", card.getString("cardnum"));
			session.put("uid", req.user().getString("id"));
			s.table("hisSessions").add(session);
			reply.put("authCode", session.getString("authCode"));
			return StubServer.ok(reply);
		});

		s.route("auth/ainfo/card/add", req -> {
			JSONObject card = card(s, req.param("cardnum"), req.param("password"));
			if (req.user() == null || card == null || !card.getString("cardtype").equals(req.param("cardtype"))) {
				return StubServer.fail(req.user() == null ? "请先登录" : "卡号、卡类型或密码错误");
			}
			JSONObject bound = s.find("userCards", "cardnum", card.getString("cardnum"));
			if (bound != null && !bound.getString("uid").equals(req.user().getString("id"))) {
				return StubServer.fail("该卡已被其他用户绑定");
			}
			if (bound == null) {
				bound = new JSONObject(true);
				bound.put("id", String.valueOf(s.nextId("userCards", "id")));
				bound.put("uid", req.user().getString("id"));
				s.table("userCards").add(bound);
			}
			bound.put("cardtype", card.getString("cardtype"));
			bound.put("cardnum", card.getString("cardnum"));
			bound.put("belong", req.param("belong", ""));
			bound.put("belongname", req.param("belongname", ""));
			return StubServer.ok(new JSONObject(Map.of("code", bound.getString("id"))));
		});

		// the cards bound to the user, the latest first
		s.route("auth/ainfo/card/list", req -> {
			if (req.user() == null) {
				return StubServer.fail("请先登录");
			}
			JSONArray cards = s.filter("userCards", "uid", req.user().getString("id"));
			cards.sort(Comparator.comparingLong(c -> -((JSONObject) c).getLongValue("id")));
			return StubServer.ok(cards);
		});

		// the hospitals that take appointments, nearest first
		s.route("auth/appoint/pub/hospitals", req -> {
			if (req.user() == null) {
				return StubServer.fail("请先登录");
			}
			JSONArray out = new JSONArray();
			for (Object o : s.table("hospitals")) {
				JSONObject hos = (JSONObject) o;
				if (req.param("regionid", hos.getString("region")).equals(hos.getString("region"))
						&& req.param("level", hos.getString("level")).equals(hos.getString("level"))) {
					out.add(hos);
				}
			}
			return StubServer.ok(StubServer.nearest(out, req));
		});

		// hospitals (of the region, when one is sent) whose name holds the keyword, nearest first
		s.route("auth/hos/list", req -> {
			if (req.user() == null) {
				return StubServer.fail("请先登录");
			}
			JSONArray out = new JSONArray();
			for (Object o : s.table("hospitals")) {
				String region = req.param("region", ((JSONObject) o).getString("region"));
				if (region.equals(((JSONObject) o).getString("region"))
						&& ((JSONObject) o).getString("title").contains(req.param("keyword", ""))) {
					out.add(o);
				}
			}
			return StubServer.ok(StubServer.nearest(out, req));
		});

		s.route("auth/appoint/pub/department", req -> {
			String refused = refuse(s, req);
			if (refused != null || s.find("hospitals", "code", req.param("yydm")) == null) {
				return StubServer.fail(refused != null ? refused : "未找到该医院");
			}
			JSONArray out = new JSONArray();
			for (Object o : s.filter("departments", "hospitalNo", req.param("yydm"))) {
				if (((JSONObject) o).getString("deptName").contains(req.param("ksmc", ""))) {
					out.add(o);
				}
			}
			return StubServer.ok(out);
		});

		// the slots of a hospital's department (DEPTNO) or doctor (DOCNO) from Yyrq to EDNDATE
		s.route("auth/appoint/pub/Schedule", req -> {
			String refused = refuse(s, req);
			if (refused != null) {
				return StubServer.fail(refused);
			}
			Map<String, String> params = new HashMap<>();
			for (String pair : req.param("params", "").split(",")) {
				params.put(pair.substring(0, Math.max(0, pair.indexOf('='))), pair.substring(pair.indexOf('=') + 1));
			}
			String from = req.param("Yyrq", ""), to = params.getOrDefault("EDNDATE", "");
			JSONArray out = new JSONArray();
			for (Object o : s.table("schedules")) {
				JSONObject row = row(s, (JSONObject) o);
				String day = row.getString("scheDt");
				if (row.getString("hosNo").equals(req.param("yydm")) && day.compareTo(from) >= 0 && day.compareTo(to) <= 0
						&& row.getString("deptNo").equals(params.getOrDefault("DEPTNO", row.getString("deptNo")))
						&& row.getString("docNo").equals(params.getOrDefault("DOCNO", row.getString("docNo")))) {
					out.add(row);
				}
			}
			return StubServer.ok(out);
		});

		// books a slot (resId) for the patient (xm, idcard: the user or a family member) with the
		// signed-in card; a full slot is refused with its reason
		s.route("auth/appoint/pub/confirmAppointment", req -> {
			String refused = refuse(s, req);
			JSONObject session = s.find("hisSessions", "authCode", req.param("authCode"));
			JSONObject slot = s.find("schedules", "fsId", req.param("resId"));
			if (refused != null || session == null || slot == null || !slot.getString("scheDt").equals(req.param("yyrq"))) {
				return StubServer.fail(refused != null ? refused : session == null ? "请先验证健康卡" : "排班不存在");
			}
			String idcard = req.param("idcard", "");
			if (!patient(s, req.user(), idcard)) {
				return StubServer.fail("就诊人不存在");
			}
			JSONObject reply = new JSONObject(true);
			if (slot.getIntValue("fiCt") >= slot.getIntValue("ct")) {
				reply.put("responseFlag", "0");
				reply.put("failReason", "该时段号源已约满，请选择其他时段");
				return StubServer.ok(reply);
			}
			slot.put("fiCt", slot.getIntValue("fiCt") + 1);
			JSONObject row = row(s, slot);
			String[] times = slot.getString("tmP").split("-");
			JSONObject order = new JSONObject(true);
			order.put("ordNo", "R" + (s.table("hisOrders").size() + 1001));
			order.put("uid", session.getString("uid"));
			order.put("jkkh", session.getString("cardnum"));
			order.put("patNm", req.param("xm", ""));
			order.put("zjno", idcard);
			order.put("treattype", req.param("treattype", "1"));
			order.put("fsId", slot.getString("fsId"));
			for (String key : new String[] {"hosNo", "hosNm", "deptNo", "deptNm", "proNm", "docNo", "docNm"}) {
				order.put(key, row.get(key));
			}
			order.put("scheDate", slot.getString("scheDt"));
			order.put("scheStime", times[0]);
			order.put("scheEtime", times[times.length - 1]);
			order.put("stat", 0);
			s.table("hisOrders").add(order);
			reply.put("responseFlag", "1");
			reply.put("ordNo", order.getString("ordNo"));
			return StubServer.ok(reply);
		});

		// the bookings made with a card (Jkkh) whose visit falls from kyyrq to eyyrq
		s.route("auth/appoint/pub/listAppointment", req -> {
			String refused = refuse(s, req);
			JSONObject session = s.find("hisSessions", "authCode", req.param("authCode"));
			if (refused != null || session == null || !session.getString("cardnum").equals(req.param("Jkkh"))) {
				return StubServer.fail(refused != null ? refused : "请先验证健康卡");
			}
			JSONArray out = new JSONArray();
			for (Object o : s.filter("hisOrders", "jkkh", req.param("Jkkh"))) {
				String day = ((JSONObject) o).getString("scheDate");
				if (day.compareTo(req.param("kyyrq", "")) >= 0 && day.compareTo(req.param("eyyrq", "")) <= 0) {
					out.add(o);
				}
			}
			return StubServer.ok(out);
		});

		// cancels the user's booking and frees its slot
		s.route("auth/appoint/pub/cancleAppointment", req -> {
			String refused = refuse(s, req);
			JSONObject order = s.find("hisOrders", "ordNo", req.param("orderNo"));
			if (refused != null || order == null || !order.getString("uid").equals(req.user().getString("id"))) {
				return StubServer.fail(refused != null ? refused : "预约不存在");
			}
			if (order.getIntValue("stat") != 0) {
				return StubServer.fail("该预约已取消");
			}
			order.put("stat", 1);
			JSONObject slot = s.find("schedules", "fsId", order.getString("fsId"));
			slot.put("fiCt", slot.getIntValue("fiCt") - 1);
			return StubServer.ok(new JSONObject());
		});

		// a text message to the user about a booking (type 1) or its cancellation (type 2)
		s.route("auth/appoint/pub/sms/notification", req -> {
			if (req.user() == null || req.param("mobile", "").isEmpty()) {
				return StubServer.fail(req.user() == null ? "请先登录" : "手机号码为空");
			}
			JSONObject sms = new JSONObject(true);
			for (String key : new String[] {"mobile", "scheDate", "scheStime", "type"}) {
				sms.put(key, req.param(key));
			}
			s.table("smsNotices").add(sms);
			return StubServer.ok(new JSONObject());
		});

		// ---- the platform's own bookings (pubOrders) of the same doctors (platform id) and slots:
		// a doctor's free slots by day, booking, my bookings, cancel, the doctors booked before.
		// Seeded bookings give their visit as days from today. appointstatus: 1 booked (may be
		// cancelled), 0 confirmed, 3 cancelled. ----
		for (Object o : s.table("pubOrders")) {
			JSONObject order = (JSONObject) o;
			order.put("appointtime", LocalDate.now().plusDays(order.getIntValue("day")).toString());
			order.put("createdate", LocalDate.now().plusDays(order.getIntValue("day") - 3) + " 09:00:00");
		}

		// the free slots of a doctor (did), one group per day and period, in time order
		s.route("auth/appoint/pub/listbydoctor", req -> {
			JSONObject doc = s.find("doctors", "id", req.param("did"));
			if (req.user() == null || doc == null) {
				return StubServer.fail(req.user() == null ? "请先登录" : "医生不存在");
			}
			Map<String, JSONObject> groups = new TreeMap<>();
			for (Object o : s.filter("schedules", "docNo", doc.getString("docNo"))) {
				JSONObject slot = (JSONObject) o;
				if (slot.getIntValue("fiCt") >= slot.getIntValue("ct")) {
					continue;
				}
				LocalDate date = LocalDate.parse(slot.getString("scheDt"));
				JSONObject group = groups.computeIfAbsent(date + "" + PERIODS.indexOf(slot.getString("apm")), k -> {
					JSONObject g = new JSONObject(true);
					g.put("date", date.toString());
					g.put("week", "星期" + "一二三四五六日".charAt(date.getDayOfWeek().getValue() - 1));
					g.put("duty", slot.getString("apm"));
					g.put("pay", slot.getString("pay"));
					g.put("list", new JSONArray());
					return g;
				});
				String[] times = slot.getString("tmP").split("-");
				JSONObject num = new JSONObject(true);
				num.put("startdate", date + " " + times[0]);
				num.put("enddate", date + " " + times[1]);
				num.put("reservenum", slot.getString("fsId"));
				group.getJSONArray("list").add(num);
			}
			return StubServer.ok(new JSONArray(new ArrayList<Object>(groups.values())));
		});

		// books a slot (numberid) of the doctor on its day for the patient (name, idcard: the user
		// or a family member) in the department chosen (deptid, deptname)
		s.route("auth/appoint/pub/submit", req -> {
			JSONObject user = req.user();
			JSONObject doc = s.find("doctors", "id", req.param("doctorid"));
			JSONObject slot = s.find("schedules", "fsId", req.param("numberid"));
			if (user == null || doc == null || slot == null || !slot.getString("docNo").equals(doc.getString("docNo"))
					|| !slot.getString("scheDt").equals(req.param("appointtime"))) {
				return StubServer.fail(user == null ? "请先登录" : "号源不存在");
			}
			if (!patient(s, user, req.param("idcard", ""))) {
				return StubServer.fail("就诊人不存在");
			}
			if (slot.getIntValue("fiCt") >= slot.getIntValue("ct")) {
				return StubServer.fail("该时段号源已约满，请选择其他时段");
			}
			slot.put("fiCt", slot.getIntValue("fiCt") + 1);
			JSONObject hos = hospital(s, doc.getString("hospitalNo"));
			String[] times = slot.getString("tmP").split("-");
			JSONObject order = new JSONObject(true);
			order.put("id", s.nextId("pubOrders", "id"));
			order.put("uid", user.getString("id"));
			order.put("orgid", hos.get("id"));
			order.put("orgname", hos.getString("title"));
			order.put("doctorid", doc.get("id"));
			order.put("doctorname", doc.getString("docNm"));
			for (String key : new String[] {"deptid", "deptname", "name", "idcard", "appointpay", "treattype", "paytype"}) {
				order.put(key, req.param(key));
			}
			order.put("appointtime", slot.getString("scheDt"));
			order.put("startdate", times[0]);
			order.put("enddate", times[1]);
			order.put("numberid", slot.getString("fsId"));
			order.put("appointstatus", 1);
			order.put("createdate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
			s.table("pubOrders").add(order);
			return StubServer.ok(new JSONObject());
		});

		// the user's bookings, the latest first
		s.route("auth/appoint/pub/list", req -> {
			if (req.user() == null) {
				return StubServer.fail("请先登录");
			}
			JSONArray orders = s.filter("pubOrders", "uid", req.user().getString("id"));
			orders.sort(Comparator.comparingLong(o -> -((JSONObject) o).getLongValue("id")));
			return StubServer.ok(orders);
		});

		// cancels the user's booking (appointid) that is still open, and frees its slot
		s.route("auth/appoint/pub/cancel", req -> {
			JSONObject order = s.find("pubOrders", "id", req.param("appointid"));
			if (req.user() == null || order == null || !order.getString("uid").equals(req.user().getString("id"))) {
				return StubServer.fail(req.user() == null ? "请先登录" : "预约不存在");
			}
			if (order.getIntValue("appointstatus") != 1) {
				return StubServer.fail("该预约不可取消");
			}
			order.put("appointstatus", 3);
			JSONObject slot = s.find("schedules", "fsId", order.getString("numberid"));
			if (slot != null) {
				slot.put("fiCt", slot.getIntValue("fiCt") - 1);
			}
			return StubServer.ok(new JSONObject());
		});

		// the doctors the user booked (cancelled bookings aside), each with the count and the
		// hospital and department of the latest booking
		s.route("auth/appoint/pub/history", req -> {
			if (req.user() == null) {
				return StubServer.fail("请先登录");
			}
			Map<String, JSONObject> doctors = new LinkedHashMap<>();
			for (Object o : s.filter("pubOrders", "uid", req.user().getString("id"))) {
				JSONObject order = (JSONObject) o;
				if (order.getIntValue("appointstatus") != 3) {
					JSONObject doc = doctors.computeIfAbsent(order.getString("doctorid"), k -> new JSONObject(true));
					for (String key : new String[] {"orgid", "orgname", "deptid", "deptname", "doctorid", "doctorname"}) {
						doc.put(key, order.get(key));
					}
					doc.put("appointcount", doc.getIntValue("appointcount") + 1);
				}
			}
			return StubServer.ok(new JSONArray(new ArrayList<Object>(doctors.values())));
		});
	}

	/** Whether idcard is the user's or one of the user's family members'. */
	private static boolean patient(StubServer s, JSONObject user, String idcard) {
		return idcard.equals(user.getString("idcard")) || s.filter("family", "uid", user.getString("id")).stream()
				.anyMatch(f -> idcard.equals(((JSONObject) f).getString("idcard")));
	}

	/** Why a HIS call is refused (no user, or not the app's service account), or null. */
	private static String refuse(StubServer s, StubServer.Request req) {
		JSONObject account = s.table("hisAccounts").getJSONObject(0);
		if (req.user() == null) {
			return "请先登录";
		}
		boolean signedIn = s.find("hisSessions", "authCode", req.param("authCode")) != null;
		return account.getString("userName").equals(req.param("userName"))
				&& account.getString("orgCode").equals(req.param("yljgdm"))
				&& (signedIn || account.getString("authCode").equals(req.param("authCode"))) ? null : "服务账号无效";
	}

	/**
	 * Vaccination (计免) and visit rating: the server's copy of the vaccination plan (vaccines), the
	 * user's vaccination plans (implementPlans), the products of a vaccine code (implementProducts),
	 * an organisation's vaccination slots (implementNumbers, seeded as days from today and times,
	 * expanded here), the vaccination appointments made (implementAppoints); the user's visits to
	 * rate (evaluations).
	 */
	private static void registerVaccination(StubServer s) {
		JSONArray slots = new JSONArray();
		for (Object o : s.table("implementNumbers")) {
			JSONObject seed = (JSONObject) o;
			for (Object day : seed.getJSONArray("days")) {
				LocalDate date = LocalDate.now().plusDays((Integer) day);
				for (Object time : seed.getJSONArray("times")) {
					String[] times = ((String) time).split("-");
					JSONObject slot = new JSONObject(true);
					slot.put("id", slots.size() + 1);
					slot.put("orgid", seed.getString("orgid"));
					slot.put("date", date.toString());
					slot.put("week", "星期" + "一二三四五六日".charAt(date.getDayOfWeek().getValue() - 1));
					slot.put("duty", seed.getString("duty"));
					slot.put("pay", seed.getString("pay"));
					slot.put("startdate", date + " " + times[0]);
					slot.put("enddate", date + " " + times[1]);
					slot.put("totalcount", seed.getIntValue("totalcount"));
					slot.put("reservenum", 0);
					slots.add(slot);
				}
			}
		}
		s.tables.put("implementNumbers", slots);
		s.page("static/protocol_", name -> {
			JSONObject product = s.find("implementProducts", "ymbm", name.replaceFirst("\\.html$", ""));
			JSONObject consent = s.find("protocols", "name", "consent");
			return product == null || !name.endsWith(".html") ? null
					: StubServer.html(product.getString("ymmc") + consent.getString("title"), consent.getString("content"));
		});

		// the vaccination plan grouped by target age, in the order of its rows
		s.route("auth/appoint/implement/vaccines", req -> req.user() == null ? StubServer.fail("请先登录")
				: StubServer.ok(group(s.table("vaccines"), "target")));

		s.route("auth/appoint/implement/plans", req -> req.user() == null ? StubServer.fail("请先登录")
				: StubServer.ok(s.filter("implementPlans", "uid", req.user().getString("id"))));

		// the products of the vaccine code
		s.route("auth/appoint/implement/products", req -> req.user() == null ? StubServer.fail("请先登录")
				: StubServer.ok(s.filter("implementProducts", "ymbm", req.param("code"))));

		// the organisation's slots grouped by day and period, each with what is left of it
		s.route("auth/appoint/implement/numbers", req -> {
			if (req.user() == null) {
				return StubServer.fail("请先登录");
			}
			JSONArray out = new JSONArray();
			for (Object o : s.filter("implementNumbers", "orgid", req.param("orgid"))) {
				JSONObject slot = (JSONObject) ((JSONObject) o).clone();
				slot.put("availablecount", slot.getIntValue("totalcount") - slot.getIntValue("reservenum"));
				out.add(slot);
			}
			return StubServer.ok(group(out, "date", "week", "duty", "pay"));
		});

		// books a slot of the plan's organisation for the user's plan with a product of its vaccine
		s.route("auth/appoint/implement/submit", req -> {
			JSONObject plan = s.find("implementPlans", "planid", req.param("planid"));
			JSONObject product = s.find("implementProducts", "id", req.param("productid"));
			JSONObject slot = s.find("implementNumbers", "id", req.param("numberid"));
			if (req.user() == null || plan == null || !plan.getString("uid").equals(req.user().getString("id"))) {
				return StubServer.fail(req.user() == null ? "请先登录" : "接种计划不存在");
			}
			if (product == null || !product.getString("ymbm").equals(plan.getString("code"))
					|| slot == null || !slot.getString("orgid").equals(plan.getString("orgid"))) {
				return StubServer.fail("疫苗产品或接种时间有误");
			}
			if (slot.getIntValue("reservenum") >= slot.getIntValue("totalcount")) {
				return StubServer.fail("该时段已约满，请选择其他时间");
			}
			slot.put("reservenum", slot.getIntValue("reservenum") + 1);
			JSONObject appoint = new JSONObject(true);
			appoint.put("id", s.nextId("implementAppoints", "id"));
			appoint.put("uid", req.user().getString("id"));
			appoint.put("planid", plan.get("planid"));
			appoint.put("productid", product.get("id"));
			appoint.put("numberid", slot.get("id"));
			s.table("implementAppoints").add(appoint);
			return StubServer.ok(appoint);
		});

		// the user's visits, the latest first; start is the page number
		s.route("auth/doctorevaluation/list", req -> {
			if (req.user() == null) {
				return StubServer.fail("请先登录");
			}
			JSONArray rows = s.filter("evaluations", "uid", req.user().getString("id"));
			rows.sort(Comparator.comparingLong(r -> -((JSONObject) r).getLongValue("workdate")));
			return StubServer.page(rows, req.intParam("start", 1), req.intParam("length", 20));
		});

		// rates a visit of the user's once: attitude, love and effect each 1 to 5, and a text
		s.route("auth/doctorevaluation/add", req -> {
			JSONObject visit = s.find("evaluations", "eid", req.param("eid"));
			if (req.user() == null || visit == null || !visit.getString("uid").equals(req.user().getString("id"))) {
				return StubServer.fail(req.user() == null ? "请先登录" : "就诊记录不存在");
			}
			if (visit.getIntValue("status") == 1) {
				return StubServer.fail("该次就诊已评价");
			}
			String[] keys = {"attitude", "love", "effect"};
			for (String key : keys) {
				if (req.intParam(key, 0) < 1 || req.intParam(key, 0) > 5) {
					return StubServer.fail("请完成评分");
				}
			}
			for (String key : keys) {
				visit.put(key, req.intParam(key, 0));
			}
			visit.put("content", req.param("content", ""));
			visit.put("status", 1);
			return StubServer.ok(new JSONObject());
		});
	}

	/** The rows grouped in their order by the values of keys: per group those values, and the rows as list. */
	private static JSONArray group(JSONArray rows, String... keys) {
		Map<String, JSONObject> groups = new java.util.LinkedHashMap<>();
		for (Object o : rows) {
			JSONObject row = (JSONObject) o;
			StringBuilder id = new StringBuilder();
			for (String key : keys) {
				id.append(row.getString(key)).append('|');
			}
			groups.computeIfAbsent(id.toString(), k -> {
				JSONObject g = new JSONObject(true);
				for (String key : keys) {
					g.put(key, row.get(key));
				}
				g.put("list", new JSONArray());
				return g;
			}).getJSONArray("list").add(row);
		}
		return new JSONArray(new java.util.ArrayList<Object>(groups.values()));
	}

	/** The HIS card with this number and Base64 password, or null. */
	private static JSONObject card(StubServer s, String cardnum, String password) {
		JSONObject card = s.find("hisCards", "cardnum", cardnum);
		try {
			return card != null && password != null && card.getString("password")
					.equals(new String(Base64.getDecoder().decode(password), StandardCharsets.UTF_8)) ? card : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** The hospital with this code: one that takes appointments, else one the seek screens show. */
	private static JSONObject hospital(StubServer s, String code) {
		JSONObject hos = s.find("hospitals", "code", code);
		return hos != null ? hos : s.find("seekHospitals", "code", code);
	}

	/** A slot as the app reads it: with its hospital's, department's and doctor's codes and names. */
	private static JSONObject row(StubServer s, JSONObject slot) {
		JSONObject doc = s.find("doctors", "docNo", slot.getString("docNo"));
		JSONObject row = (JSONObject) slot.clone();
		row.putAll(doc);
		row.put("hosNm", hospital(s, doc.getString("hospitalNo")).getString("title"));
		row.put("hosNo", doc.getString("hospitalNo"));
		for (Object o : s.filter("departments", "hospitalNo", doc.getString("hospitalNo"))) {
			if (((JSONObject) o).getString("deptNo").equals(doc.getString("deptNo"))) {
				row.put("deptNm", ((JSONObject) o).getString("deptName"));
			}
		}
		return row;
	}
}
