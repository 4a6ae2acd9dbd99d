/*
 * Replacement of the maker's library class com.app.tanklib.util.ImageUtil, written from its callers:
 * decodes a picture (from a content URI or a file) scaled down to a size in pixels.
 */
package com.app.tanklib.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

	/**
	 * The picture at uri scaled down (never up): with fill, its shorter side becomes maxPx (a
	 * thumbnail that fills a square tile); else its longer side (a picture that fits maxPx).
	 */
	public static Bitmap resampleImage(ContentResolver resolver, Uri uri, int maxPx, boolean fill)
			throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(resolver, uri, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize(options, maxPx, fill);
		return scale(decode(resolver, uri, options), maxPx, fill);
	}

	/** The picture in the file at path, scaled as resampleImage(ContentResolver, ...). */
	public static Bitmap resampleImage(String path, int maxPx, boolean fill) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize(options, maxPx, fill);
		return scale(BitmapFactory.decodeFile(path, options), maxPx, fill);
	}

	private static Bitmap decode(ContentResolver resolver, Uri uri, BitmapFactory.Options options)
			throws FileNotFoundException {
		InputStream in = resolver.openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static int side(int width, int height, boolean fill) {
		return fill ? Math.min(width, height) : Math.max(width, height);
	}

	private static int sampleSize(BitmapFactory.Options options, int maxPx, boolean fill) {
		int side = side(options.outWidth, options.outHeight, fill);
		int sample = 1;
		while (side / (sample * 2) >= maxPx) {
			sample *= 2;
		}
		return sample;
	}

	private static Bitmap scale(Bitmap bitmap, int maxPx, boolean fill) {
		if (bitmap == null) {
			return null;
		}
		int side = side(bitmap.getWidth(), bitmap.getHeight(), fill);
		if (side <= maxPx) {
			return bitmap;
		}
		float ratio = (float) maxPx / side;
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
				Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}
}
