/*
 * Replacement of the maker's library class com.app.tanklib.model.AbsBaseVoSerializ, written from its
 * callers: the base of every model, Serializable so models travel in Intents.
 */
package com.app.tanklib.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsBaseVoSerializ implements Serializable {
	private static final long serialVersionUID = 1L;

	public abstract void buideJson(JSONObject job) throws JSONException;

	public abstract JSONObject toJson();

	public void buideJson(String jsonString) {
		if (jsonString == null) {
			return;
		}
		try {
			buideJson(new JSONObject(jsonString));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Restores a model from the text that toJsonString() wrote. */
	public void buideLocalJson(String jsonString) {
		buideJson(jsonString);
	}

	public String toJsonString() {
		JSONObject ob = toJson();
		return ob != null ? ob.toString() : null;
	}
}
