/*
 * Stand-in of the Baidu map SDK's com.baidu.mapapi.search.route.WalkingRouteResult: the routes a
 * walking search found.
 */
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteResult {
	private final List<WalkingRouteLine> lines = new ArrayList<WalkingRouteLine>();

	WalkingRouteResult(WalkingRouteLine line) {
		lines.add(line);
	}

	public List<WalkingRouteLine> getRouteLines() {
		return lines;
	}
}
