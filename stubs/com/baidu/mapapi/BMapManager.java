// Stand-in for the Baidu Map SDK v2.x com.baidu.mapapi.BMapManager (the SDK is served by no registry).
package com.baidu.mapapi;

import android.content.Context;

/**
 * The map engine. This stand-in has no engine to start, so init always succeeds and the listener
 * never reports an error.
 */
public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(MKGeneralListener listener) {
		return true;
	}
}
