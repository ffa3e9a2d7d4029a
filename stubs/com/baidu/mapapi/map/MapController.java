// Stand-in for the Baidu Map SDK v2.x com.baidu.mapapi.map.MapController (the SDK is served by no registry).
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Holds the camera settings of its MapView.
 */
public class MapController {

	private final MapView mapView;
	private int zoom;
	private boolean clickEnabled;
	private GeoPoint center;
	private int latSpanE6;
	private int lonSpanE6;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	public void enableClick(boolean enabled) {
		this.clickEnabled = enabled;
	}

	public void setCenter(GeoPoint center) {
		this.center = center;
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		this.latSpanE6 = latSpanE6;
		this.lonSpanE6 = lonSpanE6;
	}
}
