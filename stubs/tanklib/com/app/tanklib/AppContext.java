/*
 * Replacement of the maker's library class com.app.tanklib.AppContext: the application Context,
 * set once by the application at start-up.
 */
package com.app.tanklib;

import android.content.Context;

public class AppContext {
	private static Context context;

	public static void setContext(Context c) {
		context = c.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
