/*
 * Replacement of MPAndroidChart's com.github.mikephil.charting.charts.LineChart (old API with XLabels),
 * written from its callers: draws the line series of its LineData over the x positions 0..n-1, with
 * the x labels below the plot, a y axis on the left, horizontal (and vertical) grid lines, the plot
 * border and a legend; without data it shows its no-data description.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;

import java.util.ArrayList;
import java.util.Locale;

public class LineChart extends BarLineChartBase {
	private static final int Y_LABEL_COUNT = 5;

	private final XLabels xLabels = new XLabels();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF plot = new RectF();
	private final float density;
	private LineData data;
	private boolean startAtZero = true;
	private boolean drawBorder;
	private BorderPosition[] borderPositions = {BorderPosition.LEFT, BorderPosition.BOTTOM};
	private boolean drawGridBackground = true;
	private boolean drawVerticalGrid = true;
	private String description;
	private String noDataTextDescription;
	private float phaseX = 1f;
	private ValueAnimator animator;

	public LineChart(Context context) {
		this(context, null);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
	}

	public void setData(LineData data) {
		this.data = data;
		invalidate();
	}

	public void clear() {
		data = null;
		invalidate();
	}

	public XLabels getXLabels() {
		return xLabels;
	}

	/** true: the y axis includes 0; false: it spans only the values. */
	public void setStartAtZero(boolean startAtZero) {
		this.startAtZero = startAtZero;
	}

	public void setDrawBorder(boolean drawBorder) {
		this.drawBorder = drawBorder;
	}

	public void setBorderPositions(BorderPosition[] borderPositions) {
		this.borderPositions = borderPositions;
	}

	public void setDrawGridBackground(boolean drawGridBackground) {
		this.drawGridBackground = drawGridBackground;
	}

	public void setDrawVerticalGrid(boolean drawVerticalGrid) {
		this.drawVerticalGrid = drawVerticalGrid;
	}

	/** Text drawn at the bottom right; empty for none. */
	public void setDescription(String description) {
		this.description = description;
	}

	/** Text shown while there is no data. */
	public void setNoDataTextDescription(String noDataTextDescription) {
		this.noDataTextDescription = noDataTextDescription;
	}

	// Units, value texts, highlighting and touch gestures are not part of this replacement: these
	// settings are accepted and have no effect.
	public void setDrawUnitsInChart(boolean enabled) {
	}

	public void setDrawYValues(boolean enabled) {
	}

	public void setHighlightEnabled(boolean enabled) {
	}

	public void setHighlightIndicatorEnabled(boolean enabled) {
	}

	public void setTouchEnabled(boolean enabled) {
	}

	public void setDragEnabled(boolean enabled) {
	}

	public void setScaleEnabled(boolean enabled) {
	}

	public void setPinchZoom(boolean enabled) {
	}

	/** Reveals the lines from left to right over durationMillis. */
	public void animateX(int durationMillis) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(durationMillis);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phaseX = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	public float getOffsetLeft() {
		return plot.left;
	}

	public float getOffsetTop() {
		return plot.top;
	}

	public float getOffsetRight() {
		return plot.isEmpty() ? 0 : getWidth() - plot.right;
	}

	public float getOffsetBottom() {
		return plot.isEmpty() ? 0 : getHeight() - plot.bottom;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float d = density;
		paint.setTextSize(10 * d);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float lineHeight = fm.descent - fm.ascent;
		if (data == null || data.getEntryCount() == 0) {
			// Without data this stub draws only the text given to setNoDataTextDescription,
			// centred, and nothing at all when that text is empty; MPAndroidChart draws its own
			// no-data message first and puts this description underneath it.
			if (!TextUtils.isEmpty(noDataTextDescription)) {
				text(Color.GRAY, Paint.Align.CENTER);
				paint.setTextSize(12 * d);
				canvas.drawText(noDataTextDescription, getWidth() / 2f, getHeight() / 2f, paint);
			}
			return;
		}
		int count = data.getXValCount();

		// y axis: round steps over the values' range
		float min = Float.MAX_VALUE;
		float max = -Float.MAX_VALUE;
		for (LineDataSet set : data.getDataSets()) {
			for (Entry e : set.getYVals()) {
				min = Math.min(min, e.getVal());
				max = Math.max(max, e.getVal());
			}
		}
		if (startAtZero) {
			min = Math.min(0, min);
			max = Math.max(0, max);
		}
		if (max - min < 1e-6f) {
			min -= 1;
			max += 1;
		}
		double step = niceStep((max - min) / Y_LABEL_COUNT);
		double axisMin = Math.floor(min / step) * step;
		double axisMax = Math.ceil(max / step) * step;
		int ticks = (int) Math.round((axisMax - axisMin) / step);
		int decimals = step >= 1 ? 0 : (int) Math.ceil(-Math.log10(step) - 1e-9);
		String[] yLabels = new String[ticks + 1];
		float yLabelWidth = 0;
		for (int i = 0; i <= ticks; i++) {
			yLabels[i] = String.format(Locale.US, "%." + decimals + "f", axisMin + i * step);
			yLabelWidth = Math.max(yLabelWidth, paint.measureText(yLabels[i]));
		}

		float legendHeight = lineHeight + 8 * d;
		plot.set(yLabelWidth + 8 * d, lineHeight / 2 + 4 * d, getWidth() - 10 * d,
				getHeight() - lineHeight - 6 * d - legendHeight);
		if (plot.width() <= 0 || plot.height() <= 0) {
			return;
		}
		if (drawGridBackground) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.rgb(240, 240, 240));
			canvas.drawRect(plot, paint);
		}

		// horizontal grid lines and y labels
		for (int i = 0; i <= ticks; i++) {
			float y = plot.bottom - (float) (i * step / (axisMax - axisMin)) * plot.height();
			gridLine(canvas, plot.left, y, plot.right, y);
			text(Color.DKGRAY, Paint.Align.RIGHT);
			canvas.drawText(yLabels[i], plot.left - 4 * d, y - (fm.ascent + fm.descent) / 2, paint);
		}

		// vertical grid lines and x labels, every k-th one when they would overlap
		ArrayList<String> xVals = data.getXVals();
		float spacing = count > 1 ? plot.width() / (count - 1) : plot.width();
		int every = 1;
		if (xLabels.isAdjustXLabelsEnabled()) {
			float widest = 0;
			for (String label : xVals) {
				widest = Math.max(widest, label == null ? 0 : paint.measureText(label));
			}
			every = Math.max(1, (int) Math.ceil((widest + 6 * d) / spacing));
		}
		for (int i = 0; i < count; i += every) {
			float x = xPosition(i, count);
			if (drawVerticalGrid) {
				gridLine(canvas, x, plot.top, x, plot.bottom);
			}
			if (i < xVals.size() && xVals.get(i) != null) {
				String label = xVals.get(i);
				float half = paint.measureText(label) / 2;
				if (xLabels.isAvoidFirstLastClippingEnabled()) {
					x = Math.max(half, Math.min(getWidth() - half, x));
				}
				text(Color.DKGRAY, Paint.Align.CENTER);
				canvas.drawText(label, x, plot.bottom + 4 * d - fm.ascent, paint);
			}
		}

		if (drawBorder && borderPositions != null) {
			paint.setColor(Color.GRAY);
			paint.setStrokeWidth(d);
			for (BorderPosition position : borderPositions) {
				if (position == BorderPosition.LEFT) {
					canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
				} else if (position == BorderPosition.BOTTOM) {
					canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
				}
			}
		}

		// the series, revealed up to phaseX of the width
		canvas.save();
		if (phaseX < 1f) {
			canvas.clipRect(0, 0, plot.left + plot.width() * phaseX, getHeight());
		}
		Path path = new Path();
		for (LineDataSet set : data.getDataSets()) {
			path.reset();
			boolean first = true;
			for (Entry e : set.getYVals()) {
				float x = xPosition(e.getXIndex(), count);
				float y = plot.bottom - (float) ((e.getVal() - axisMin) / (axisMax - axisMin)) * plot.height();
				if (first) {
					path.moveTo(x, y);
					first = false;
				} else {
					path.lineTo(x, y);
				}
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(set.getLineWidth() * d);
			paint.setColor(set.getColor());
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(set.getCircleColor());
			for (Entry e : set.getYVals()) {
				float y = plot.bottom - (float) ((e.getVal() - axisMin) / (axisMax - axisMin)) * plot.height();
				canvas.drawCircle(xPosition(e.getXIndex(), count), y, set.getCircleSize() * d, paint);
			}
		}
		canvas.restore();

		// legend at the bottom left: a colour square and the label of each series
		float baseline = getHeight() - 4 * d - fm.descent;
		float left = plot.left;
		float box = 8 * d;
		for (LineDataSet set : data.getDataSets()) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(set.getColor());
			float centre = baseline + (fm.ascent + fm.descent) / 2;
			canvas.drawRect(left, centre - box / 2, left + box, centre + box / 2, paint);
			left += box + 4 * d;
			String label = set.getLabel() == null ? "" : set.getLabel();
			text(Color.DKGRAY, Paint.Align.LEFT);
			canvas.drawText(label, left, baseline, paint);
			left += paint.measureText(label) + 12 * d;
		}
		if (!TextUtils.isEmpty(description)) {
			text(Color.DKGRAY, Paint.Align.RIGHT);
			canvas.drawText(description, getWidth() - 10 * d, baseline, paint);
		}
	}

	private float xPosition(int index, int count) {
		return count > 1 ? plot.left + index * plot.width() / (count - 1) : plot.centerX();
	}

	private void gridLine(Canvas canvas, float x1, float y1, float x2, float y2) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(density / 2);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	private void text(int color, Paint.Align align) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		paint.setTextAlign(align);
	}

	/** 1, 2 or 5 times a power of ten, at least raw. */
	private static double niceStep(double raw) {
		double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
		double r = raw / magnitude;
		return (r <= 1 ? 1 : r <= 2 ? 2 : r <= 5 ? 5 : 10) * magnitude;
	}
}
