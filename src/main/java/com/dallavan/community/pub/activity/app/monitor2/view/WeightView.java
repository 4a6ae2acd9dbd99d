package com.dallavan.community.pub.activity.app.monitor2.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * 体重仪表: the ring filled to weight/150 kg with the weight in its middle.
 */
public class WeightView extends SportView {

    public WeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(float weight) {
        show(weight / 150f, Color.parseColor("#fbc764"), weight + "kg");
    }
}
