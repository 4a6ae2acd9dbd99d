/*
 * Replacement of the maker's library class com.app.tanklib.util.AsyncTaskUtil, written from its callers.
 */
package com.app.tanklib.util;

import android.os.AsyncTask;

public class AsyncTaskUtil {

	public static void cancelTask(AsyncTask<?, ?, ?> task) {
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}
}
