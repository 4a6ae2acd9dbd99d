package com.dallavan.community.pub.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 生成条形码
 */
public class GenerateBarcodes {
    // PLACEHOLDER

    public static Bitmap creatBarcode(Context context, String contents, int desiredWidth, int desiredHeight, boolean displayCode) {
        return null;
    }
}
