// Stand-in for the Baidu Location SDK (4.x and earlier) com.baidu.location.LocationClientOption (the SDK is served by no registry).
package com.baidu.location;

/**
 * Settings of a LocationClient.
 */
public class LocationClientOption {

	public static final int NetWorkFirst = 2;

	private boolean openGps;
	private String coorType;
	private int scanSpan;
	private int priority;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
