/*
 * Wraps a padded, light-blue TextView in a clickable frame; callers set the text and style through
 * getTagView.
 */
package com.dallavan.community.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 标签：一个可点击的文字标签，getTagView()是其中的TextView
 */
public class TagView extends FrameLayout {
    private TextView tagView;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Uses 6 dp of padding, doubled to 12 dp on the left and right.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        tagView = new TextView(context);
        tagView.setPadding(padding * 2, padding, padding * 2, padding);
        tagView.setTextColor(0xFF333333);
        tagView.setBackgroundColor(0xFFE3F2FD);
        addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Makes the frame clickable so it receives clicks itself.
        setClickable(true);
    }

    public TextView getTagView() {
        return tagView;
    }
}
