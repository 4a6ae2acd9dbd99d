package com.dallavan.community.pub.activity.app.monitor2.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * 血糖仪表: the ring filled to sugar/20 mmol/L, coloured by band as the blood pressure gauge: low
 * (below 3.9), normal (to 7.8), high (to 11.1), very high.
 */
public class SugarView extends SportView {

    public SugarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(float sugar) {
        String color = sugar < 3.9f ? "#FBC764" : sugar <= 7.8f ? "#57B441" : sugar <= 11.1f ? "#FF6F48" : "#F53A3A";
        show(sugar / 20f, Color.parseColor(color), String.valueOf(sugar));
    }
}
