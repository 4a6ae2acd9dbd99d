/*
 * Replacement of MPAndroidChart's com.github.mikephil.charting.utils.XLabels (old API), written from
 * its callers: how a LineChart draws its x labels. Labels are drawn below the plot.
 */
package com.github.mikephil.charting.utils;

public class XLabels {

	public enum XLabelPosition {
		BOTTOM
	}

	private XLabelPosition position = XLabelPosition.BOTTOM;
	private boolean centerXLabelText;
	private boolean avoidFirstLastClipping;
	private boolean adjustXLabels = true;

	public void setPosition(XLabelPosition position) {
		this.position = position;
	}

	/** Centring between grid lines is for bar charts; a line chart draws labels on its points. */
	public void setCenterXLabelText(boolean centerXLabelText) {
		this.centerXLabelText = centerXLabelText;
	}

	public boolean isAvoidFirstLastClippingEnabled() {
		return avoidFirstLastClipping;
	}

	/** Shift the first and last labels inward so the view's edges do not cut them. */
	public void setAvoidFirstLastClipping(boolean avoidFirstLastClipping) {
		this.avoidFirstLastClipping = avoidFirstLastClipping;
	}

	public boolean isAdjustXLabelsEnabled() {
		return adjustXLabels;
	}

	/** Draw only every k-th label when all of them would overlap. */
	public void setAdjustXLabels(boolean adjustXLabels) {
		this.adjustXLabels = adjustXLabels;
	}
}
