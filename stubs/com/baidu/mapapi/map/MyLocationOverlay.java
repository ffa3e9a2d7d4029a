// Stand-in for the Baidu Map SDK v2.x com.baidu.mapapi.map.MyLocationOverlay (the SDK is served by no registry).
package com.baidu.mapapi.map;

/**
 * The layer showing the device's own position.
 */
public class MyLocationOverlay extends Overlay {

	public enum LocationMode {
		NORMAL, FOLLOWING, COMPASS
	}

	private final MapView mapView;
	private boolean compassEnabled;
	private LocationMode locationMode = LocationMode.NORMAL;
	private LocationData data;

	public MyLocationOverlay(MapView mapView) {
		this.mapView = mapView;
	}

	public void enableCompass() {
		this.compassEnabled = true;
	}

	public void setLocationMode(LocationMode mode) {
		this.locationMode = mode;
	}

	public void setData(LocationData data) {
		this.data = data;
	}
}
