/*
 * Stand-in of the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdate: the map status to change to.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
