/*
 * Replacement of MPAndroidChart's com.github.mikephil.charting.charts.BarLineChartBase (old API),
 * written from its callers: the base view of LineChart, holding the sides a plot border may have.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class BarLineChartBase extends View {

	public enum BorderPosition {
		LEFT, BOTTOM
	}

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
