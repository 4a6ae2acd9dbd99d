/*
 * Holds a month count entry with helpers that format the month as two digits and take the year
 * part out of monthday.
 */
package com.dallavan.community.pub.model.monitor2;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.app.tanklib.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MonListMonthVo extends AbsBaseVoSerializ {
	public int month;

	// 年-月
	public String monthday;
	public int total;

	@Override
	public void buideJson(JSONObject job) throws JSONException {

	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	public String monthStr() {
		// Pads single digits with a zero, so 3 gives 03 and 12 stays 12.
		return month > 9 ? String.valueOf(month) : "0" + month;
	}

	public String yearStr() {
		// Returns empty when monthday is empty or has no hyphen.
		if (StringUtil.isEmpty(monthday) || monthday.indexOf("-") < 0) {
			return "";
		}
		return monthday.substring(0, monthday.indexOf("-"));
	}
}
