/*
 * Stand-in of the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptor: a marker image, here the id
 * of a drawable resource.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
