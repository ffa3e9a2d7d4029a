// Stand-in for the Baidu Map SDK v2.x com.baidu.mapapi.map.MyLocationOverlay (the SDK is served by no registry).
package com.baidu.mapapi.map;

/**
 * The layer showing the device's own position.
 */
public class MyLocationOverlay extends Overlay {

	public enum LocationMode {
		NORMAL
	}

	public MyLocationOverlay(MapView mapView) {
	}

	public void enableCompass() {
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setData(LocationData data) {
	}
}
