/*
 * Replacement of the maker's library class com.app.tanklib.dialog.AlertDialog, written from its
 * callers: a message dialog with one button (BaseDialog).
 */
package com.app.tanklib.dialog;

import android.content.Context;
import android.view.View;

public class AlertDialog extends BaseDialog<AlertDialog> {

	public AlertDialog(Context context) {
		super(context);
	}

	/** The button; its click goes to listener (which closes the dialog itself). */
	public AlertDialog setButton(String text, View.OnClickListener listener) {
		addButton(text, listener);
		return this;
	}

	/** A button that closes the dialog. */
	public AlertDialog setButton(String text) {
		addButton(text, null);
		return this;
	}
}
