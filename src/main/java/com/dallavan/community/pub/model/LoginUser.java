/*
 * Logged-in user profile that moves between JSON and fields in both directions. buideJson and
 * buideLocalJson read the same fourteen keys, the first from a parsed object and the second from
 * raw text, and toJson writes those same keys back. Text from toJson().toString() fed to
 * buideLocalJson therefore restores the profile. Each read sets a field only when its key is
 * present and not null; otherwise the field keeps its current value, including the defaults for
 * sn, header and birthdate.
 */
package com.dallavan.community.pub.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUser extends AbsBaseVoSerializ {
	private static final long serialVersionUID = 1L;
	public String sn = ""; // 序列号
	public String mobile; // 手机号
	public String token; // 用户token
	public String id; // id app中的唯一标识
	public String username; // 手机姓名
	public String realname; // 真实姓名
	public String idcard; // 身份证号
	public String cardtype; // 卡类型
	public String ecardcode;// 卡号
	public int sexcode; // 性别 1男 2女
	/**
	 * Remains -1 unless a JSON read supplies birthdate.
	 */
	public long birthdate = -1; // 生日
	public String header = ""; // 头像
	public String nationality; // 国籍
	public String addressstr; // 地址

	public String getSex() {
		String sex = "";
		// Codes other than 1 and 2, including the default 0, give an empty string.
		switch (sexcode) {
		case 1:
			sex = "男";
			break;
		case 2:
			sex = "女";
			break;
		}
		return sex;
	}

	@Override
	public void buideJson(JSONObject job) {
		// One try covers all keys, so a value that cannot be converted, such as a non-numeric
		// sexcode, stops the walk there and later keys such as nationality and addressstr stay
		// unread.
		try {
			if (!job.isNull("sn")) {
				sn = job.getString("sn");
			}
			if (!job.isNull("cardtype")) {
				cardtype = job.getString("cardtype");
			}

			if (!job.isNull("id")) {
				id = job.getString("id");
			}

			if (!job.isNull("ecardcode")) {
				ecardcode = job.getString("ecardcode");
			}
			if (!job.isNull("token")) {
				token = job.getString("token");
			}
			if (!job.isNull("username")) {
				username = job.getString("username");
			}
			if (!job.isNull("birthdate")) {
				birthdate = job.getLong("birthdate");
			}
			if (!job.isNull("idcard")) {
				idcard = job.getString("idcard");
			}
			if (!job.isNull("header")) {
				header = job.getString("header");
			}
			if (!job.isNull("mobile")) {
				mobile = job.getString("mobile");
			}
			if (!job.isNull("realname")) {
				realname = job.getString("realname");
			}
			if (!job.isNull("sexcode")) {
				sexcode = job.getInt("sexcode");
			}
			if (!job.isNull("nationality")) {
				nationality = job.getString("nationality");
			}
			if (!job.isNull("addressstr")) {
				addressstr = job.getString("addressstr");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject ob = new JSONObject();

		try {
			// put with a null value removes the key, so null fields are left out and a later read
			// keeps that field's existing value.
			ob.put("cardtype", cardtype);
			ob.put("ecardcode", ecardcode);
			ob.put("idcard", idcard);
			ob.put("token", token);
			ob.put("username", username);
			ob.put("birthdate", birthdate);
			ob.put("header", header);
			ob.put("mobile", mobile);
			ob.put("realname", realname);
			ob.put("sexcode", sexcode);
			ob.put("sn", sn);
			ob.put("id", id);
			ob.put("nationality", nationality);
			ob.put("addressstr", addressstr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ob;
	}

	public void buideLocalJson(String json) {
		try {
			// Malformed text throws here, before any field is assigned, and the exception is
			// caught below, so the object is unchanged.
			JSONObject ob = new JSONObject(json);
			if (!ob.isNull("cardtype")) {
				cardtype = ob.getString("cardtype");
			}
			if (!ob.isNull("ecardcode")) {
				ecardcode = ob.getString("ecardcode");
			}
			if (!ob.isNull("idcard")) {
				idcard = ob.getString("idcard");
			}
			if (!ob.isNull("token")) {
				token = ob.getString("token");
			}
			if (!ob.isNull("username")) {
				username = ob.getString("username");
			}
			if (!ob.isNull("birthdate")) {
				birthdate = ob.getLong("birthdate");
			}
			if (!ob.isNull("header")) {
				header = ob.getString("header");
			}
			if (!ob.isNull("mobile")) {
				mobile = ob.getString("mobile");
			}
			if (!ob.isNull("realname")) {
				realname = ob.getString("realname");
			}
			if (!ob.isNull("sexcode")) {
				sexcode = ob.getInt("sexcode");
			}
			if (!ob.isNull("sn")) {
				sn = ob.getString("sn");
			}
			if (!ob.isNull("id")) {
				id = ob.getString("id");
			}
			if (!ob.isNull("nationality")) {
				nationality = ob.getString("nationality");
			}
			if (!ob.isNull("addressstr")) {
				addressstr = ob.getString("addressstr");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
