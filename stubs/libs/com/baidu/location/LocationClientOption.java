/*
 * Stand-in of the Baidu location SDK's com.baidu.location.LocationClientOption: keeps the options it
 * is given. The device stand-in (LocationClient) reports one fix whatever they say.
 */
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String coorType;
	String addrType;
	String prodName;
	boolean cacheDisabled;
	int scanSpan;
	int priority;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public void disableCache(boolean cacheDisabled) {
		this.cacheDisabled = cacheDisabled;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
