/*
 * Stand-in of the Baidu location SDK's com.baidu.location.BDLocation (a device fix): one position
 * reported by the LocationClient stand-in. The stand-in knows no address, so city and city code stay
 * null.
 */
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private String city;
	private String cityCode;

	BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}
}
