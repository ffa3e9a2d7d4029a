// Stand-in for the Baidu Location SDK (4.x and earlier) com.baidu.location.BDLocation (the SDK is served by no registry).
package com.baidu.location;

/**
 * One location fix, in degrees.
 */
public class BDLocation {

	private double latitude;
	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * The heading in degrees (the SDK's own spelling); the stand-in has no heading, so always 0.
	 */
	public float getDerect() {
		return 0f;
	}
}
