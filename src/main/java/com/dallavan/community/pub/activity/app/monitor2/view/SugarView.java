package com.dallavan.community.pub.activity.app.monitor2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 血糖仪表
 */
public class SugarView extends View {
    // PLACEHOLDER

    public SugarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(float sugar) {
    }
}
