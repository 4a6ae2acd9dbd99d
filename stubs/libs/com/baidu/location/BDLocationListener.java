/*
 * Stand-in of the Baidu location SDK's com.baidu.location.BDLocationListener: told of each fix that a
 * LocationClient reports.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
