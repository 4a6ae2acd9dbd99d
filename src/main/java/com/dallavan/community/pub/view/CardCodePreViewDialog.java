/*
 * Shows an enlarged card code in a plain dialog: the barcode and then the QR code, each only if
 * present, above the number as text. A tap on the content or outside the dialog closes it. The
 * whole view tree is built in code in onCreate.
 */
package com.dallavan.community.pub.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 条码放大预览：显示放大的条形码（及二维码）和号码，点击关闭
 */
public class CardCodePreViewDialog extends Dialog {
    private String code;
    private Bitmap barcode, qrcode;

    public CardCodePreViewDialog(Activity context, String code, Bitmap barcode, Bitmap qrcode) {
        super(context);
        this.code = code;
        this.barcode = barcode;
        this.qrcode = qrcode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView; Android rejects it
        // afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        // The padding is 24 raw pixels, not dp, so it looks smaller on denser screens.
        layout.setPadding(24, 24, 24, 24);
        // The order puts the barcode above the QR code. A null bitmap is skipped, so either code
        // may be absent.
        for (Bitmap bitmap : new Bitmap[]{barcode, qrcode}) {
            if (bitmap != null) {
                ImageView image = new ImageView(getContext());
                image.setImageBitmap(bitmap);
                // Lets each ImageView keep its bitmap's aspect ratio when the layout constrains
                // its size.
                image.setAdjustViewBounds(true);
                layout.addView(image);
            }
        }
        TextView text = new TextView(getContext());
        text.setText(code);
        text.setTextColor(0xFF333333);
        text.setGravity(Gravity.CENTER);
        layout.addView(text);
        // The listener is on the whole layout, so a tap on a code or on the number closes the
        // dialog.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(layout);
        // Touches outside the dialog window close it as well.
        setCanceledOnTouchOutside(true);
    }
}
