package com.dallavan.community.pub.activity.app.monitor2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 体重仪表
 */
public class WeightView extends View {
    // PLACEHOLDER

    public WeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(float weight) {
    }
}
