/*
 * Update check result read from JSON: an int code plus descr, message and url strings, each copied
 * only when its key is present and not null.
 */
package com.dallavan.community.pub.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo extends AbsBaseVoSerializ {
	private static final long serialVersionUID = 1L;
	public int code;
	public String descr;
	public String message;
	public String url;

	@Override
	public void buideJson(JSONObject job) {
		try {
			// A non-numeric code throws and is caught, leaving descr, message and url unread.
			if (!job.isNull("code")) {
				code = job.getInt("code");
			}
			if (!job.isNull("descr")) {
				descr = job.getString("descr");
			}
			if (!job.isNull("message")) {
				message = job.getString("message");
			}
			if (!job.isNull("url")) {
				url = job.getString("url");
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
