/*
 * Replacement of MPAndroidChart's com.github.mikephil.charting.data.LineDataSet (old API), written from
 * its callers: one named line series with its colours and sizes (line width and circle size in dp).
 * The fill is never drawn, so its alpha and colour are only kept.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;

public class LineDataSet {
	private final ArrayList<Entry> yVals;
	private final String label;
	private int color = Color.rgb(140, 234, 255);
	private int circleColor = color;
	private float lineWidth = 1f;
	private float circleSize = 3f;
	private int fillAlpha;
	private int fillColor;

	public LineDataSet(ArrayList<Entry> yVals, String label) {
		this.yVals = yVals == null ? new ArrayList<Entry>() : yVals;
		this.label = label;
	}

	public ArrayList<Entry> getYVals() {
		return yVals;
	}

	public String getLabel() {
		return label;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getCircleColor() {
		return circleColor;
	}

	public void setCircleColor(int circleColor) {
		this.circleColor = circleColor;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public float getCircleSize() {
		return circleSize;
	}

	public void setCircleSize(float circleSize) {
		this.circleSize = circleSize;
	}

	public void setFillAlpha(int fillAlpha) {
		this.fillAlpha = fillAlpha;
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}
}
