/*
 * Stand-in of the Baidu map SDK's com.baidu.mapapi.search.route.OnGetRoutePlanResultListener: hears
 * the answer of a walking route search.
 */
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {
	void onGetWalkingRouteResult(WalkingRouteResult result);
}
