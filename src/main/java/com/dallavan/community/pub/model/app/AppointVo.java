/*
 * Holds an ordinary clinic appointment's id, frequency and end day. buideJson copies each key only
 * when present and not JSON null, leaving other fields as they were.
 */
package com.dallavan.community.pub.model.app;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 预约普通门诊
 *
 */
public class AppointVo extends AbsBaseVoSerializ{
	private static final long serialVersionUID = 1L;
	public String id;
	public int frequency ;
	public long endday;
	@Override
	public void buideJson(JSONObject job) {
		// On a JSONException the error is printed and fields already read stay set, so a
		// half-filled object can result.
		try {
			if(!job.isNull("frequency")){
				this.frequency =job.getInt("frequency");
			}
			
			if(!job.isNull("id")){
				this.id =job.getString("id");
			}
			if(!job.isNull("endday")){
				endday =job.getLong("endday");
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
