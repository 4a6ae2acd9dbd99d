/*
 * Stand-in of the Baidu map SDK's route search com.baidu.mapapi.search.route.RoutePlanSearch (the
 * map service cannot be had): a walking search answers on the main thread with one route, the straight
 * line between the two points, its length from their coordinates and its time at walking pace.
 */
package com.baidu.mapapi.search.route;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

public class RoutePlanSearch {
	/** Walking pace in metres per second (about 4.5 km/h). */
	static final double WALK_SPEED = 1.25;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	/** Starts the search; the listener hears of it later on the main thread. */
	public boolean walkingSearch(WalkingRoutePlanOption option) {
		float[] metres = new float[1];
		Location.distanceBetween(option.from.latitude, option.from.longitude, option.to.latitude,
				option.to.longitude, metres);
		int distance = Math.round(metres[0]);
		final WalkingRouteResult result = new WalkingRouteResult(new WalkingRouteLine(distance,
				(int) Math.round(distance / WALK_SPEED), "从起点步行" + distance + "米到达终点"));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetWalkingRouteResult(result);
				}
			}
		});
		return true;
	}

	/** No answer reaches the listener after this. */
	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
