// Stand-in for the Baidu Location SDK (4.x and earlier) com.baidu.location.BDLocationListener (the SDK is served by no registry).
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
