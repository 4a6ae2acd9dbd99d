/*
 * Replacement of the maker's library class com.app.tanklib.dialog.ProgressDialog, written from its
 * callers: a spinner with a message while work runs (BaseDialog without buttons).
 */
package com.app.tanklib.dialog;

import android.content.Context;
import android.widget.ProgressBar;

public class ProgressDialog extends BaseDialog<ProgressDialog> {

	public ProgressDialog(Context context) {
		super(context);
		content.addView(new ProgressBar(context), 0);
		content.getChildAt(1).setPadding(dp(16), 0, 0, 0);
	}
}
