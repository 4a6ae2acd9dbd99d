/*
 * Replacement of the maker's library class com.app.tanklib.datepicker.views.DatePicker, written
 * from its callers: they only declare a field of this type, so it is a plain date picker view.
 */
package com.app.tanklib.datepicker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DatePicker extends FrameLayout {

	public DatePicker(Context context) {
		super(context);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
