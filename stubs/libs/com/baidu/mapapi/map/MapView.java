/*
 * Stand-in of the Baidu map SDK's com.baidu.mapapi.map.MapView (a map renderer, not rebuilt): a plain
 * view that shows no map tiles, only a plain ground with the markers of its BaiduMap placed around
 * the map's centre.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE8, 0xE6, 0xDF));
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Pixels per degree at the status' zoom level (256 px tiles, the world 2^zoom tiles wide).
		double scale = 256 * Math.pow(2, map.mapStatus == null ? 0 : map.mapStatus.zoom) / 360;
		for (OverlayOptions overlay : map.overlays) {
			if (!(overlay instanceof MarkerOptions)) {
				continue;
			}
			MarkerOptions marker = (MarkerOptions) overlay;
			if (marker.icon == null || marker.position == null) {
				continue;
			}
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), marker.icon.resId);
			if (bitmap == null) {
				continue;
			}
			float x = getWidth() / 2f;
			float y = getHeight() / 2f;
			if (map.mapStatus != null && map.mapStatus.target != null) {
				x += (float) ((marker.position.longitude - map.mapStatus.target.longitude) * scale);
				y -= (float) ((marker.position.latitude - map.mapStatus.target.latitude) * scale);
			}
			canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight(), null);
		}
	}
}
