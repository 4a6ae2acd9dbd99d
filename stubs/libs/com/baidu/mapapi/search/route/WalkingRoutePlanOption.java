/*
 * Stand-in of the Baidu map SDK's com.baidu.mapapi.search.route.WalkingRoutePlanOption: the start and
 * end of a walking route search.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class WalkingRoutePlanOption {
	LatLng from;
	LatLng to;

	public WalkingRoutePlanOption from(LatLng from) {
		this.from = from;
		return this;
	}

	public WalkingRoutePlanOption to(LatLng to) {
		this.to = to;
		return this;
	}
}
