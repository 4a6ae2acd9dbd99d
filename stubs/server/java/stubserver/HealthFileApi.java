/*
 * Backend replacement, the health file: the owner's profile (users, the demographicinfo of RecordApi
 * and table healthfiles: nation, profession and histories) and one value a day (that day's last
 * reading) of the readings stored by MonitorApi: blood pressure, fasting and after-meal blood sugar,
 * weight.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.IntStream;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class HealthFileApi {

	static void register(StubServer s) {
		s.route("auth/healthfile/index", req -> {
			JSONObject u = req.user();
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			String idcard = u.getString("idcard");
			if (idcard == null || idcard.length() != 18 || !idcard.equals(req.param("idcard"))) {
				return StubServer.fail("未找到该证件号码的健康档案");
			}
			JSONObject file = s.find("healthfiles", "uid", u.get("id"));
			file = file == null ? new JSONObject() : file;
			JSONObject demo = s.find("demographicinfo", "uid", u.get("id"));
			demo = demo == null ? new JSONObject() : demo;

			JSONObject info = new JSONObject(true);
			info.put("allergicHistory", demo.getString("drugallergens"));
			for (String key : new String[] {"diseaseHistory", "operationHistory", "transfusionHistory", "familyHistorys",
					"heredityHistory"}) {
				info.put(key, file.get(key));
			}
			JSONObject lifeStyle = new JSONObject(true);
			for (String key : new String[] {"drink", "smoke", "train", "eatEhabit"}) {
				lifeStyle.put(key, demo.get(key));
			}
			JSONObject user = new JSONObject(true);
			user.put("name", u.getString("realname"));
			user.put("age", age(idcard));
			user.put("sex", u.get("sexcode"));
			user.put("bloodType", demo.getString("bloodinfo"));
			user.put("nation", file.getString("nation"));
			user.put("profession", file.getString("profession"));
			user.put("lifeStyle", lifeStyle);

			JSONObject data = new JSONObject(true);
			data.put("info", info);
			data.put("userInfo", user);
			data.put("spBloodPressures", daily(s, u, "1", "sbp", "value_left"));
			data.put("dpBloodPressures", daily(s, u, "1", "dbp", "value_left"));
			data.put("fbsBloodSugars", daily(s, u, "2", "sugar", "value", 1));
			data.put("pbsBloodSugars", daily(s, u, "2", "sugar", "value", 2, 4, 6));
			data.put("weights", daily(s, u, "3", "weight", "value"));
			return StubServer.ok(data);
		});
	}

	/** Full years since the birth date in the ID card number. */
	private static int age(String idcard) {
		Calendar now = Calendar.getInstance();
		int birthYear = Integer.parseInt(idcard.substring(6, 10));
		int birthDay = Integer.parseInt(idcard.substring(10, 14));
		int today = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
		return now.get(Calendar.YEAR) - birthYear - (today < birthDay ? 1 : 0);
	}

	/**
	 * The value of key in the user's readings of type, one a day ("yyyy-MM-dd"), as field; only
	 * sugar readings of the given sugartypes when some are given. A reading taken without naming
	 * the arm counts as the left one.
	 */
	private static JSONArray daily(StubServer s, JSONObject u, String type, String key, String field, int... sugartypes) {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Map<String, JSONObject> days = new TreeMap<>();
		for (Object o : MonitorApi.readings(s, u, type)) {
			JSONObject values = JSON.parseObject(((JSONObject) o).getString("jsondata"));
			if (sugartypes.length == 0 || IntStream.of(sugartypes).anyMatch(t -> t == values.getIntValue("sugartype"))) {
				JSONObject point = new JSONObject(true);
				point.put("date", day.format(new Date(((JSONObject) o).getLongValue("adddate"))));
				point.put(field, values.getString(key));
				days.put(point.getString("date"), point);
			}
		}
		return new JSONArray(new ArrayList<Object>(days.values()));
	}
}
