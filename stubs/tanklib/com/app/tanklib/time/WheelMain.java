/*
 * Replacement of the maker's library class com.app.tanklib.time.WheelMain, written from its
 * callers: fills the given picker view (a ViewGroup) with wheels for year, month and day (and hour
 * and minute when hasTime) and gives the chosen value as text, "yyyy-MM-dd" or "yyyy-MM-dd HH:mm".
 */
package com.app.tanklib.time;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class WheelMain {
	public int screenheight;
	private final View view;
	private final boolean hasTime;
	private NumberPicker year, month, day, hour, minute;

	public WheelMain(View view, boolean hasTime) {
		this.view = view;
		this.hasTime = hasTime;
	}

	private NumberPicker wheel(int min, int max, int value) {
		NumberPicker picker = new NumberPicker(view.getContext());
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
		((ViewGroup) view).addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		return picker;
	}

	/** month counts from 0, as in Calendar; the time wheels start at 00:00. */
	public void initDateTimePicker(int y, int m, int d) {
		((ViewGroup) view).removeAllViews();
		year = wheel(1900, 2100, y);
		month = wheel(1, 12, m + 1);
		day = wheel(1, 31, d);
		NumberPicker.OnValueChangeListener fitDays = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fitDays();
			}
		};
		year.setOnValueChangedListener(fitDays);
		month.setOnValueChangedListener(fitDays);
		fitDays();
		if (hasTime) {
			hour = wheel(0, 23, 0);
			minute = wheel(0, 59, 0);
		}
	}

	/** The day wheel goes up to the chosen month's last day. */
	private void fitDays() {
		Calendar calendar = new GregorianCalendar(year.getValue(), month.getValue() - 1, 1);
		day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public String getTime() {
		String date = String.format(Locale.US, "%04d-%02d-%02d", year.getValue(), month.getValue(), day.getValue());
		if (hasTime) {
			date += String.format(Locale.US, " %02d:%02d", hour.getValue(), minute.getValue());
		}
		return date;
	}
}
