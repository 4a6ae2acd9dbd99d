/*
 * Replacement of the maker's library class com.app.tanklib.model.CodeModel: a reply payload whose
 * presence alone is tested.
 */
package com.app.tanklib.model;

import org.json.JSONObject;

public class CodeModel extends AbsBaseVoSerializ {
	private static final long serialVersionUID = 1L;
	public String code;

	@Override
	public void buideJson(JSONObject job) {
		code = job.optString("code", null);
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
