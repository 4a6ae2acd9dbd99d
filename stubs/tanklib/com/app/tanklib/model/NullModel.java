/*
 * Replacement of the maker's library class com.app.tanklib.model.NullModel: the payload of a reply
 * that carries none.
 */
package com.app.tanklib.model;

import org.json.JSONObject;

public class NullModel extends AbsBaseVoSerializ {
	private static final long serialVersionUID = 1L;

	@Override
	public void buideJson(JSONObject job) {
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
