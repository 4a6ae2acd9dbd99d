/*
 * Checks for a newer version off the UI thread through UpdateVersion.isUpdate, then calls
 * doNewVersionUpdate on the UI thread when that check returns true.
 */
package com.dallavan.community.pub.update;

import android.content.Context;
import android.os.AsyncTask;

/**
 * 功能：更新异步任务
 */
public class UpdateVersionTask extends AsyncTask<Void, Object, Boolean> {
	UpdateVersion uv;

	public UpdateVersionTask(Context context, String dir) {
		// UpdateVersion is built on the calling thread, before the task runs.
		uv = new UpdateVersion(context, dir);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean isneedupdate = false;
		if (uv != null) {
			isneedupdate = uv.isUpdate();
		}
		return isneedupdate;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// doInBackground never returns null, so unboxing result cannot fail here.
		if (result) {
			uv.doNewVersionUpdate();
		}
	}
}
