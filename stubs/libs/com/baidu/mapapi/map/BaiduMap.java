/*
 * Stand-in of the Baidu map SDK's com.baidu.mapapi.map.BaiduMap (the map renderer's model): keeps the
 * map type, status and overlays it is given, for its MapView to show.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	private final MapView mapView;
	int mapType = MAP_TYPE_NORMAL;
	MapStatus mapStatus;
	final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.status;
		mapView.invalidate();
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
		mapView.invalidate();
	}
}
