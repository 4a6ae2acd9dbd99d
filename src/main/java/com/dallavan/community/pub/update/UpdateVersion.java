package com.dallavan.community.pub.update;

import android.content.Context;

/**
 * 功能：版本检查与更新
 */
public class UpdateVersion {
	// PLACEHOLDER

	public UpdateVersion(Context context, String dir) {
	}

	public boolean isUpdate() {
		return false;
	}

	public void doNewVersionUpdate() {
	}
}
