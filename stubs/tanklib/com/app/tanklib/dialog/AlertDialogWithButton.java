/*
 * Replacement of the maker's library class com.app.tanklib.dialog.AlertDialogWithButton, written
 * from its callers: a question dialog with a negative button that closes it and a positive button
 * whose click goes to the caller (BaseDialog).
 */
package com.app.tanklib.dialog;

import android.content.Context;
import android.view.View;

public class AlertDialogWithButton extends BaseDialog<AlertDialogWithButton> {
	private View positive;

	public AlertDialogWithButton(Context context) {
		super(context);
	}

	public AlertDialogWithButton setPositiveButton(String text, View.OnClickListener listener) {
		addButton(text, listener);
		positive = buttons.getChildAt(buttons.getChildCount() - 1);
		return this;
	}

	/** A button that closes the dialog, placed before the positive one. */
	public AlertDialogWithButton setNegativeButton(String text) {
		addButton(text, null);
		if (positive != null) {
			buttons.removeView(positive);
			buttons.addView(positive);
		}
		return this;
	}
}
