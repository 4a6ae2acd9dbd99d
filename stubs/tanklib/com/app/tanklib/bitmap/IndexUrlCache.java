/*
 * Replacement of the maker's library class com.app.tanklib.bitmap.IndexUrlCache, written from its
 * callers: the memory cache of fetched images (shared by the bitmap.view image views), and per
 * screen a record of the image URLs shown by position, so that cleanAll frees that screen's images.
 */
package com.app.tanklib.bitmap;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.util.SparseArray;

public class IndexUrlCache {
	private static final LruCache<String, Bitmap> BITMAPS = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private final SparseArray<String> urls;

	public IndexUrlCache() {
		this(10);
	}

	public IndexUrlCache(int capacity) {
		urls = new SparseArray<String>(capacity);
	}

	public static Bitmap getBitmap(String url) {
		return BITMAPS.get(url);
	}

	public static void putBitmap(String url, Bitmap bitmap) {
		BITMAPS.put(url, bitmap);
	}

	/** Records the image shown at position (-1: the screen's single image); a replaced one is freed. */
	public void add(int position, String url) {
		String old = urls.get(position);
		if (old != null && !old.equals(url)) {
			BITMAPS.remove(old);
		}
		urls.put(position, url);
	}

	/** Frees every image recorded here. */
	public void cleanAll() {
		for (int i = 0; i < urls.size(); i++) {
			BITMAPS.remove(urls.valueAt(i));
		}
		urls.clear();
	}
}
