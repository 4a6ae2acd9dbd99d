/*
 * Extends HosVo with coordinates, distance and away, adding them as JSON keys after the parent has
 * read or written its own fields.
 */
package com.dallavan.community.pub.model.app.sign;

import com.dallavan.community.pub.model.app.onedaylist.HosVo;

import org.json.JSONException;
import org.json.JSONObject;

public class SignHosVo extends HosVo {

	/**
	 * 经度
	 */
	public double longitude;

	/**
	 * 纬度
	 */
	public double latitude;

	/**
	 * 距去距离，只用于附近筛查功能，单位m
	 */
	public int distance;

	public int away;

	@Override
	public void buideJson(JSONObject job) throws JSONException {
		super.buideJson(job);
		try {
			// isNull is true for a missing key or a JSON null, so an absent key leaves the field
			// at its current value, 0 on a fresh object.
			if (job.isNull("longitude") == false) {
				this.longitude = job.getDouble("longitude");
			}
			if (job.isNull("latitude") == false) {
				this.latitude = job.getDouble("latitude");
			}
			if (job.isNull("distance") == false) {
				this.distance = job.getInt("distance");
			}
			if (job.isNull("away") == false) {
				this.away = job.getInt("away");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	};

	@Override
	public JSONObject toJson() {
		JSONObject job = null;
		try {
			job = super.toJson();
			job.put("longitude", this.longitude);
			job.put("latitude", this.latitude);
			job.put("distance", this.distance);
			job.put("away", this.away);
		} catch (JSONException e) {
			e.printStackTrace();
			// Any put failure discards the whole object, so callers receive null rather than a
			// partially filled one.
			job = null;
		}
		return job;
	};
}
