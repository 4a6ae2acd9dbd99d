package com.dallavan.community.pub.activity.app.monitor2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 运动步数与目标: a ring filled to step/goal (green once the goal is reached) with the steps in its
 * middle. The sugar and weight gauges and RoundProgressBar draw the same ring.
 */
public class SportView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float fraction;
    private int color = Color.GRAY;
    private String text = "";

    public SportView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(int step, int goal) {
        show(goal > 0 ? (float) step / goal : 0, Color.parseColor(goal > 0 && step >= goal ? "#57B441" : "#fda73f"), step + "步");
    }

    /** Fills fraction (0..1) of the ring in color and shows text in its middle. */
    protected void show(float fraction, int color, String text) {
        this.fraction = Math.max(0, Math.min(1, fraction));
        this.color = color;
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = getHeight() / 10f;
        float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(color);
        canvas.drawArc(oval, -90, 360 * fraction, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(r / 2.5f);
        canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
