package com.dallavan.community.pub.activity.app.monitor2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 运动步数与目标
 */
public class SportView extends View {
    // PLACEHOLDER

    public SportView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(int step, int goal) {
    }
}
