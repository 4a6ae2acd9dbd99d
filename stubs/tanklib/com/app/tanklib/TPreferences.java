/*
 * Replacement of the maker's library class com.app.tanklib.TPreferences: string settings kept in the
 * application's SharedPreferences, so they outlive the process.
 */
package com.app.tanklib;

import android.content.Context;
import android.content.SharedPreferences;

public class TPreferences {
	private static TPreferences instance;
	private final Context context;
	private final SharedPreferences preferences;

	private TPreferences(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences("tanklib", Context.MODE_PRIVATE);
	}

	/** One instance per application context (a new application, e.g. a restart, gets its own). */
	public static synchronized TPreferences getInstance() {
		if (instance == null || instance.context != AppContext.getContext()) {
			instance = new TPreferences(AppContext.getContext());
		}
		return instance;
	}

	public String getStringData(String key) {
		return preferences.getString(key, "");
	}

	public void setStringData(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
