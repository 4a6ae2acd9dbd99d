/*
 * Takes one picture through CameraDevice as soon as the screen is created, shows it in the preview
 * and tries to read a barcode from it with ZXing. Decoded text is returned to the caller as extra
 * "result" with RESULT_OK, and the screen closes. Otherwise a toast reports that nothing was found
 * and the screen stays open with the picture.
 */
package com.dallavan.community.pub.activity.app.report;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import camera.CameraDevice;

/**
 * 扫描条码：相机所见交 ZXing 识别，识别出的条码以 "result" 带回（RESULT_OK）
 */
public class MipcaActivityCapture extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		findView();
		Bitmap picture = CameraDevice.takePicture();
		((ImageView) findViewById(R.id.preview)).setImageBitmap(picture);
		String code = decode(picture);
		if (code != null) {
			Intent data = new Intent();
			data.putExtra("result", code);
			setResult(RESULT_OK, data);
			finish();
		} else {
			Toast.makeText(baseContext, "未扫描到条码", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("扫描条码");
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public void performAction(View view) {
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
	}

	/** The text of the barcode or QR code in picture, or null when it shows none. */
	private static String decode(Bitmap picture) {
		if (picture == null) {
			return null;
		}
		int width = picture.getWidth();
		int height = picture.getHeight();
		// One int per ARGB pixel, row by row with stride width, as RGBLuminanceSource expects; a
		// 640 by 480 picture needs 307200 ints.
		int[] pixels = new int[width * height];
		picture.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			// HybridBinarizer turns the luminance into black and white, and MultiFormatReader
			// tries the formats it supports; NotFoundException means no code was found.
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels)))).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}
