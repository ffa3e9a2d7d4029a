// Stand-in for the Baidu Map SDK v2.x com.baidu.mapapi.map.MapController (the SDK is served by no registry).
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * The camera of a MapView. The stand-in map has no tiles to move, so the settings are not kept.
 */
public class MapController {

	MapController(MapView mapView) {
	}

	public void setZoom(int zoom) {
	}

	public void enableClick(boolean enabled) {
	}

	public void setCenter(GeoPoint center) {
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
	}
}
