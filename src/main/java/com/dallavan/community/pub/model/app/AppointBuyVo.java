/*
 * Holds the result of an appointment purchase: an amount, an order number and an end-day value.
 * buideJson fills each field only when its key is present and not JSON null, otherwise the field
 * keeps its current value.
 */
package com.dallavan.community.pub.model.app;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约购买返回结果
 */
public class AppointBuyVo extends AbsBaseVoSerializ {
	private static final long serialVersionUID = 1L;
	public double amount;
	public String orderno;
	public long endday;
	
	@Override
	public void buideJson(JSONObject job) {
		// A JSONException is caught and printed, so fields read before the failing key keep their
		// new values; for {"amount":12.5} only amount changes.
		try {
			if(!job.isNull("amount")){
				amount = job.getDouble("amount");
			}
			if(!job.isNull("orderno")){
				orderno = job.getString("orderno");
			}
			if(!job.isNull("endday")){
				endday = job.getLong("endday");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
