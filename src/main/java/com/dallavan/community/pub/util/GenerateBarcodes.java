/*
 * Draws a Code 128 barcode into an ARGB bitmap. With displayCode set, it keeps a band below the
 * bars and prints the number in that band.
 */
package com.dallavan.community.pub.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

/**
 * 生成条形码
 */
public class GenerateBarcodes {

    /**
     * Code 128 条形码；宽高为0时取条码本身的大小；displayCode时在条码下方写出号码。无号码时为null
     */
    public static Bitmap creatBarcode(Context context, String contents, int desiredWidth, int desiredHeight, boolean displayCode) {
        if (contents == null || contents.length() == 0) {
            return null;
        }
        BitMatrix matrix;
        try {
            // Code128Writer throws IllegalArgumentException for contents it cannot encode; that
            // case is logged and returns null.
            matrix = new Code128Writer().encode(contents, BarcodeFormat.CODE_128, desiredWidth, desiredHeight);
        } catch (IllegalArgumentException e) {
            LogUtil.d("GenerateBarcodes", e.toString());
            return null;
        }
        int width = matrix.getWidth();
        // The text is one fifth of the barcode height, with a floor of 12 px: a 100 px matrix
        // gives 20 px text, and a 50 px matrix gives 12 px. Without displayCode the text size is 0
        // and the band disappears.
        int textSize = displayCode ? Math.max(12, matrix.getHeight() / 5) : 0;
        // The image is made at least twice the text height, so the bars keep at least as much
        // height as the text band.
        int height = Math.max(matrix.getHeight(), 2 * textSize);
        int barHeight = height - textSize;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Rows past the last matrix row repeat that row. This matters when the matrix is
                // shorter than barHeight: a 10 px matrix with 12 px text gives height 24 and
                // barHeight 12, so rows 10 and 11 reuse row 9.
                pixels[y * width + x] = y < barHeight && matrix.get(x, Math.min(y, matrix.getHeight() - 1)) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (displayCode) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // The text is centred horizontally. Its baseline sits a fifth of the text size above
            // the bottom edge, so descenders stay inside the bitmap.
            new Canvas(bitmap).drawText(contents, width / 2f, height - textSize / 5f, paint);
        }
        return bitmap;
    }
}
