/*
 * Stand-in of the Baidu location SDK's com.baidu.location.LocationClient (the device's positioning):
 * start() reports one BDLocation to the registered listeners on the main thread. Its coordinates come
 * from the system property "location" ("lat,lng"), else from a fixed default.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	static final double DEFAULT_LATITUDE = 30.2741;
	static final double DEFAULT_LONGITUDE = 120.1551;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			BDLocation location = currentLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				if (!started) {
					return;
				}
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	private static BDLocation currentLocation() {
		String value = System.getProperty("location");
		if (value != null) {
			String[] parts = value.split(",");
			try {
				return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
			} catch (RuntimeException e) {
				// not "lat,lng": the default below
			}
		}
		return new BDLocation(DEFAULT_LATITUDE, DEFAULT_LONGITUDE);
	}
}
