/*
 * Part of the replacement of the maker's library dialogs (com.app.tanklib.dialog.AlertDialog,
 * AlertDialogWithButton, ProgressDialog), written from their callers: a plain window with a title, a
 * message and a row of buttons, set up by chained calls (build, title, message, color) and then
 * shown; dismiss closes it.
 */
package com.app.tanklib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class BaseDialog<T extends BaseDialog<T>> {
	protected final Context context;
	protected final Dialog dialog;
	protected final LinearLayout content;
	protected final LinearLayout buttons;
	private final TextView titleView;
	private final TextView messageView;
	private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int color = Color.parseColor("#1E88E5");

	protected BaseDialog(Context context) {
		this.context = context;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = dp(16);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad / 2);

		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setVisibility(View.GONE);
		root.addView(titleView);

		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER_VERTICAL);
		content.setPadding(0, pad, 0, pad);
		root.addView(content);
		messageView = new TextView(context);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		messageView.setTextColor(Color.parseColor("#333333"));
		content.addView(messageView);

		buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.END);
		root.addView(buttons);
		dialog.setContentView(root);
		tint();
	}

	@SuppressWarnings("unchecked")
	private T self() {
		return (T) this;
	}

	protected int dp(float value) {
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Whether back and a touch outside close it, and its width in pixels. */
	public T build(boolean cancelable, int width) {
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		this.width = width;
		return self();
	}

	public T title(String title) {
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
		return self();
	}

	public T message(String message) {
		messageView.setText(message);
		return self();
	}

	/** The colour of the title and the buttons: a colour resource id or a colour value. */
	public T color(int color) {
		try {
			this.color = context.getResources().getColor(color);
		} catch (Resources.NotFoundException e) {
			this.color = color;
		}
		tint();
		return self();
	}

	private void tint() {
		titleView.setTextColor(color);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			((TextView) buttons.getChildAt(i)).setTextColor(color);
		}
	}

	/** Adds a button; a null listener makes it just close the dialog. */
	protected void addButton(String text, final View.OnClickListener listener) {
		Button button = new Button(context);
		button.setText(text);
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				} else {
					dismiss();
				}
			}
		});
		buttons.addView(button);
		tint();
	}

	public void show() {
		dialog.show();
		dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
