// Stand-in for the Baidu Map SDK v2.x com.baidu.mapapi.map.LocationData (the SDK is served by no registry).
package com.baidu.mapapi.map;

/**
 * The position a MyLocationOverlay shows, in degrees; direction in degrees from north.
 */
public class LocationData {

	public double latitude;
	public double longitude;
	public float direction;
}
