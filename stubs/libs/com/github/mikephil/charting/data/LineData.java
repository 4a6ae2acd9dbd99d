/*
 * Replacement of MPAndroidChart's com.github.mikephil.charting.data.LineData (old API), written from
 * its callers: the x labels and the line series of a LineChart. Series may be longer or shorter than
 * the labels; the chart widens its x axis to the longest.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class LineData {
	private final ArrayList<String> xVals;
	private final ArrayList<LineDataSet> dataSets;

	public LineData(ArrayList<String> xVals, ArrayList<LineDataSet> dataSets) {
		this.xVals = xVals == null ? new ArrayList<String>() : xVals;
		this.dataSets = dataSets == null ? new ArrayList<LineDataSet>() : dataSets;
	}

	public LineData(ArrayList<String> xVals, LineDataSet dataSet) {
		this(xVals, new ArrayList<LineDataSet>());
		if (dataSet != null) {
			dataSets.add(dataSet);
		}
	}

	public ArrayList<String> getXVals() {
		return xVals;
	}

	public ArrayList<LineDataSet> getDataSets() {
		return dataSets;
	}

	/** The number of x positions: the labels, or more when a series reaches beyond them. */
	public int getXValCount() {
		int count = xVals.size();
		for (LineDataSet set : dataSets) {
			for (Entry e : set.getYVals()) {
				count = Math.max(count, e.getXIndex() + 1);
			}
		}
		return count;
	}

	public int getEntryCount() {
		int count = 0;
		for (LineDataSet set : dataSets) {
			count += set.getYVals().size();
		}
		return count;
	}
}
