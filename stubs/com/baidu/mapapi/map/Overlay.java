// Stand-in for the Baidu Map SDK v2.x com.baidu.mapapi.map.Overlay (the SDK is served by no registry).
package com.baidu.mapapi.map;

/**
 * Base type of the layers a MapView holds in getOverlays().
 */
public abstract class Overlay {
}
