// Stand-in for the Baidu Location SDK (4.x and earlier) com.baidu.location.LocationClientOption (the SDK is served by no registry).
package com.baidu.location;

/**
 * Settings of a LocationClient. The stand-in client has no positioning service to set, so they are not kept.
 */
public class LocationClientOption {

	public static final int NetWorkFirst = 2;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setPriority(int priority) {
	}
}
