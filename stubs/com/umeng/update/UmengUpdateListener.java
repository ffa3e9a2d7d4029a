// Stand-in for the Umeng update SDK com.umeng.update.UmengUpdateListener (the SDK is served by no registry).
package com.umeng.update;

public interface UmengUpdateListener {

	/**
	 * updateStatus: 0 = update available, 1 = none, 2 = no wifi, 3 = timeout. updateInfo is null
	 * unless an update is available.
	 */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
