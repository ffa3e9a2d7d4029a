// Stand-in for the Baidu Map SDK v2.x com.baidu.mapapi.MKGeneralListener (the SDK is served by no registry).
package com.baidu.mapapi;

/**
 * Receives the map engine's network and permission errors.
 */
public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
