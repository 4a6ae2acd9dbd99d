/*
 * Draws a half-circle gauge made of four coloured arcs, with a white triangular pointer and a
 * "value/value2" text above the middle. setAngle maps the first value onto an angle through fixed
 * value bands, then animates from zero to that angle. onMeasure stores width, height and the
 * radius r that onDraw reads. Each animation frame replaces curValue and invalidates, so onDraw
 * always paints the latest snapshot.
 */
package com.dallavan.community.pub.activity.app.monitor2.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.app.tanklib.util.DensityUtil;

public class ArcView extends View {
    /**
     * One paint is shared by all draw steps and reset before each, so settings from one step do
     * not leak into the next.
     */
    Paint paint;
    //当前值的角度
    CurValue curValue;
    //圆弧起始角度
    private float START_ANGLE = 180;
    //圆弧总角度
    private float MAX_ANGLE = 180;
    //实测值范围最大值
    private int MAX_VALUE = 200;
    //动画持续时间
    private long ANIM_DUATION = 2000;

    //每段角度
    float ANGLE1 = 20f;
    /**
     * The four segment angles add up to MAX_ANGLE (20+120+20+20=180). Starting at 180°, which is
     * the left end in Android's clockwise angles, they fill the upper half from left through top
     * to right.
     */
    float ANGLE2 = 120f;
    float ANGLE3 = 20f;
    float ANGLE4 = 20f;
    //每段刻度
    int VALUE1 = 60;
    /**
     * Band edges for setAngle: up to 60 maps to 0°, 60–90 to the first 20°, 90–140 to the next
     * 120°, 140–180 and 180–200 to the last two 20° segments, and above 200 to 180°.
     */
    int VALUE2 = 90;
    int VALUE3 = 140;
    int VALUE4 = 180;
    int VALUE5 = 200;
    //三角形边
    int triangle = 100;
    //三角形顶角
    float tangle = 30;
    //圆环宽度
    int stroke = 100;
    //半径
    int r = 0;
    private Context context;

    /**
     * Segment colours in drawing order, also reused by getCurrentColor for the text.
     */
    int[] colors = {Color.parseColor("#FBC764"), Color.parseColor("#57B441"), Color.parseColor("#FF6F48"), Color.parseColor("#F53A3A")};
    /**
     * Replaced in init by 50dp converted to pixels.
     */
    int fontSize = 200;


    public ArcView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }


    private void init() {
        paint = new Paint();
        curValue = new CurValue();
        curValue.angle = 0;
        curValue.txtValue = 0;
        fontSize = DensityUtil.dip2px(context, 50);
    }

    /**
     * Set only when the measure mode is not UNSPECIFIED, so they stay 0 if the first measure is
     * unspecified.
     */
    int width;
    int height;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // An exact or at-most size is taken whole; wrap_content gets all the room it is offered.
        if (widthMode != MeasureSpec.UNSPECIFIED) {
            width = widthSize;
        }
        if (heightMode != MeasureSpec.UNSPECIFIED) {
            height = heightSize;
        }
        System.out.println("width1===" + width + "  height1===" + height);
        setMeasuredDimension(width, height);

        // r is the smaller of height and half the width, so a half circle of radius r fits; for
        // 1080×600, 540 < 600 gives r = 540.
        if (width / 2 > height) {
            r = height;
        } else {
            r = width / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring's centre line sits half a stroke inside r, plus a 50px margin; r = 540 gives
        // rad = 440 and an 880px box centred horizontally, 100px from the top.
        int rad = r - stroke / 2 - 50;
        float left = (width - (rad * 2)) / 2;
        float top = 100;
        float right = left + (rad * 2);
        float bottom = top + (rad * 2);

        //画第一段
        paint.reset();
        paint.setStrokeWidth(stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(colors[0]);
        paint.setAntiAlias(true);

        // Both branches draw the same four arcs; the float-bounds drawArc overload needs API 21,
        // so older devices go through a RectF.
        if (Build.VERSION.SDK_INT >= 21) {
            canvas.drawArc(left, top, right, bottom, START_ANGLE, ANGLE1, false, paint);
            //画第二段
            paint.setColor(colors[1]);
            canvas.drawArc(left, top, right, bottom, START_ANGLE + ANGLE1, ANGLE2, false, paint);
            //画第三段
            paint.setColor(colors[2]);
            canvas.drawArc(left, top, right, bottom, START_ANGLE + ANGLE1 + ANGLE2, ANGLE3, false, paint);
            //画第四段
            paint.setColor(colors[3]);
            canvas.drawArc(left, top, right, bottom, START_ANGLE + ANGLE1 + ANGLE2 + ANGLE3, ANGLE4, false, paint);
        } else {
            RectF rectF = new RectF(left, top, right, bottom);
            //画第一段
            canvas.drawArc(rectF, START_ANGLE, ANGLE1, false, paint);
            //画第二段
            paint.setColor(colors[1]);
            canvas.drawArc(rectF, START_ANGLE + ANGLE1, ANGLE2, false, paint);
            //画第三段
            paint.setColor(colors[2]);
            canvas.drawArc(rectF, START_ANGLE + ANGLE1 + ANGLE2, ANGLE3, false, paint);
            //画第四段
            paint.setColor(colors[3]);
            canvas.drawArc(rectF, START_ANGLE + ANGLE1 + ANGLE2 + ANGLE3, ANGLE4, false, paint);
        }

        System.out.println("r===" + rad + "==========" + ((right - left) / 2f));
        System.out.println(left + "==" + top + "==" + right + "==" + bottom);
        // 指针三角形的顶点落在圆弧上当前角度处
        int px, py;
        // The tip lies on the ring's centre line: angle 0 puts it at the left end, 90 at the top
        // (px at centre, py = centre − rad) and 180 at the right end, matching the arc's 180°
        // start.
        px = (int) ((right - left) / 2f - rad * Math.cos(Math.toRadians(curValue.angle)) + left);
        py = (int) ((bottom - top) / 2f - rad * Math.sin(Math.toRadians(curValue.angle)) + top);
        System.out.println("px1==" + px + "  py==" + py);
        System.out.println("px2==" + (px + triangle * Math.cos(Math.toRadians(curValue.angle + tangle / 2f))) + "  py==" + (py + triangle * Math.sin(Math.toRadians(curValue.angle + tangle / 2f))));
        System.out.println("px3==" + (px + triangle * Math.sin(Math.toRadians(curValue.angle + tangle / 2f))) + "  py==" + (py + triangle * Math.cos(Math.toRadians(curValue.angle + tangle / 2f))));
        Path path = new Path();
        path.moveTo(px, py);
        // The other two corners lie 100px (triangle) from the tip, at directions angle ± 15° (half
        // of tangle). Those directions point toward the centre, so the pointer sits inside the
        // ring with its tip on the arc.
        path.lineTo((float) (px + triangle * Math.cos(Math.toRadians(curValue.angle + tangle / 2f))), (float) (py + triangle * Math.sin(Math.toRadians(curValue.angle + tangle / 2f))));
        path.lineTo((float) (px + triangle * Math.cos(Math.toRadians(curValue.angle - tangle / 2f))), (float) (py + triangle * Math.sin(Math.toRadians(curValue.angle - tangle / 2f))));
        path.close();

        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawPath(path, paint);

        paint.reset();
        paint.setTextSize(fontSize);
        // The colour comes from the first value's band, and its alpha is the animation fraction
        // times 255, so the text fades in; the initial state has fraction 0 and is invisible.
        paint.setColor(getCurrentColor(curValue.txtValue, curValue.fraction));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        // Both values are truncated to whole numbers, e.g. "120/80".
        String curTxt = String.valueOf((int) curValue.txtValue + "/" + (int) curValue.txtValue2);
        float tx = (right - left) / 2f + left;
        float ty = (bottom - top) / 2f + top;
        // Centres the text vertically on the box centre, then lifts it a further 200px above it.
        ty = ty - (paint.getFontMetrics().descent + paint.getFontMetrics().ascent) / 2 - paint.getFontMetrics().bottom;
        ty -= 200;
        canvas.drawText(curTxt, tx, ty, paint);

    }


    //高压   低压
    public void setAngle(int value, int value2) {
        // Finds the band holding the first value and interpolates within it; 120 lies in (90,
        // 140], giving (120−90)/50×120 + 20 = 92°.
        float angle = 0;
        if (value <= VALUE1) {
            angle = 0;
        } else if (value > VALUE1 && value <= VALUE2) {
            angle = calAngle(value, VALUE1, VALUE2, ANGLE1, 0);
        } else if (value > VALUE2 && value <= VALUE3) {
            angle = calAngle(value, VALUE2, VALUE3, ANGLE2, ANGLE1);
        } else if (value > VALUE3 && value <= VALUE4) {
            angle = calAngle(value, VALUE3, VALUE4, ANGLE3, ANGLE1 + ANGLE2);

        } else if (value > VALUE4 && value <= VALUE5) {
            angle = calAngle(value, VALUE4, VALUE5, ANGLE4, ANGLE1 + ANGLE2 + ANGLE3);
        } else {
            angle = MAX_ANGLE;
        }
        // Always animates from angle 0 and text 0/0; the second value only affects the text, never
        // the pointer.
        startAnimation(new CurValue(0, 0, 0), new CurValue(angle, value, value2, 1f));
    }

    /**
     * Values below 90 get colors[0], 90 to 140 inclusive colors[1], above 140 up to 180 colors[2],
     * and anything higher colors[3]. The chosen colour's alpha is set to (int)(255 × percent).
     */
    public int getCurrentColor(float value, float percent) {
        int color;

        if (value <= VALUE1) {
            color = colors[0];
        } else if (value > VALUE1 && value < VALUE2) {
            color = colors[0];
        } else if (value >= VALUE2 && value <= VALUE3) {
            color = colors[1];
        } else if (value > VALUE3 && value <= VALUE4) {
            color = colors[2];
        } else if (value > VALUE2 && value <= VALUE3) {
            color = colors[3];
        } else {
            color = colors[3];
        }
        return ColorUtils.setAlphaComponent(color, (int) (255 * percent));
    }

    /**
     * Linear mapping of target from [min, max] onto total degrees, offset by start; callers pass
     * it only values inside a band with max > min.
     */
    private float calAngle(int target, int min, int max, float total, float start) {
        return ((float) (target - min) / (max - min)) * total + start;

    }

    /**
     * One frame of the gauge: pointer angle, both text values and the fraction that drives the
     * text alpha.
     */
    class CurValue {
        public float angle;
        public float txtValue;
        public float txtValue2;
        public float fraction = 0;

        public CurValue() {
        }

        public CurValue(float angle, float txtValue, float txtValue2) {
            this.angle = angle;
            this.txtValue = txtValue;
            this.txtValue2 = txtValue2;
        }

        public CurValue(float angle, float txtValue, float txtValue2, float fraction) {
            this.angle = angle;
            this.txtValue = txtValue;
            this.fraction = fraction;
            this.txtValue2 = txtValue2;
        }
    }


    private void startAnimation(final CurValue startValue, final CurValue endValue) {
        // Builds a new CurValue for each frame, interpolating the angle and both texts and
        // carrying the fraction through for the text alpha.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                CurValue start = (CurValue) startValue;
                CurValue end = (CurValue) endValue;
                return new CurValue(start.angle + (end.angle - start.angle) * fraction,
                        start.txtValue + (end.txtValue - start.txtValue) * fraction, start.txtValue2 + (end.txtValue2 - start.txtValue2) * fraction, fraction);
            }
        }, startValue, endValue);

        valueAnimator.setDuration(ANIM_DUATION);
        valueAnimator.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float v) {
                // Cubic ease-out: fast at first and slowing to a stop; halfway (v = 0.5) already
                // yields 0.875.
                return 1 - (1 - v) * (1 - v) * (1 - v);
            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Swapping in the new snapshot and invalidating makes onDraw repaint with this
                // frame's values.
                curValue = (CurValue) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.start();
    }
}
