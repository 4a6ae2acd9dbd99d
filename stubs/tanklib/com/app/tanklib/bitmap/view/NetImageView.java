/*
 * Replacement of the maker's library class com.app.tanklib.bitmap.view.NetImageView, written from
 * its callers: an ImageView that fetches its picture from a URL in the background (kept in
 * IndexUrlCache's memory cache) and shows it when it arrives, the default picture until then or if
 * the fetch fails.
 */
package com.app.tanklib.bitmap.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.app.tanklib.bitmap.IndexUrlCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetImageView extends ImageView {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private String url;

	public NetImageView(Context context) {
		super(context);
		init();
	}

	public NetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		if (getDrawable() == null) {
			resertStates();
		}
	}

	/** Forgets the URL being loaded and shows the blank picture. */
	public void resertStates() {
		url = null;
		setImageDrawable(new ColorDrawable(Color.parseColor("#E0E0E0")));
	}

	/** A res:///id URI (the app's own picture by its numeric id) shows that resource. */
	@Override
	public void setImageURI(Uri uri) {
		if (uri != null && "res".equals(uri.getScheme())) {
			url = null;
			setImageResource(Integer.parseInt(uri.getLastPathSegment()));
		} else {
			super.setImageURI(uri);
		}
	}

	/** Loads url; type is the caller's size kind (avatar, thumbnail, picture), the same fetch for all. */
	public void setImageUrl(String url, int type) {
		load(url, 0);
	}

	protected void load(final String url, int defaultRes) {
		this.url = url;
		if (defaultRes != 0) {
			setImageResource(defaultRes);
		}
		if (url == null || url.length() == 0) {
			onLoaded(false);
			return;
		}
		Bitmap cached = IndexUrlCache.getBitmap(url);
		if (cached != null) {
			setImageBitmap(cached);
			onLoaded(true);
			return;
		}
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							IndexUrlCache.putBitmap(url, bitmap);
						}
						if (url.equals(NetImageView.this.url)) {
							if (bitmap != null) {
								setImageBitmap(bitmap);
							}
							onLoaded(bitmap != null);
						}
					}
				});
			}
		});
	}

	/** Called on the main thread when a load of the current URL ends. */
	protected void onLoaded(boolean success) {
	}

	private static Bitmap fetch(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = connection.getInputStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
